// Stand-in for Minecraft: NBT as a data format; booleans become byte numbers, as in real NBT.
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override
    public JsonElement toJson(Tag input) {
        if (input instanceof StringTag string) return new JsonPrimitive(string.value());
        if (input instanceof NumericTag number) return new JsonPrimitive(number.value());
        if (input instanceof ListTag list) {
            JsonArray array = new JsonArray();
            list.forEach(tag -> array.add(toJson(tag)));
            return array;
        }
        if (input instanceof CompoundTag compound) {
            JsonObject object = new JsonObject();
            compound.tags.forEach((key, tag) -> object.add(key, toJson(tag)));
            return object;
        }
        return JsonNull.INSTANCE;
    }

    @Override
    public Tag fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag compound = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(e -> compound.put(e.getKey(), fromJson(e.getValue())));
            return compound;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(e -> list.add(fromJson(e)));
            return list;
        }
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean()) return new NumericTag((byte) (json.getAsBoolean() ? 1 : 0));
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            double value = json.getAsDouble();
            return new NumericTag(value == (int) value ? (Number) (int) value : (Number) value);
        }
        // JSON null becomes an empty string here, while Minecraft's NbtOps has the end tag as its
        // empty value.
        return new StringTag(json.isJsonNull() ? "" : json.getAsString());
    }
}
