// Stand-in for KubeJS: a kind of script, with its console.
package dev.latvian.mods.kubejs.script;

import dev.latvian.mods.kubejs.util.ConsoleJS;

public enum ScriptType {
    SERVER;

    public final ConsoleJS console = new ConsoleJS("KubeJS " + name() + " scripts");
}
