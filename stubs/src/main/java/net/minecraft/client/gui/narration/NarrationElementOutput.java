// Stand-in for Minecraft: where a widget tells the screen reader about itself; narration is not rebuilt.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {}
