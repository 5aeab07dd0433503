/*
 * Sends "shareSong" with a song's path and checks the started chooser. It must wrap an ACTION_SEND
 * intent for audio/mpeg whose stream is the file provider's content URI, with title, subject and
 * text naming the file and read permission granted.
 */
package aj.com.boombox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void shareSongOpensTheChooserForTheSongsContentUri() {
        MainActivity app = DartSide.start();
        // The relative path resolves against the working folder, where start puts external storage
        // at sdcard/. The URI therefore keeps only Music/song.v2.mp3 after the root name.
        DartSide.send(app, "channel:aj.co.boombox/share", "shareSong", "sdcard/Music/song.v2.mp3");

        // Gives null if nothing was started, and the next line would then throw.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share song.v2.mp3", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("audio/mpeg", shared.getType());
        assertEquals(Uri.parse("content://aj.co.boombox.fileProvider/external_files/Music/song.v2.mp3"),
                shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertEquals("Sharing song.v2.mp3", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Sharing song.v2.mp3", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
