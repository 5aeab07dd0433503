/*
 * Routes calls on the "music_finder" channel to a MusicFinder built over the app's content
 * resolver. Calls whose value MusicFinder returns are answered at once with result.success.
 * getAllSongs, getPlaylistsWithSong and the two grouping calls hand MusicFinder an Answer instead,
 * and the reply goes out when that callback receives its JSONArray. A JSONException, as from an
 * unparsable "songs" argument, is answered as an error with code "songs".
 */
package com.music.finder;

import android.a.a.a.a.a.a.a_2;
import android.a.a.a.a.a.a.b;
import android.a.a.a.a.a.a.c;
import android.a.a.a.a.a.a.d;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Joins MusicFinder to the Dart side: the channel "music_finder" has one method for each of its
 * public methods, with its arguments in a map under the same names. A playlist id arrives as a
 * string, as getPlaylists gives it; song and album ids arrive as numbers.
 */
public class MusicFinderPlugin implements MethodCallHandler {
    private final MusicFinder finder;

    private MusicFinderPlugin(MusicFinder finder) {
        this.finder = finder;
    }

    public static void registerWith(Registrar registrar) {
        new MethodChannel(registrar.messenger(), "music_finder")
                .setMethodCallHandler(new MusicFinderPlugin(new MusicFinder(registrar.context().getContentResolver())));
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        // Each call gets its own Answer bound to its own Result. It is built even for calls that
        // reply directly.
        Answer answer = new Answer(result);
        try {
            switch (call.method) {
                case "getAllSongs" -> finder.getAllSongs(answer);
                case "getPlaylists" -> result.success(finder.getPlaylists());
                case "getPlaylistsWithSong" -> finder.getPlaylistsWithSong(answer);
                case "createPlaylist" -> {
                    // Any value createPlaylist gives is dropped, and the Dart side always gets
                    // null.
                    finder.createPlaylist(call.argument("name"));
                    result.success(null);
                }
                // The playlist id goes through as the argument object itself, unlike the song
                // calls below, which parse it into a Long with playlistId.
                case "renamePlaylist" -> result.success(finder.renamePlaylist(call.argument("playlistId"), call.argument("name")));
                case "deletePlaylist" -> result.success(finder.deletePlaylist(call.argument("playlistId")));
                case "addSongToPlaylist" -> result.success(finder.addSongToPlaylist(id(call, "audioId"), playlistId(call)));
                case "removeSongFromPlaylist" -> result.success(finder.removeSongFromPlaylist(id(call, "audioId"), playlistId(call)));
                case "deleteSong" -> result.success(finder.deleteSong(id(call, "songId")));
                // The "songs" argument must be JSON array text, such as getAllSongs' answer. Text
                // that fails to parse throws JSONException, which reaches the catch below.
                case "getSongsByAlbum" -> finder.getSongsByAlbum(new JSONArray((String) call.argument("songs")), answer);
                case "getSongsByArtist" -> finder.getSongsByArtist(new JSONArray((String) call.argument("songs")), answer);
                case "getAlbumArt" -> result.success(finder.getAlbumArt(id(call, "album_id")));
                // The song id is read as a long here, whereas id() narrows to int.
                case "getSongPath" -> result.success(finder.getSongPath(((Number) call.argument("songId")).longValue()));
                default -> result.notImplemented();
            }
        } catch (JSONException e) {
            result.error("songs", e.getMessage(), null);
        }
    }

    /**
     * Accepts whichever Number type the arguments carry. intValue truncates a value beyond int
     * range. A missing key gives null, so intValue throws NullPointerException, which the
     * JSONException catch does not handle.
     */
    private static int id(MethodCall call, String key) {
        return ((Number) call.argument(key)).intValue();
    }

    /**
     * Parses the string id, so "1" gives 1L. Non-numeric text throws NumberFormatException, which
     * is not caught above.
     */
    private static Long playlistId(MethodCall call) {
        return Long.valueOf((String) call.argument("playlistId"));
    }

    /** Answers a call with the JSON text of what MusicFinder hands its callback. */
    private static final class Answer implements a_2, b, c, d {
        private final Result result;

        Answer(Result result) {
            this.result = result;
        }

        /**
         * This one method satisfies all four callback interfaces, since each declares the same
         * a(JSONArray).
         */
        @Override
        public void a(JSONArray data) {
            result.success(data.toString());
        }
    }
}
