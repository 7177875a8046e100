// Stand-in for Minecraft: whether a debug entry shows.
package net.minecraft.client.gui.components.debug;

public enum DebugScreenEntryStatus { ALWAYS_ON, IN_OVERLAY, NEVER }
