package com.raldalix.decursio_stages.datagen;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The restrictions that server scripts define, by name. The editor may neither save nor delete them.
 */
public final class ScriptRestrictions {
    private static volatile Map<String, JsonObject> restrictions = Map.of();

    private ScriptRestrictions() {}

    public static boolean contains(String name) {
        return restrictions.containsKey(name);
    }

    /** Keeps a deep copy, so later changes to the given JSON have no effect. */
    public static void replace(Map<String, JsonObject> definitions) {
        Map<String, JsonObject> copy = new LinkedHashMap<>();
        definitions.forEach((name, json) -> copy.put(name, json.deepCopy()));
        restrictions = copy;
    }

    public static void clear() {
        restrictions = Map.of();
    }

    public static Map<String, JsonObject> all() {
        return restrictions;
    }
}
