// Stand-in for Minecraft: where a debug entry adds its lines.
package net.minecraft.client.gui.components.debug;

public interface DebugScreenDisplayer {
    void addLine(String line);
}
