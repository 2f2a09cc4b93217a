/*
 * Stand-in for Minecraft's GuiGraphics: draws nothing, but keeps every string, tooltip and outline
 * a frame drew, so a caller can read what the frame showed. Coordinates are as the caller passed
 * them, before any pose translation.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class GuiGraphics {
    public record Text(String text, int x, int y, int color) {
    }

    public record Outline(int x, int y, int width, int height, int color) {
    }

    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();
    private final List<String> tooltips = new ArrayList<>();
    private final List<Outline> outlines = new ArrayList<>();

    public List<Text> texts() {
        return texts;
    }

    public List<String> strings() {
        return texts.stream().map(Text::text).toList();
    }

    public List<String> tooltips() {
        return tooltips;
    }

    public List<Outline> outlines() {
        return outlines;
    }

    public PoseStack pose() {
        return pose;
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        tooltips.add(text.getString());
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        outlines.add(new Outline(x, y, width, height, color));
    }

    /** Item counts above one are drawn over the slot, as the game does. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is recorded; the game also draws the damage bar and the cooldown overlay.
        if (stack.getCount() > 1) {
            drawString(font, Integer.toString(stack.getCount()), x + 17 - font.width(Integer.toString(stack.getCount())),
                    y + 9, 0xFFFFFFFF, true);
        }
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth,
            int textureHeight) {
    }

    public void flush() {
    }

    /**
     * Scissor calls do nothing here, so text outside the rectangle is still recorded; the game
     * clips it.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }
}
