// Stand-in for Minecraft: what a frame draws; it paints nothing, but keeps the text drawn and the tooltip set, for the host to read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final List<String> texts = new ArrayList<>();
    private final List<String> positions = new ArrayList<>();
    private List<Component> tooltip = List.of();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text.isEmpty()) return;
        texts.add(text);
        positions.add(x + "," + y + " " + text);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** The last tooltip set in a frame is the one shown, after everything else. */
    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int mouseX, int mouseY) {
        tooltip = lines;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void item(ItemStack stack, int x, int y) {}

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {}

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void nextStratum() {}

    /** The lines of text drawn, each after the position it is drawn at. */
    public List<String> positions() {
        return positions;
    }

    /** The lines of text drawn, in order, then the tooltip's lines. */
    public List<String> texts() {
        List<String> all = new ArrayList<>(texts);
        tooltip.forEach(line -> all.add(line.getString()));
        return all;
    }
}
