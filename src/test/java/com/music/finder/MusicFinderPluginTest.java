package com.music.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import aj.com.boombox.DartSide;
import aj.com.boombox.MainActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The music_finder channel, as the app registers it, over the media stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MusicFinderPluginTest {
    private MainActivity app;

    @Before
    public void setUp() {
        app = DartSide.start();
        // Into a fresh AUTOINCREMENT table, the albums get ids 1 and 2 in insert order, matching
        // the album_id values of the songs below.
        insert("audio/albums", "album", "Blue Sky", "artist", "Ana", "album_art", "art/blue.png");
        insert("audio/albums", "album", "Night Drive", "artist", "Ben", "album_art", "art/night.png");
        // The songs get _id 1 to 4 in order: Walk, Bridge, Road, Alarm. Walk's artist and album
        // are in lower case, so grouping must ignore case to put it with Bridge. Bridge and Alarm
        // have no _data.
        insert("audio/media", "title", "Walk", "artist", "ana", "album", "blue sky", "album_id", 1, "_data", "sdcard/walk.mp3", "is_music", 1);
        insert("audio/media", "title", "Bridge", "artist", "Ana", "album", "Blue Sky", "album_id", 1, "is_music", 1);
        insert("audio/media", "title", "Road", "artist", "Ben", "album", "Night Drive", "album_id", 2, "_data", "sdcard/road.mp3", "is_music", 1);
        // With is_music 0, Alarm is expected in no song list below.
        insert("audio/media", "title", "Alarm", "artist", "Ben", "album", "Night Drive", "album_id", 2, "is_music", 0);
    }

    @Test
    public void getAllSongsListsMusicByTitleWithPathAndArt() throws Exception {
        JSONArray songs = new JSONArray((String) call("getAllSongs"));
        // Alarm is absent and titles come sorted, so Walk sits at index 2.
        assertEquals(List.of("Bridge", "Road", "Walk"), titles(songs));
        assertEquals("sdcard/walk.mp3", songs.getJSONObject(2).getString("uri"));
        assertEquals("art/blue.png", songs.getJSONObject(2).getString("albumArt"));
    }

    @Test
    public void getSongPathAndGetAlbumArt() {
        // Song 3 is Road and album 2 is Night Drive, as inserted in setUp.
        assertEquals("sdcard/road.mp3", call("getSongPath", "songId", 3));
        assertEquals("art/night.png", call("getAlbumArt", "album_id", 2));
    }

    @Test
    public void createdPlaylistsAreListedAndRenamed() throws Exception {
        assertNull(call("createPlaylist", "name", "Mix"));
        // The only playlist, so index 0.
        String id = playlistId(0);
        assertEquals(true, call("renamePlaylist", "playlistId", id, "name", "Evening"));
        assertEquals("Evening", playlists().getJSONObject(0).getString("playlist_name"));
        // No playlist has id "99", so nothing is renamed and the answer is false.
        assertEquals(false, call("renamePlaylist", "playlistId", "99", "name", "None"));
    }

    @Test
    public void deletePlaylistAnswersWhetherOneWentAway() throws Exception {
        call("createPlaylist", "name", "Mix");
        String id = playlistId(0);
        assertEquals(true, call("deletePlaylist", "playlistId", id));
        assertEquals(0, playlists().length());
        // The playlist is already gone, so the second delete answers false.
        assertEquals(false, call("deletePlaylist", "playlistId", id));
    }

    @Test
    public void addedSongsShowInTheirPlaylistOnceAndEmptyPlaylistsAreLeftOut() throws Exception {
        call("createPlaylist", "name", "Empty");
        call("createPlaylist", "name", "Mix");
        // The test takes getPlaylists to list in creation order, which puts Mix at index 1.
        String mix = playlistId(1);
        assertEquals(true, call("addSongToPlaylist", "audioId", 3, "playlistId", mix));
        // Adding the same song again answers false, and the later title check shows it only once.
        assertEquals(false, call("addSongToPlaylist", "audioId", 3, "playlistId", mix));
        assertEquals(true, call("addSongToPlaylist", "audioId", 1, "playlistId", mix));

        JSONArray withSongs = new JSONArray((String) call("getPlaylistsWithSong"));
        assertEquals(1, withSongs.length());
        assertEquals("Mix", withSongs.getJSONObject(0).getString("playlist_name"));
        // Road (id 3) was added before Walk (id 1), and Road also sorts first by title. This check
        // therefore does not tell which order the list follows.
        assertEquals(List.of("Road", "Walk"), titles(withSongs.getJSONObject(0).getJSONArray("songs")));
    }

    @Test
    public void removeSongFromPlaylistAnswersWhetherThePlaylistHadIt() throws Exception {
        call("createPlaylist", "name", "Mix");
        String mix = playlistId(0);
        call("addSongToPlaylist", "audioId", 2, "playlistId", mix);
        assertEquals(true, call("removeSongFromPlaylist", "audioId", 2, "playlistId", mix));
        assertEquals(false, call("removeSongFromPlaylist", "audioId", 2, "playlistId", mix));
        // Its only song removed, Mix is left out, which leaves an empty array.
        assertEquals("[]", call("getPlaylistsWithSong"));
    }

    @Test
    public void deleteSongTakesItOutOfTheLibrary() throws Exception {
        assertEquals(true, call("deleteSong", "songId", 1));
        assertEquals(List.of("Bridge", "Road"), titles(new JSONArray((String) call("getAllSongs"))));
        // Song 1 is already gone, so the second delete answers false.
        assertEquals(false, call("deleteSong", "songId", 1));
    }

    @Test
    public void songsAreGroupedByAlbumAndArtistWithoutRegardToCase() throws Exception {
        String songs = (String) call("getAllSongs");
        JSONArray albums = new JSONArray((String) call("getSongsByAlbum", "songs", songs));
        // Walk's "blue sky" row lands in the same group as Bridge's "Blue Sky"; the group is
        // expected under "Blue Sky".
        assertEquals("Blue Sky", albums.getJSONObject(0).getString("album_name"));
        assertEquals(List.of("Bridge", "Walk"), titles(albums.getJSONObject(0).getJSONArray("songs")));
        assertEquals(List.of("Road"), titles(albums.getJSONObject(1).getJSONArray("songs")));
        JSONArray artists = new JSONArray((String) call("getSongsByArtist", "songs", songs));
        assertEquals("Ana", artists.getJSONObject(0).getString("artist_name"));
        assertEquals(List.of("Bridge", "Walk"), titles(artists.getJSONObject(0).getJSONArray("songs")));
        assertEquals(List.of("Road"), titles(artists.getJSONObject(1).getJSONArray("songs")));
    }

    private void insert(String path, Object... columnsAndValues) {
        DartSide.insert(app, path, map(columnsAndValues));
    }

    /**
     * The reply equals "answer: " + answer only when success was the last callback. An error,
     * notImplemented or no reply at all leaves other text and fails the assert. For example, no
     * reply keeps "no answer came", which differs from "answer: null".
     */
    private Object call(String method, Object... keysAndValues) {
        DartSide reply = DartSide.send(app, "music_finder", method, map(keysAndValues));
        assertEquals("answer: " + reply.answer, reply.reply);
        return reply.answer;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Expects key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on the last
        // key, and a non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private JSONArray playlists() throws Exception {
        // getPlaylists answers JSON object text whose "playlist_model" array holds the playlists.
        return new JSONObject((String) call("getPlaylists")).getJSONArray("playlist_model");
    }

    private String playlistId(int index) throws Exception {
        return playlists().getJSONObject(index).getString("playlist_id");
    }

    private static List<String> titles(JSONArray songs) throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < songs.length(); i++) {
            titles.add(songs.getJSONObject(i).getString("title"));
        }
        return titles;
    }
}
