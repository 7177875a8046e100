// Stand-in for Minecraft: something on a screen that takes input; by default it takes none.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
    default boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        return false;
    }

    default boolean mouseReleased(MouseButtonEvent click) {
        return false;
    }

    default boolean mouseDragged(MouseButtonEvent click, double offsetX, double offsetY) {
        return false;
    }

    default boolean keyPressed(KeyEvent key) {
        return false;
    }

    default boolean charTyped(CharacterEvent character) {
        return false;
    }

    void setFocused(boolean focused);
}
