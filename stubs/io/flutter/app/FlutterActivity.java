// Stand-in for Flutter's v1 embedding (io.flutter.app.FlutterActivity), which needs Flutter's
// native engine: a plain Activity holding the FlutterView that its channels use.
package io.flutter.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;

public class FlutterActivity extends Activity implements PluginRegistry {
    private FlutterView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new FlutterView();
    }

    public FlutterView getFlutterView() {
        return view;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        // The key is ignored here; Flutter refuses a reused key.
        return new Registrar() {
            @Override
            public FlutterView messenger() {
                return view;
            }

            @Override
            public Context context() {
                return FlutterActivity.this;
            }
        };
    }
}
