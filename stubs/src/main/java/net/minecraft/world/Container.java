// Stand-in for Minecraft: something that holds item stacks in numbered slots.
package net.minecraft.world;

public interface Container {}
