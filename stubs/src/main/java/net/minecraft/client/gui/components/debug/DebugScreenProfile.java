// Stand-in for Minecraft: a set of debug entries the player can switch to.
package net.minecraft.client.gui.components.debug;

public enum DebugScreenProfile { DEFAULT, PERFORMANCE }
