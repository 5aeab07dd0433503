/*
 * Reads and edits the device's external audio library through a ContentResolver, presenting songs,
 * albums, artists and playlists as JSON. Query methods walk MediaStore cursors and build one JSON
 * object per row, calling getSongPath and getAlbumArt for every song to add a file path and
 * cover-art path, so each song costs two extra queries. The longer reads run in AsyncTasks: the
 * query happens in doInBackground and the finished JSONArray reaches the callback in
 * onPostExecute, on the main thread. getSongsByAlbum and getSongsByArtist take a song array that
 * is already built, with the album and artist keys that getAllSongs writes, and group it. The
 * write methods insert, update or delete rows, and most report through a boolean whether any row
 * changed.
 */
package com.music.finder;

import android.a.a.a.a.a.a.a_2;
import android.a.a.a.a.a.a.b;
import android.a.a.a.a.a.a.c;
import android.a.a.a.a.a.a.d;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicFinder {
    /**
     * Set once in the constructor and used for every query, insert, update and delete below.
     */
    private ContentResolver resolver;
    private List<Object> items = new ArrayList<>();
    private Random random = new Random();

    /**
     * The resolver must be non-null, since every method dereferences it without a check.
     */
    public MusicFinder(ContentResolver contentResolver) {
        this.resolver = contentResolver;
    }


    /**
     * Returns true when the playlist's member table has at least one row whose audio_id equals
     * audioId; the matching row's title is read only for the log, and the cursor is closed on both
     * return paths.
     */
    private boolean isSongInPlaylist(Long playlistId, int audioId) {
        Log.d("MPLAY_MUSIC_FINDER", "isSongExistsInPlaylist called ");
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        String[] cols = {"artist", "title", "audio_id", "album", "album_id", "duration"};
        Cursor cursor = this.resolver.query(uri, cols, "audio_id = " + audioId, null, null);
        Log.d("MPLAY_MUSIC_FINDER", "isSongExistsInPlaylist " + cursor.getCount());
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.moveToFirst();
        Log.d("MPLAY_MUSIC_FINDER", " isSongExistsInPlaylist song " + cursor.getString(cursor.getColumnIndex("title")));
        cursor.close();
        return true;
    }

    /**
     * Builds one JSON song object per member of the given playlist; playlist_id must parse as a
     * long, or Long.parseLong throws NumberFormatException. The song id comes from the member
     * row's audio_id column, the same value getSongPath then looks up as _id in the media table.
     */
    private JSONArray getPlaylistSongs(String playlist_id) {
        Log.d("MPLAY_MUSIC_FINDER", "getPlaylistSongs playlist_id " + playlist_id);
        JSONArray array = new JSONArray();
        String[] cols = {"artist", "title", "audio_id", "album", "album_id", "duration"};
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(playlist_id));
        Cursor cursor = this.resolver.query(uri, cols, null, null, null);
        Log.d("MPLAY_MUSIC_FINDER", "cursor " + cursor.getCount() + " " + cursor);
        // A null cursor or one with no rows returns an empty array.
        if (cursor != null && cursor.moveToFirst()) {
            // Column indexes are resolved once before the loop instead of once per row.
            int artistIndex = cursor.getColumnIndex("artist");
            int titleIndex = cursor.getColumnIndex("title");
            int albumIndex = cursor.getColumnIndex("album");
            int albumIdIndex = cursor.getColumnIndex("album_id");
            int durationIndex = cursor.getColumnIndex("duration");
            int idIndex = cursor.getColumnIndex("audio_id");
            do {
                JSONObject ob = new JSONObject();
                try {
                    ob.put("id", cursor.getLong(idIndex));
                    ob.put("artist", cursor.getString(artistIndex));
                    ob.put("title", cursor.getString(titleIndex));
                    ob.put("album", cursor.getString(albumIndex));
                    ob.put("albumId", cursor.getInt(albumIdIndex));
                    ob.put("duration", cursor.getLong(durationIndex));
                    // Two more queries per member: the file path from the media table and the
                    // cover path from the albums table; each yields the empty string when no
                    // matching row is found.
                    ob.put("uri", getSongPath(cursor.getLong(idIndex)));
                    ob.put("albumArt", getAlbumArt(cursor.getInt(albumIdIndex)));
                    array.put(ob);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
            Log.d("MPLAY_MUSIC_FINDER", "playlist json " + array.toString());
        }
        cursor.close();
        return array;
    }


    /**
     * Returns every playlist as the string form of {"playlist_model": [{"playlist_id",
     * "playlist_name"}, ...]}; with no playlists the array is empty but the wrapper key is still
     * present. Both values are read with getString, so the id is text such as "12", which
     * getPlaylistSongs later parses back to a long.
     */
    public String getPlaylists() {
        Uri playListUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor cursor = this.resolver.query(playListUri, new String[]{"_id", "name"}, null, null, null);
        Log.d("MPLAY_MUSIC_FINDER", "getting playlist " + cursor.getCount());
        JSONArray playListArray = new JSONArray();
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                JSONObject ob = new JSONObject();
                String playListId = cursor.getString(cursor.getColumnIndex("_id"));
                String playListName = cursor.getString(cursor.getColumnIndex("name"));
                try {
                    ob.put("playlist_id", playListId);
                    ob.put("playlist_name", playListName);
                    playListArray.put(ob);
                } catch (JSONException e) {
                }
                Log.d("MPLAY_MUSIC_FINDER", "playlist " + playListId + " name " + playListName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        JSONObject object = new JSONObject();
        try {
            object.put("playlist_model", playListArray);
        } catch (JSONException e) {
        }
        return object.toString();
    }

    /**
     * Returns the album_art column of the album row whose _id matches, or the empty string when no
     * album matches; a matching row with no art gives whatever getString returns for that column,
     * which can be null.
     */
    public String getAlbumArt(int album_id) {
        String albumArt = "";
        // The id is passed as a selection argument that the provider binds to the ? placeholder.
        Cursor cursor = this.resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"_id", "album_art"}, "_id=?", new String[]{String.valueOf(album_id)}, null);
        if (cursor.moveToFirst()) {
            albumArt = cursor.getString(cursor.getColumnIndex("album_art"));
        }
        cursor.close();
        return albumArt;
    }

    /**
     * Returns the _data column of the media row with this _id, or the empty string when no such
     * row exists; the other projected columns are not read.
     */
    public String getSongPath(Long songId) {
        String songLoc = "";
        String[] cols = {"_id", "artist", "title", "album", "duration", "_data", "album_id"};
        // songId + "" gives the decimal text of the id, for example 42 becomes "42", to fill the ?
        // placeholder.
        Cursor cursor = this.resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, "_id=?", new String[]{songId + ""}, null);
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            songLoc = cursor.getString(cursor.getColumnIndex("_data"));
        }
        cursor.close();
        return songLoc;
    }



    /**
     * Collects each playlist that has members as {playlist_name, playlist_id, songs} and hands the
     * resulting array to the callback after the background work finishes.
     */
    public void getPlaylistsWithSong(final c callback) {
        Log.d("MPLAY_MUSIC_FINDER", "getPlaylistsWithSong getting called");
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... voids) {

                JSONArray playLists;
                try {
                    // Reuses getPlaylists and parses its string back into JSON instead of querying
                    // the playlists table again.
                    JSONObject jsMainPlaylist = new JSONObject(getPlaylists());
                    JSONArray jsPlaylistModel = jsMainPlaylist.getJSONArray("playlist_model");
                    playLists = new JSONArray();
                    for (int i = 0; i < jsPlaylistModel.length(); i++) {
                        JSONObject playList = jsPlaylistModel.getJSONObject(i);
                        if (playList.has("playlist_id")) {
                            JSONArray songs = getPlaylistSongs(playList.getString("playlist_id"));
                            // Only playlists with at least one member are kept, so an empty
                            // playlist never reaches the callback.
                            if (songs.length() > 0) {
                                JSONObject jo = new JSONObject();
                                jo.put("playlist_name", playList.getString("playlist_name"));
                                jo.put("playlist_id", playList.getString("playlist_id"));
                                jo.put("songs", songs);
                                playLists.put(jo);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSON failure discards the playlists collected so far and returns an
                    // empty array, so the callback still gets a non-null array.
                    playLists = new JSONArray();
                }

                return playLists;
            }

            @Override
            protected void onPostExecute(JSONArray data) {
                super.onPostExecute(data);
                Log.d("MPLAY_MUSIC_FINDER", "getPlaylistsWithSong playlist " + data.toString());
                // onPostExecute runs on the main thread, so the callback receives the data there
                // rather than on the background thread.
                callback.a(data);
            }
        }.execute();

    }

    /**
     * Queries every media row flagged is_music = 1, sorted by title ascending, and delivers one
     * JSON song per row to the callback; a null or empty cursor yields an empty array. The
     * projection is null, so all columns are fetched although only six are read.
     */
    public void getAllSongs(final d callback) {
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... voids) {

                JSONArray playList = new JSONArray();
                Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                Cursor musicCursor = resolver.query(mediaUri, null, "is_music = 1", null, "title ASC");
                if (musicCursor != null && musicCursor.moveToFirst()) {
                    int artistIndex = musicCursor.getColumnIndex("artist");
                    int titleIndex = musicCursor.getColumnIndex("title");
                    int albumIndex = musicCursor.getColumnIndex("album");
                    int albumIdIndex = musicCursor.getColumnIndex("album_id");
                    int durationIndex = musicCursor.getColumnIndex("duration");
                    int idIndex = musicCursor.getColumnIndex("_id");

                    do {
                        JSONObject jo = new JSONObject();
                        try {
                            // Here id is the media table's own _id, the same value that playlist
                            // members store as audio_id, so songs from both sources carry matching
                            // ids and the same keys.
                            jo.put("id", musicCursor.getLong(idIndex));
                            jo.put("artist", musicCursor.getString(artistIndex));
                            jo.put("title", musicCursor.getString(titleIndex));
                            jo.put("album", musicCursor.getString(albumIndex));
                            jo.put("albumId", musicCursor.getInt(albumIdIndex));
                            jo.put("duration", musicCursor.getLong(durationIndex));
                            jo.put("uri", getSongPath(musicCursor.getLong(idIndex)));
                            jo.put("albumArt", getAlbumArt(musicCursor.getInt(albumIdIndex)));
                            playList.put(jo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } while (musicCursor.moveToNext());
                }
                // Closed only when non-null, because the query can return null and the earlier
                // check also allows for that.
                if (musicCursor != null) {
                    musicCursor.close();
                }
                return playList;
            }

            @Override
            protected void onPostExecute(JSONArray data) {
                super.onPostExecute(data);
                callback.a(data);
            }
        }.execute();
    }

    /**
     * Inserts a playlist row with the given name and both timestamps set to the current time in
     * milliseconds; the Uri returned by insert is not kept, so the new playlist's id has to be
     * found again through getPlaylists.
     */
    public void createPlaylist(String name) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("date_added", System.currentTimeMillis());
        contentValues.put("date_modified", System.currentTimeMillis());
        resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, contentValues);

    }

    /**
     * For each album row, builds {album_name, songs} holding the given songs whose album field
     * matches ignoring case. Every album row appears even when its songs array is empty, and two
     * album rows with the same name each receive the same matching songs.
     */
    public void getSongsByAlbum(final JSONArray songs, final a_2 callback) {
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... voids) {
                String[] cols = {"_id", "album"};
                Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, cols, null, null, null);
                JSONArray albums = new JSONArray();
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject jo = new JSONObject();
                        String album_name = cursor.getString(cursor.getColumnIndex("album"));
                        JSONArray song_array = new JSONArray();
                        for (int i = 0; i < songs.length(); i++) {
                            try {
                                // A song object without an album key throws here; it is printed
                                // and skipped, and the grouping continues.
                                JSONObject js_song = songs.getJSONObject(i);
                                String name = js_song.getString("album");
                                // Both sides are lower-cased before equals, so an album row "Abbey
                                // Road" collects a song whose album is "ABBEY ROAD".
                                if (album_name.toLowerCase().equals(name.toLowerCase())) {
                                    song_array.put(js_song);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            jo.put("album_name", album_name);
                            jo.put("songs", song_array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        albums.put(jo);
                    } while (cursor.moveToNext());

                }

                cursor.close();
                return albums;
            }

            @Override
            protected void onPostExecute(JSONArray data) {
                super.onPostExecute(data);
                callback.a(data);
            }
        }.execute();
    }

    /**
     * Same grouping as getSongsByAlbum, keyed on artist. Because the rows come from the albums
     * table, an artist with two albums yields two entries, each holding all of that artist's songs
     * from the input array.
     */
    public void getSongsByArtist(final JSONArray songs, final b callback) {
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... voids) {
                // Artist names are read from the albums table, one entry per album row
                String[] cols = {"_id", "artist"};
                Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, cols, null, null, null);
                JSONArray artists = new JSONArray();
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject jo = new JSONObject();
                        String artist_name = cursor.getString(cursor.getColumnIndex("artist"));
                        JSONArray song_array = new JSONArray();

                        for (int i = 0; i < songs.length(); i++) {
                            try {
                                JSONObject js_song = songs.getJSONObject(i);
                                String name = js_song.getString("artist");
                                // Case-insensitive match as with albums, so a row "Queen" collects
                                // songs whose artist is "queen".
                                if (artist_name.toLowerCase().equals(name.toLowerCase())) {
                                    song_array.put(js_song);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            jo.put("artist_name", artist_name);
                            jo.put("songs", song_array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        artists.put(jo);

                    } while (cursor.moveToNext());

                }

                cursor.close();
                return artists;
            }

            @Override
            protected void onPostExecute(JSONArray data) {
                super.onPostExecute(data);
                callback.a(data);
            }
        }.execute();
    }

    /**
     * Appends audioId to the playlist and returns true, or returns false without writing anything
     * when the song is already a member.
     */
    public boolean addSongToPlaylist(int audioId, Long playlistId) {
        Log.d("MPLAY_MUSIC_FINDER", "adding to playlist " + playlistId + " audioId " + audioId);
        if (isSongInPlaylist(playlistId, audioId)) {
            return false;
        }
        // Using count(*) as the projection makes the provider return one row whose column 0 holds
        // the number of members.
        String[] proj = {"count(*)"};
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor cursor = this.resolver.query(uri, proj, null, null, null);
        cursor.moveToFirst();
        int base = cursor.getInt(0);
        cursor.close();
        ContentValues values = new ContentValues();
        // play_order is the current member count, so with 3 members the new row gets order 3 and
        // plays after them.
        values.put("play_order", base);
        values.put("audio_id", audioId);
        // The insert result is not inspected, so true means only that the song was not already
        // present before the insert.
        this.resolver.insert(uri, values);
        return true;
    }

    /**
     * Renames the playlist whose _id equals playlistId; returns true when at least one row was
     * updated and false when no playlist has that id.
     */
    public boolean renamePlaylist(String playlistId, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        if (this.resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values, "_id=?", new String[]{playlistId}) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Deletes the media row with this _id from the external audio table, which removes the song
     * from the library itself rather than only from a playlist; returns whether any row was
     * removed.
     */
    public boolean deleteSong(int songId) {
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(songId)};
        if (this.resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Removes each member row of this playlist whose audio_id matches; returns false when the song
     * was not in the playlist, since nothing is deleted then.
     */
    public boolean removeSongFromPlaylist(int audioId, Long playlistId) {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        if (this.resolver.delete(uri, "audio_id = " + audioId, null) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Deletes the playlist row by _id; returns true only when a row was actually removed.
     */
    public boolean deletePlaylist(String playlistId) {
        String where = "_id=?";
        if (this.resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, where, new String[]{playlistId}) > 0) {
            return true;
        }
        return false;
    }
}
