// Stand-in for Flutter's io.flutter.plugin.common.PluginRegistry of the v1 embedding.
package io.flutter.plugin.common;

import android.content.Context;
import io.flutter.view.FlutterView;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        FlutterView messenger();

        Context context();
    }
}
