// Stand-in for KubeJS: a named group of script events, such as DecursioStagesEvents.
package dev.latvian.mods.kubejs.event;

import java.util.function.Supplier;

public final class EventGroup {
    final String name;
    /** Set when a plugin registers the group; before that, scripts cannot see its events. */
    boolean registered;

    private EventGroup(String name) {
        this.name = name;
    }

    public static EventGroup of(String name) {
        return new EventGroup(name);
    }

    /** A server-script event of this group, whose handlers receive events of the supplied class. */
    public EventHandler server(String name, Supplier<Class<? extends KubeEvent>> eventType) {
        return new EventHandler(this, name, eventType);
    }
}
