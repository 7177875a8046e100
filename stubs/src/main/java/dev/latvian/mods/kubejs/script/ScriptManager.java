// Stand-in for KubeJS: the scripts of one type, as handed to plugins once they are loaded.
package dev.latvian.mods.kubejs.script;

public final class ScriptManager {
    public final ScriptType scriptType;

    public ScriptManager(ScriptType scriptType) {
        this.scriptType = scriptType;
    }
}
