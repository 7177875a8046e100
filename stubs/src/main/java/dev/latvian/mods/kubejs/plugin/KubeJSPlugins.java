// Stand-in for KubeJS: its plugin loader; finds the plugins named in every kubejs.plugins.txt and runs their steps.
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.script.BindingRegistry;
import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class KubeJSPlugins {
    private static final List<KubeJSPlugin> PLUGINS = new ArrayList<>();
    /** The globals of server scripts, by name, as the plugins bound them. */
    public static final Map<String, Object> SERVER_BINDINGS = new HashMap<>();

    private KubeJSPlugins() {}

    /**
     * Makes the plugins named in every kubejs.plugins.txt (one class name a line), then lets them
     * all init, register their event groups and bind the server scripts' globals, step by step.
     */
    public static void load() throws IOException {
        for (URL file : Collections.list(KubeJSPlugins.class.getClassLoader().getResources("kubejs.plugins.txt"))) {
            try (InputStream in = file.openStream()) {
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                    String name = line.strip();
                    if (name.isEmpty()) continue;
                    try {
                        PLUGINS.add((KubeJSPlugin) Class.forName(name).getConstructor().newInstance());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Could not make KubeJS plugin " + name, e);
                    }
                }
            }
        }
        EventGroupRegistry groups = new EventGroupRegistry();
        BindingRegistry bindings = new BindingRegistry(ScriptType.SERVER, SERVER_BINDINGS);
        PLUGINS.forEach(KubeJSPlugin::init);
        PLUGINS.forEach(plugin -> plugin.registerEvents(groups));
        PLUGINS.forEach(plugin -> plugin.registerBindings(bindings));
    }

    /** The server scripts (handlers already on their EventHandlers) are loaded: tells each plugin. */
    public static void loadServerScripts() {
        ScriptManager manager = new ScriptManager(ScriptType.SERVER);
        PLUGINS.forEach(plugin -> plugin.afterScriptsLoaded(manager));
    }
}
