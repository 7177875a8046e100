// Stand-in for KubeJS: a mod's plugin, named in its kubejs.plugins.txt and called by KubeJSPlugins.
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.script.BindingRegistry;
import dev.latvian.mods.kubejs.script.ScriptManager;

public interface KubeJSPlugin {
    default void init() {}

    default void registerEvents(EventGroupRegistry registry) {}

    default void registerBindings(BindingRegistry bindings) {}

    default void afterScriptsLoaded(ScriptManager manager) {}
}
