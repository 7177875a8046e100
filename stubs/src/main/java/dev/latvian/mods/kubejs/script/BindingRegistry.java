// Stand-in for KubeJS: where plugins bind global names for the scripts of one type.
package dev.latvian.mods.kubejs.script;

import java.util.Map;

public final class BindingRegistry {
    private final ScriptType type;
    private final Map<String, Object> bindings;

    public BindingRegistry(ScriptType type, Map<String, Object> bindings) {
        this.type = type;
        this.bindings = bindings;
    }

    public ScriptType type() {
        return type;
    }

    /** Scripts see value under name; a bound class gives them its static members. */
    public void add(String name, Object value) {
        bindings.put(name, value);
    }
}
