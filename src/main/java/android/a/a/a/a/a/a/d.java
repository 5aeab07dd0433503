/*
 * Single-method callback for a JSONArray; the plugin's Answer implements it.
 */
package android.a.a.a.a.a.a;

import org.json.JSONArray;

public interface d {
    void a(JSONArray data);
}
