package com.raldalix.decursio_stages.datagen;

import com.google.gson.JsonObject;

import java.util.Map;

import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The restrictions by name, as the JSON they were written in: the server's registry, and the
 * client's snapshot of it.
 */
public final class RestrictionsData {
    private static volatile RestrictionsData server = new RestrictionsData(Map.of());
    private static volatile RestrictionsData client = new RestrictionsData(Map.of());

    private final Map<String, JsonObject> raw;

    private RestrictionsData(Map<String, JsonObject> raw) {
        this.raw = Map.copyOf(raw);
    }

    /** The server's registry while a server runs in this process, else the client snapshot. */
    public static RestrictionsData getRegistry() {
        return ServerLifecycleHooks.getCurrentServer() != null ? server : client;
    }

    public Map<String, JsonObject> getRawRestrictions() {
        return raw;
    }

    public static void setServer(Map<String, JsonObject> restrictions) {
        server = new RestrictionsData(restrictions);
    }

    public static void applyClientSnapshot(Map<String, JsonObject> restrictions) {
        client = new RestrictionsData(restrictions);
    }

    public static void clearClientSnapshot() {
        client = new RestrictionsData(Map.of());
    }
}
