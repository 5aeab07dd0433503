/*
 * A callback interface whose only method a receives a JSONArray.
 */
package android.a.a.a.a.a.a;

import org.json.JSONArray;

public interface c {
    void a(JSONArray data);
}
