// Stand-in for KubeJS: one script event; server scripts (Java handlers here) listen to it and the mod posts it.
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

public final class EventHandler {
    private final EventGroup group;
    private final String name;
    private final Supplier<Class<? extends KubeEvent>> eventType;
    private final List<Consumer<KubeEvent>> handlers = new CopyOnWriteArrayList<>();
    private boolean hasResult;
    private @Nullable EventExceptionHandler exceptionHandler;

    EventHandler(EventGroup group, String name, Supplier<Class<? extends KubeEvent>> eventType) {
        this.group = group;
        this.name = name;
        this.eventType = eventType;
    }

    /** Lets handlers interrupt the event with a result, such as cancel(). */
    public EventHandler hasResult() {
        hasResult = true;
        return this;
    }

    /** Decides what a handler's error becomes: the error to report, or null to ignore it. Null removes it. */
    public void exceptionHandler(@Nullable EventExceptionHandler handler) {
        exceptionHandler = handler;
    }

    /** Registers a server script's handler, as {@code DecursioStagesEvents.stageAdding(event => ...)} would. */
    @SuppressWarnings("unchecked")
    public <E extends KubeEvent> void listen(Consumer<E> handler) {
        handlers.add((Consumer<KubeEvent>) handler);
    }

    /**
     * Runs the handlers in order until one interrupts the event, which gives its result, or fails.
     * A failure (an interrupt included, if the event has no result) goes to the exception handler;
     * a reported error is logged to the server console and gives ERROR.
     */
    public EventResult post(KubeEvent event) {
        if (!eventType.get().isInstance(event)) throw new IllegalArgumentException(event + " is not a " + eventType.get().getName());
        if (!group.registered) return EventResult.PASS;
        for (Consumer<KubeEvent> handler : handlers) {
            try {
                handler.accept(event);
            } catch (Throwable error) {
                if (error instanceof EventExit exit && hasResult) return exit.result;
                Throwable reported = exceptionHandler == null ? error : exceptionHandler.handle(event, handler, error);
                if (reported != null) {
                    ScriptType.SERVER.console.error("Error in " + group.name + "." + name, reported);
                    return EventResult.ERROR;
                }
            }
        }
        return EventResult.PASS;
    }
}
