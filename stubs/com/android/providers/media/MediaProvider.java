// Stand-in for Android's media provider (authority "media", behind MediaStore), a system app that
// Robolectric lacks: the audio URIs that MusicFinder uses, over an in-memory SQLite database.
// Rows of audio/playlists/<id>/members carry their song's columns beside audio_id and play_order,
// and come in play_order unless the query gives an order.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaProvider extends ContentProvider {
    private static final String[] TABLES = {"audio", "albums", "playlists", "members"};
    private static final int MEMBERS = 3;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIS.addURI("media", "*/audio/media", 0);
        URIS.addURI("media", "*/audio/albums", 1);
        URIS.addURI("media", "*/audio/playlists", 2);
        URIS.addURI("media", "*/audio/playlists/#/members", MEMBERS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Rows live only in memory for this provider object, unlike Android's media provider,
        // which keeps its database on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " artist TEXT, album TEXT, album_id INTEGER, duration INTEGER, is_music INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT, artist TEXT, album_art TEXT)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                + " audio_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW members_view AS SELECT members.*, _data, title, artist, album, album_id, duration"
                + " FROM members JOIN audio ON audio._id = audio_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        return db.query(match == MEMBERS ? "members_view" : TABLES[match], projection,
                where(match, selection), args(match, uri, selectionArgs), null, null,
                match == MEMBERS && sortOrder == null ? "play_order" : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        if (match == MEMBERS) {
            values = new ContentValues(values);
            values.put("playlist_id", playlist(uri));
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow(TABLES[match], null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        return db.update(TABLES[match], values, where(match, selection), args(match, uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        return db.delete(TABLES[match], where(match, selection), args(match, uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Android's media provider answers these URIs with MIME types; this stub always gives
        // null.
        return null;
    }

    private static int match(Uri uri) {
        int match = URIS.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /** On a playlist's members the selection is narrowed to that playlist, whose id is the first argument. */
    private static String where(int match, String selection) {
        if (match != MEMBERS) {
            return selection;
        }
        return "playlist_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    private static String[] args(int match, Uri uri, String[] selectionArgs) {
        if (match != MEMBERS) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>(List.of(playlist(uri)));
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    private static String playlist(Uri uri) {
        return uri.getPathSegments().get(3);
    }
}
