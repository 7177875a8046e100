// Stand-in for Minecraft: the item data of a stack, read and written as {"type": value}.
package net.minecraft.core.component;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;

public final class DataComponentMap {
    public static final Codec<DataComponentMap> CODEC = Codec.of(json -> {
        if (json == null || !json.isJsonObject()) return DataResult.error("Not a component map: " + json);
        DataComponentMap map = new DataComponentMap();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            DataResult<Object> value = DataComponentPatch.readValue(entry.getKey(), entry.getValue());
            if (value.isError()) return DataResult.error(value.error().get().message());
            map.values.put(DataComponentPatch.type(entry.getKey()), value.result().get());
        }
        return DataResult.success(map);
    }, map -> {
        JsonObject json = new JsonObject();
        map.values.forEach((type, value) -> json.add(String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type)), write(type, value)));
        return DataResult.success(json);
    });

    final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    static <T> JsonElement write(DataComponentType<T> type, Object value) {
        return type.codec().write((T) value).getOrThrow();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) values.get(type);
    }

    public static <T> DataComponentMap of(DataComponentType<T> type, T value) {
        DataComponentMap map = new DataComponentMap();
        map.values.put(type, value);
        return map;
    }

    /** This map with a patch applied. */
    public DataComponentMap with(DataComponentPatch patch) {
        DataComponentMap map = new DataComponentMap();
        map.values.putAll(values);
        patch.changes.forEach((type, value) -> {
            if (value.isPresent()) map.values.put(type, value.get());
            else map.values.remove(type);
        });
        return map;
    }
}
