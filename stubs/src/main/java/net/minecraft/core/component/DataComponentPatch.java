// Stand-in for Minecraft: changes to a stack's item data, read as {"type": value, "!type": {}}.
package net.minecraft.core.component;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch();

    public static final Codec<DataComponentPatch> CODEC = Codec.of(json -> {
        if (json == null || !json.isJsonObject()) return DataResult.error("Not a component patch: " + json);
        DataComponentPatch patch = new DataComponentPatch();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            boolean removed = entry.getKey().startsWith("!");
            String id = removed ? entry.getKey().substring(1) : entry.getKey();
            if (removed) {
                if (type(id) == null) return DataResult.error("No component type: " + id);
                patch.changes.put(type(id), Optional.empty());
                continue;
            }
            DataResult<Object> value = readValue(id, entry.getValue());
            if (value.isError()) return DataResult.error(value.error().get().message());
            patch.changes.put(type(id), value.result());
        }
        return DataResult.success(patch);
    }, patch -> {
        JsonObject json = new JsonObject();
        patch.changes.forEach((type, value) -> {
            String id = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
            if (value.isEmpty()) json.add("!" + id, new JsonObject());
            else json.add(id, DataComponentMap.write(type, value.get()));
        });
        return DataResult.success(json);
    });

    /** A present value sets the component; an empty one removes it. */
    final Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();

    static @Nullable DataComponentType<?> type(String id) {
        return BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.tryParse(id));
    }

    @SuppressWarnings("unchecked")
    static DataResult<Object> readValue(String id, JsonElement json) {
        DataComponentType<Object> type = (DataComponentType<Object>) type(id);
        if (type == null) return DataResult.error("No component type: " + id);
        return type.codec().read(json).prefix(id);
    }

    /** This patch with later changes on top. */
    public DataComponentPatch with(DataComponentPatch later) {
        DataComponentPatch patch = new DataComponentPatch();
        patch.changes.putAll(changes);
        patch.changes.putAll(later.changes);
        return patch;
    }

    public boolean isEmpty() {
        return changes.isEmpty();
    }
}
