// Stand-in for Minecraft: a reference to a registry entry.
package net.minecraft.core;

public record Holder<T>(T value) {}
