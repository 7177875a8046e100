// Stand-in for Minecraft: a GUI screen: its widgets, the one that has focus, and the input it hands them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private @Nullable GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    /**
     * Only the hover name here, while Minecraft builds the item's full tooltip lines, such as its
     * enchantments and lore.
     */
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        return List.of(stack.getHoverName());
    }

    /** Opened, or the window resized: the widgets are made anew for the size. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        setFocused(null);
        init();
    }

    protected void init() {}

    public void removed() {}

    /** One client tick while the screen is open. */
    public void tick() {}

    public List<? extends GuiEventListener> children() {
        return children;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public @Nullable GuiEventListener getFocused() {
        return focused;
    }

    public void setFocused(@Nullable GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /** The first widget that takes the click gets the focus. */
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        for (AbstractWidget child : children)
            if (child.mouseClicked(click, doubled)) {
                setFocused(child);
                setDragging(click.button() == 0);
                return true;
            }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent click) {
        setDragging(false);
        return focused != null && focused.mouseReleased(click);
    }

    public boolean mouseDragged(MouseButtonEvent click, double offsetX, double offsetY) {
        return dragging && focused != null && focused.mouseDragged(click, offsetX, offsetY);
    }

    /** None of the stand-in widgets scrolls. */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    /**
     * Escape and Tab reach only the focused widget here, while Minecraft's screen closes on Escape
     * through onClose and moves the focus on Tab.
     */
    public boolean keyPressed(KeyEvent key) {
        return focused != null && focused.keyPressed(key);
    }

    public boolean charTyped(CharacterEvent character) {
        return focused != null && focused.charTyped(character);
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget child : children) child.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
