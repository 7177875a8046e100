// Stand-in for KubeJS: an event that script handlers receive.
package dev.latvian.mods.kubejs.event;

public interface KubeEvent {
    /** Interrupts the event with false; only an event that has a result may be interrupted. */
    default void cancel() {
        throw new EventExit(new EventResult(EventResult.Type.INTERRUPT_FALSE));
    }
}
