// Stand-in for Minecraft: a one-line text field, typed at its end; each change goes through its filter and max length, then to its responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private @Nullable Consumer<String> responder;
    private @Nullable Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Sets the text, cut to the max length, unless the filter refuses it. */
    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** A focused field takes printable characters while there is room for them. */
    @Override
    public boolean charTyped(CharacterEvent character) {
        int c = character.codepoint();
        if (!isFocused() || c < 32 || c == 127 || c == 167) return false;
        if (value.length() < maxLength) setValue(value + Character.toString(c));
        return true;
    }

    /** Backspace deletes the last character. */
    @Override
    public boolean keyPressed(KeyEvent key) {
        if (!isFocused() || key.key() != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    /** Shows the text, or the hint while the field is empty and not focused. */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Component shown = value.isEmpty() && !isFocused() && hint != null ? hint : Component.literal(value);
        graphics.text(font, shown, getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
