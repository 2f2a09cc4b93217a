/*
 * Stand-in for Minecraft's EditBox: a one-line text field. It keeps its text under its filter and
 * maximum length, takes typed characters and Backspace while focused and editable (the cursor
 * stays at the end), and tells its responder each change.
 */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;
    private boolean editable = true;
    private int textColor = 0xFFE0E0E0;
    private int textColorUneditable = 0xFF707070;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /**
     * Ignored here, as is setTextShadow; the game draws a border and insets the text for it.
     */
    public void setBordered(boolean bordered) {
    }

    public void setTextShadow(boolean shadow) {
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextColorUneditable(int color) {
        textColorUneditable = color;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            change(value.substring(0, length));
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            change(text.length() > maxLength ? text.substring(0, maxLength) : text);
        }
    }

    private void change(String text) {
        value = text;
        if (responder != null) {
            responder.accept(text);
        }
    }

    private boolean canConsumeInput() {
        return visible && isFocused() && editable;
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // Only Backspace at the end is handled; the game also moves the cursor, selects, deletes
        // forward and uses the clipboard.
        if (!canConsumeInput() || key != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty() && filter.test(value.substring(0, value.length() - 1))) {
            change(value.substring(0, value.length() - 1));
        }
        return true;
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!canConsumeInput() || Character.isISOControl(character)) {
            return false;
        }
        final var candidate = value + character;
        if (candidate.length() <= maxLength && filter.test(candidate)) {
            change(candidate);
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.drawString(font, hint.getVisualOrderText(), getX(), getY(), textColorUneditable, false);
        } else {
            graphics.drawString(font, value, getX(), getY(), editable ? textColor : textColorUneditable, false);
        }
    }
}
