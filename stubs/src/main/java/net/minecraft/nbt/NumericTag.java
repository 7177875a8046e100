// Stand-in for Minecraft: an NBT number (the byte, int and double tags in one).
package net.minecraft.nbt;

public record NumericTag(Number value) implements Tag {}
