// Stand-in for Minecraft: a mouse button press or release at a screen position; button 0 is the left one.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) implements InputWithModifiers {}
