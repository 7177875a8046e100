// Stand-in for EMI: a rectangle on the screen.
package dev.emi.emi.api.widget;

public record Bounds(int x, int y, int width, int height) {}
