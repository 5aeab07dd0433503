/*
 * A one-method callback interface that takes a JSONArray.
 */
package android.a.a.a.a.a.a;

import org.json.JSONArray;

public interface a_2 {
    void a(JSONArray data);
}
