// Stand-in for Minecraft: a key or mouse input; the modifier keys held are read from Minecraft instead.
package net.minecraft.client.input;

public interface InputWithModifiers {}
