/*
 * One-method callback interface; its single method receives a JSONArray.
 */
package android.a.a.a.a.a.a;

import org.json.JSONArray;

public interface b {
    void a(JSONArray data);
}
