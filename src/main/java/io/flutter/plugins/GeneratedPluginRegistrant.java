package io.flutter.plugins;

import com.music.finder.MusicFinderPlugin;
import io.flutter.plugin.common.PluginRegistry;

/** Registers the app's plugins with the activity that shows the Dart side. */
public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
        // Each plugin registers under its own class name as the key.
        MusicFinderPlugin.registerWith(registry.registrarFor("com.music.finder.MusicFinderPlugin"));
    }
}
