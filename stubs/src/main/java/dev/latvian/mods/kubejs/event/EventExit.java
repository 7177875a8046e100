// Stand-in for KubeJS: thrown by a handler to interrupt its event with a result.
package dev.latvian.mods.kubejs.event;

public final class EventExit extends RuntimeException {
    final EventResult result;

    EventExit(EventResult result) {
        super("Event interrupted: " + result.type(), null, false, false);
        this.result = result;
    }
}
