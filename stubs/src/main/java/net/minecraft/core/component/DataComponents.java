// Stand-in for Minecraft: a few of the vanilla item data kinds.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.intRange(1, 99));
    public static final DataComponentType<Integer> DAMAGE = register("damage", Codec.intRange(0, Integer.MAX_VALUE));
    /**
     * Minecraft types these two as a text Component and a CustomData holding the compound, not as
     * a String and a bare CompoundTag.
     */
    public static final DataComponentType<String> CUSTOM_NAME = register("custom_name", Codec.STRING);
    public static final DataComponentType<CompoundTag> CUSTOM_DATA = register("custom_data", CompoundTag.CODEC);
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override", Codec.BOOL);

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        return BuiltInRegistries.DATA_COMPONENT_TYPE.register(Identifier.fromNamespaceAndPath("minecraft", name), new DataComponentType<>(codec));
    }
}
