// Stand-in for Minecraft: an NBT compound, named tags in order.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of(
            json -> json != null && json.isJsonObject() ? DataResult.success((CompoundTag) NbtOps.INSTANCE.fromJson(json))
                    : DataResult.error("Not a compound tag: " + json),
            tag -> DataResult.success(NbtOps.INSTANCE.toJson(tag)));

    final Map<String, Tag> tags = new LinkedHashMap<>();

    public void put(String key, Tag tag) {
        tags.put(key, tag);
    }

    @Override
    public String toString() {
        // This stub prints JSON text here, where Minecraft's CompoundTag prints SNBT.
        return NbtOps.INSTANCE.toJson(this).toString();
    }
}
