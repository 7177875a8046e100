// Stand-in for KubeJS: where plugins register their event groups; only a registered group's events reach scripts.
package dev.latvian.mods.kubejs.event;

public final class EventGroupRegistry {
    public void register(EventGroup group) {
        group.registered = true;
    }
}
