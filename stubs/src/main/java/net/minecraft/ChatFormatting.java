// Stand-in for Minecraft: text colours; a screen's text keeps no colour, so only the names matter.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, WHITE, RED, GOLD, GREEN, AQUA, LIGHT_PURPLE
}
