// Stand-in for the support library's android.support.v4.content.FileProvider (com.android.support
// is not served here): getUriForFile maps a file under an <external-path> root of the provider's
// paths file to a content URI. The provider itself serves nothing.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import java.io.File;
import java.io.IOException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileProvider extends ContentProvider {
    /** content://authority/root name/path below the root; a file under no root is refused. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        PackageManager manager = context.getPackageManager();
        try (XmlResourceParser paths = manager.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                .loadXmlMetaData(manager, "android.support.FILE_PROVIDER_PATHS")) {
            String path = file.getCanonicalPath();
            for (int event = paths.next(); event != XmlPullParser.END_DOCUMENT; event = paths.next()) {
                // Only external-path roots count here; the support library's FileProvider also
                // reads files-path, cache-path and its other root tags.
                if (event != XmlPullParser.START_TAG || !paths.getName().equals("external-path")) {
                    continue;
                }
                String root = new File(Environment.getExternalStorageDirectory(),
                        paths.getAttributeValue(null, "path")).getCanonicalPath() + File.separator;
                if (path.startsWith(root)) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .appendPath(paths.getAttributeValue(null, "name"))
                            .appendEncodedPath(Uri.encode(path.substring(root.length()), "/")).build();
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Cannot read the paths of " + authority, e);
        }
        throw new IllegalArgumentException("No root of " + authority + " holds " + file);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null; the library's provider gives a MIME type from the file's
        // extension.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The library's provider throws UnsupportedOperationException for insert and update, where
        // this stub returns null and 0.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
