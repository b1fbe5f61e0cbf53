// Stand-in for the Flutter engine (a host program, not served by any registry): only what the
// project calls and what the example needs to play the host. It holds the engine's messenger (the
// Dart side's calls arrive there) and its plug-in registry.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();
    private final PluginRegistry plugins;

    /**
     * This only builds the messenger and the registry, while Flutter's engine also starts the Dart
     * side and registers the generated plug-ins by itself.
     */
    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), binaryMessenger));
    }

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }
}
