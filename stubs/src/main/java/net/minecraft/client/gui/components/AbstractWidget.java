// Stand-in for Minecraft: a widget: its box, message and tooltip, and whether it is active, hovered or focused.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public abstract class AbstractWidget implements GuiEventListener {
    private final int x;
    private final int y;
    protected final int width;
    protected final int height;
    private Component message;
    private @Nullable Tooltip tooltip;
    private boolean hovered;
    private boolean focused;
    /** An inactive widget takes no clicks. */
    public boolean active = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** Draws the widget, and sets its tooltip for the frame while the mouse is over it. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        hovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
        // The tooltip shows only while the mouse is over the widget, as one unwrapped line;
        // Minecraft also shows it on keyboard focus and wraps it.
        if (hovered && tooltip != null)
            graphics.setComponentTooltipForNextFrame(Minecraft.getInstance().font, List.of(tooltip.message()), mouseX, mouseY);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    /** A left click inside an active widget is its own. */
    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // A click that lands here plays no sound in this stub, unlike Minecraft, which plays the
        // button click sound.
        if (!active || click.button() != 0 || click.x() < x || click.y() < y || click.x() >= x + width || click.y() >= y + height)
            return false;
        onClick(click, doubled);
        return true;
    }

    public void onClick(MouseButtonEvent click, boolean doubled) {}

    protected void updateWidgetNarration(NarrationElementOutput narration) {}

    public boolean isHoveredOrFocused() {
        return hovered || focused;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public void setTooltip(@Nullable Tooltip tooltip) {
        this.tooltip = tooltip;
    }
}
