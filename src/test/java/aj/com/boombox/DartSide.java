package aj.com.boombox;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import com.android.providers.media.MediaProvider;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.nio.file.Paths;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Plays the Dart side for the start and the tests: starts the app and hands it method calls. */
public class DartSide implements MethodChannel.Result {
    /**
     * This stays as it is when the handler never answers, so the output shows that no answer came.
     */
    public String reply = "no answer came";
    public Object answer;

    /** The real MainActivity, with external storage at sdcard/ in the project folder and the media stand-in. */
    public static MainActivity start() {
        // The path is relative to the working directory, so runs must start in the project folder.
        // Test file paths use the same sdcard/ prefix.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("sdcard").toAbsolutePath());
        // AsyncTask work runs at once on the posting thread, so it is done before send idles the
        // main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The authority must be "media", the one that MediaProvider's URIs name.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Puts a row into the media stand-in at content://media/external/path, as the media scanner would. */
    public static Uri insert(MainActivity app, String path, Map<String, Object> columns) {
        ContentValues values = new ContentValues();
        columns.forEach(values::putObject);
        return app.getContentResolver().insert(Uri.parse("content://media/external/" + path), values);
    }

    /** Sends the call, then lets the main thread deliver what background work gave. */
    public static DartSide send(MainActivity app, String channel, String method, Object arguments) {
        DartSide side = new DartSide();
        app.getFlutterView().send(channel, new MethodCall(method, arguments), side);
        // This runs what background work posted back, such as a callback's answer. Without it,
        // reply could still be the default.
        shadowOf(Looper.getMainLooper()).idle();
        return side;
    }

    @Override
    public void success(Object result) {
        answer = result;
        // The "answer: " prefix lets callers tell a success from an error or notImplemented.
        reply = "answer: " + result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        reply = "error: " + errorCode + " " + errorMessage;
    }

    @Override
    public void notImplemented() {
        reply = "not implemented";
    }
}
