// Stand-in for Minecraft: a GUI screen. (placeholder; filled by the editor-screen work)
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;

public abstract class Screen {
    public void init(Minecraft minecraft, int width, int height) {}

    public void removed() {}
}
