/*
 * Builds one restriction definition as JSON for scripts, checking each value as it is added, so
 * bad input fails at the call with `IllegalArgumentException`. The root holds a `Restriction Data`
 * object and a `Settings` object; `Restriction Data` carries the normalized stage and the lists
 * filled by the entry methods. `json()` returns the live tree, so calls made after `create` still
 * change the definition `RestrictionsEventJS` holds. IDs are rewritten in full namespaced form,
 * mod IDs are limited to lowercase letters, digits and underscores, and each mob rule is also
 * parsed with `MobRestriction`'s codec.
 */
package com.raldalix.decursio_stages.compat.kubejs;

import com.raldalix.decursio_stages.mobstaging.MobRestriction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntitySpawnReason;

public final class RestrictionBuilder {
    /**
     * Settings that accept only a JSON boolean; `setting` also knows `itemsPickupDelay`,
     * `advancedTooltips` and `itemsTitle`, and rejects every other name.
     */
    private static final Set<String> BOOLEAN_SETTINGS = Set.of("hideInJEI_REI", "canPickupItems", "dropItemsFromInventory", "dropArmorFromInventory", "canUseItems", "canRightClickBlocks", "canBreakBlocks", "containerListWhitelist", "applyToFakePlayers");

    /**
     * `root` holds `data` and `settings` by reference, so every later write to them shows up in
     * `root`.
     */
    private final JsonObject root = new JsonObject(), data = new JsonObject(), settings = new JsonObject();

    RestrictionBuilder(String stage) {
        // The stage is stored lowercased; a null, blank or over-64-character stage throws here.
        data.addProperty("stage", StageBindings.normalizeStage(stage));
        root.add("Restriction Data", data);
        root.add("Settings", settings);
    }

    JsonObject json() {
        return root;
    }

    /**
     * Appends a one-key object, such as {"item": "minecraft:stone"}, to the named list, creating
     * the list on first use.
     */
    private RestrictionBuilder entry(String list, String key, String value) {
        var object = new JsonObject();
        object.addProperty(key, value);
        array(list).add(object);
        return this;
    }

    private JsonArray array(String key) {
        // Lists are created lazily, so a list key appears in the JSON only after its first entry.
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    private static String id(String id) {
        // `tryParse` returns null on bad syntax. A valid ID without a namespace comes back in full
        // form, e.g. `stone` becomes `minecraft:stone`.
        var parsed = Identifier.tryParse(id);
        if (parsed == null) throw new IllegalArgumentException("Invalid resource ID: " + id);
        return parsed.toString();
    }

    private static String modId(String mod) {
        // The whole string must match: `my_mod` passes, while `My_Mod`, `my-mod` and an empty
        // string fail.
        if (!mod.matches("[a-z0-9_]+")) throw new IllegalArgumentException("Invalid mod ID: " + mod);
        return mod;
    }

    public RestrictionBuilder item(String id) { return entry("itemList", "item", id(id)); }
    /**
     * Tags and mods are added as plain strings in their own arrays, not as keyed objects.
     */
    public RestrictionBuilder tag(String id) { array("tagList").add(id(id)); return this; }
    public RestrictionBuilder mod(String mod) { array("modList").add(modId(mod)); return this; }
    public RestrictionBuilder fluid(String id) { return entry("fluidList", "fluid", id(id)); }
    /**
     * Fluid tags and fluid mods share `fluidList` with plain fluids, told apart by the key `tag`
     * or `mod`.
     */
    public RestrictionBuilder fluidTag(String id) { return entry("fluidList", "tag", id(id)); }
    public RestrictionBuilder fluidMod(String mod) { return entry("fluidList", "mod", modId(mod)); }
    public RestrictionBuilder exceptItem(String id) { return entry("exceptionList", "item", id(id)); }
    public RestrictionBuilder exceptTag(String id) { return entry("exceptionList", "tag", id(id)); }
    public RestrictionBuilder exceptMod(String mod) { return entry("exceptionList", "mod", modId(mod)); }
    public RestrictionBuilder exceptFluid(String id) { return entry("exceptionList", "fluid", id(id)); }
    /**
     * In `exceptionList` the fluid tag and fluid mod keys are `fluidTag` and `fluidMod`, since
     * `tag` and `mod` there already mean item tags and mods.
     */
    public RestrictionBuilder exceptFluidTag(String id) { return entry("exceptionList", "fluidTag", id(id)); }
    public RestrictionBuilder exceptFluidMod(String mod) { return entry("exceptionList", "fluidMod", modId(mod)); }
    public RestrictionBuilder dimension(String dimension) { return dimension(dimension, "You don't have access to this dimension"); }

    public RestrictionBuilder dimension(String dimension, String message) {
        // A null message throws; the one-argument overload supplies a default text.
        if (message == null) throw new IllegalArgumentException("Dimension message cannot be null");
        var object = new JsonObject();
        object.addProperty("dimension", id(dimension));
        object.addProperty("message", message);
        array("dimensionList").add(object);
        return this;
    }

    public RestrictionBuilder container(String menuClass) {
        // Needs at least two dot-separated Java identifiers: `net.example.MyMenu` passes, but
        // `MyMenu` or a name with a trailing dot fails.
        if (menuClass == null || !menuClass.matches("[a-zA-Z_$][a-zA-Z0-9_$]*(\\.[a-zA-Z_$][a-zA-Z0-9_$]*)+")) throw new IllegalArgumentException("Container must be a fully qualified menu class name");
        array("containerList").add(menuClass);
        return this;
    }

    public RestrictionBuilder structure(String structure) { return structure(structure, new JsonObject()); }

    public RestrictionBuilder structure(String structure, JsonObject options) {
        // Only the three action flags and their block lists are allowed; any other key in options
        // throws.
        requireOptions(options, Set.of("can_use_block", "can_place_block", "can_break_block", "can_use_block_list", "can_place_block_list", "can_break_block_list"));
        // Changes are made on a copy, so the script's options object is left as it was.
        var object = options.deepCopy();
        object.addProperty("structure", id(structure));
        // For each of use, place and break, a missing flag becomes false and a missing list
        // becomes empty. E.g. {"can_use_block": true} yields use true and place and break false,
        // each with an empty list.
        for (String action : new String[]{"use", "place", "break"}) {
            String flag = "can_" + action + "_block";
            if (!object.has(flag)) object.addProperty(flag, false);
            requireBoolean(object.get(flag), flag);
            String list = flag + "_list";
            if (!object.has(list)) object.add(list, new JsonArray());
            normalizeIds(object, list);
        }
        array("structureList").add(object);
        return this;
    }

    public RestrictionBuilder mob(String entity) { return mob(entity, new JsonObject()); }
    public RestrictionBuilder mob(String entity, JsonObject options) { return mobEntry("entityID", id(entity), options); }
    public RestrictionBuilder mobMod(String mod, JsonObject options) { return mobEntry("entityModID", modId(mod), options); }
    public RestrictionBuilder mobTag(String tag, JsonObject options) { return mobEntry("entityTag", id(tag), options); }

    private RestrictionBuilder mobEntry(String selector, String value, JsonObject options) {
        requireOptions(options, Set.of("spawnType", "whitelist_blacklist", "minLight", "maxLight", "biomes", "health", "effects", "loadout"));
        var object = options.deepCopy();
        object.addProperty(selector, value);
        // With no `spawnType` given, only `NATURAL` spawns are covered.
        if (!object.has("spawnType")) {
            var defaultSpawnTypes = new JsonArray();
            defaultSpawnTypes.add("NATURAL");
            object.add("spawnType", defaultSpawnTypes);
        }
        if (!object.get("spawnType").isJsonArray() || object.getAsJsonArray("spawnType").isEmpty()) throw new IllegalArgumentException("spawnType must be a nonempty array");
        // `valueOf` throws for a name that is not an `EntitySpawnReason` constant, e.g. lowercase
        // `natural`.
        for (var type : object.getAsJsonArray("spawnType")) EntitySpawnReason.valueOf(type.getAsString());
        // Rules default to `BLACKLIST` mode; any value other than the two names throws below.
        if (!object.has("whitelist_blacklist")) object.addProperty("whitelist_blacklist", "BLACKLIST");
        if (!Set.of("BLACKLIST", "WHITELIST").contains(object.get("whitelist_blacklist").getAsString())) throw new IllegalArgumentException("whitelist_blacklist must be BLACKLIST or WHITELIST");
        if (object.has("biomes")) normalizeIds(object, "biomes");
        // Light values must be whole numbers from 0 to 15, and health a whole number of at least
        // 1. 7.5 fails because `getAsDouble` differs from `getAsInt`, and 16 fails only for the
        // light keys.
        for (String key : new String[]{"minLight", "maxLight", "health"}) if (object.has(key)) {
            var number = object.get(key);
            if (!number.isJsonPrimitive() || !number.getAsJsonPrimitive().isNumber() || number.getAsDouble() != number.getAsInt() || number.getAsInt() < (key.equals("health") ? 1 : 0) || (!key.equals("health") && number.getAsInt() > 15)) throw new IllegalArgumentException("Invalid mob option: " + key);
        }
        // This runs after the range loop, so both values are known to be valid integers here.
        if (object.has("minLight") && object.has("maxLight") && object.get("minLight").getAsInt() > object.get("maxLight").getAsInt()) throw new IllegalArgumentException("minLight cannot exceed maxLight");
        // A last parse through the mob codec catches anything the checks above miss; the parsed
        // value is discarded and only the JSON is stored.
        MobRestriction.codec().parse(JsonOps.INSTANCE, object).getOrThrow(error -> { throw new IllegalArgumentException("Invalid mob rule: " + error); });
        array("mobList").add(object);
        return this;
    }

    private static void requireOptions(JsonObject options, Set<String> allowed) {
        if (options == null) throw new IllegalArgumentException("Options cannot be null");
        // A null options object throws; an empty one passes.
        for (String key : options.keySet()) if (!allowed.contains(key)) throw new IllegalArgumentException("Unknown option: " + key);
    }

    private static void requireBoolean(JsonElement value, String name) {
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) return;
        throw new IllegalArgumentException(name + " must be boolean");
    }

    private static void normalizeIds(JsonObject object, String key) {
        // The array is replaced by a new one holding full namespaced IDs, and any non-string
        // element throws.
        if (!object.get(key).isJsonArray()) throw new IllegalArgumentException(key + " must be an array of resource IDs");
        var normalized = new JsonArray();
        for (var value : object.getAsJsonArray(key)) {
            if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) throw new IllegalArgumentException(key + " must contain resource ID strings");
            normalized.add(id(value.getAsString()));
        }
        object.add(key, normalized);
    }

    public RestrictionBuilder setting(String name, JsonElement value) {
        // Only primitives pass, so JSON null, arrays and objects throw before the name is even
        // looked at.
        if (value == null || !value.isJsonPrimitive()) throw new IllegalArgumentException("Invalid setting: " + name);
        var primitive = value.getAsJsonPrimitive();
        if (BOOLEAN_SETTINGS.contains(name)) {
            if (!primitive.isBoolean()) throw new IllegalArgumentException(name + " must be boolean");
        } else if (name.equals("itemsPickupDelay")) {
            // Must be whole and not negative: 20 passes, while 2.5 and -1 fail.
            if (!primitive.isNumber() || value.getAsDouble() < 0 || value.getAsDouble() != value.getAsInt()) throw new IllegalArgumentException("itemsPickupDelay must be a nonnegative integer");
        } else if (name.equals("advancedTooltips")) {
            // `getAsString` turns numbers and booleans into text, so only these exact three
            // strings pass.
            if (!Set.of("ALWAYS", "ADVANCED", "NONE").contains(value.getAsString())) throw new IllegalArgumentException("advancedTooltips must be ALWAYS, ADVANCED or NONE");
        } else if (!name.equals("itemsTitle") || !primitive.isString()) throw new IllegalArgumentException("Unknown or invalid setting: " + name);
        // A copy is stored, and setting the same name again overwrites the earlier value.
        settings.add(name, value.deepCopy());
        return this;
    }
}
