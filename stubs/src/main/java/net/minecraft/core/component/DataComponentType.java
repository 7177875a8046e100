// Stand-in for Minecraft: a kind of item data, with the codec of its value.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public record DataComponentType<T>(Codec<T> codec) {}
