// Stand-in for the Flutter engine's plug-in registry (a host program, not served): the plug-ins
// added to an engine, looked up by class; a FlutterPlugin is attached to the engine when added.
package io.flutter.embedding.engine.plugins;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {
    private final Map<Class<?>, Object> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(Object plugin) {
        // A second plug-in of the same class replaces the first and is attached again here, while
        // Flutter keeps the first and ignores the new one.
        plugins.put(plugin.getClass(), plugin);
        if (plugin instanceof FlutterPlugin) {
            ((FlutterPlugin) plugin).onAttachedToEngine(binding);
        }
    }

    public Object get(Class<?> pluginClass) {
        return plugins.get(pluginClass);
    }
}
