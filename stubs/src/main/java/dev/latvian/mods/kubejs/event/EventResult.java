// Stand-in for KubeJS: how posting a script event ended.
package dev.latvian.mods.kubejs.event;

public record EventResult(Type type) {
    static final EventResult PASS = new EventResult(Type.PASS);
    static final EventResult ERROR = new EventResult(Type.ERROR);

    public enum Type { PASS, INTERRUPT_FALSE, ERROR }

    /** Whether a handler interrupted the event with false, as cancel() does. */
    public boolean interruptFalse() {
        return type == Type.INTERRUPT_FALSE;
    }
}
