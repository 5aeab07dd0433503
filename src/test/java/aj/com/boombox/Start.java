package aj.com.boombox;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app and plays the Dart side from the script that -Dscript names, one JSON
 * array a line: ["channel", "method", argument] hands that method call to that channel, and
 * ["media", "path below content://media/external/", {column: value}] inserts a media row, as the
 * media scanner would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        MainActivity app = DartSide.start();
        // The script property must be set. Each line is one step, run in order against a single
        // app.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            // A failing step is printed, and the script goes on with the next line.
            try {
                JSONArray step = new JSONArray(line);
                if (step.getString(0).equals("media")) {
                    // The third element must be a JSON object. Its values go into columns as they
                    // are, and JSON null becomes NULL.
                    System.out.println("  inserted " + DartSide.insert(app, step.getString(1), (Map<String, Object>) value(step.get(2))));
                    continue;
                }
                // opt gives null when the step has no argument, so the call then gets null
                // arguments.
                System.out.println("  " + DartSide.send(app, step.getString(0), step.getString(1), value(step.opt(2))).reply);
            } catch (Exception e) {
                System.out.println("  thrown: " + e);
            }
            // This drains every activity the step started, also after a thrown step, so none shows
            // up under a later line.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("  started: " + describe(started));
            }
        }
    }

    /** A JSON object as a Map, JSON null as null, anything else as it is. */
    private static Object value(Object json) {
        if (json instanceof JSONObject object) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Nested objects become maps too, while arrays stay JSONArray.
                map.put(key, value(object.opt(key)));
            }
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static String describe(Intent started) {
        Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // Without EXTRA_INTENT the intent is no chooser, so it is printed whole.
        if (shared == null) {
            return started.toString();
        }
        return "chooser \"" + started.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\", sharing: action "
                + shared.getAction() + ", type " + shared.getType() + ", flags 0x"
                + Integer.toHexString(shared.getFlags()) + ", extras " + shared.getExtras();
    }
}
