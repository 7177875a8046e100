/*
 * Collects named restriction definitions from scripts during the restrictions event, in insertion
 * order. `create` returns a `RestrictionBuilder` whose live JSON is stored under the name, while
 * `custom` stores a copy of raw JSON. A name may be used only once per event, in either method.
 * `validate` normalizes each stage, removes any `name` field from `Restriction Data`, and parses
 * the whole definition with `Restrictions`' codec, throwing on the first bad one.
 */
package com.raldalix.decursio_stages.compat.kubejs;

import com.raldalix.decursio_stages.datagen.Restrictions;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import dev.latvian.mods.kubejs.event.KubeEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RestrictionsEventJS implements KubeEvent {
    private final Map<String, JsonObject> definitions = new LinkedHashMap<>();

    public RestrictionBuilder create(String name, String stage) {
        checkName(name);
        if (definitions.containsKey(name)) throw new IllegalArgumentException("Duplicate script restriction: " + name);
        var builder = new RestrictionBuilder(stage);
        definitions.put(name, builder.json());
        return builder;
    }

    public void custom(String name, JsonObject json) {
        checkName(name);
        if (definitions.containsKey(name)) throw new IllegalArgumentException("Duplicate script restriction: " + name);
        // Copied, so later edits to the script's object have no effect; a custom definition is
        // checked only in `validate`.
        definitions.put(name, json.deepCopy());
    }

    private static void checkName(String name) {
        // E.g. `iron_age` and `tier-2` pass, while `Iron_Age`, an empty name or a 65-character
        // name fail.
        if (name == null || !name.matches("[a-z0-9_\\-]{1,64}")) {
            throw new IllegalArgumentException("Restriction names must use 1-64 lowercase letters, digits, _ or -");
        }
    }

    Map<String, JsonObject> validate() {
        definitions.forEach((name, json) -> {
            if (!json.has("Restriction Data") || !json.get("Restriction Data").isJsonObject()) {
                throw new IllegalArgumentException(name + ": missing Restriction Data object");
            }

            var data = json.getAsJsonObject("Restriction Data");
            if (!data.has("stage")) throw new IllegalArgumentException(name + ": missing stage");
            // The stored JSON itself is modified, so the returned map holds the lowercased stage.
            data.addProperty("stage", StageBindings.normalizeStage(data.get("stage").getAsString()));
            // The map key, passed to the codec, names the restriction; any `name` field inside the
            // data is dropped.
            data.remove("name");
            Restrictions.codec(name).parse(JsonOps.INSTANCE, json).getOrThrow(error -> {
                throw new IllegalArgumentException(name + ": " + error);
            });
        });
        return definitions;
    }
}
