// Stand-in for Minecraft's DrawContext (class_332): the headless game draws nothing; it keeps what was drawn where (text and textures) and the scissor stack.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class class_332 {
    private final class_310 client;
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<Item> drawn = new ArrayList<>();

    private int clips;

    /** One thing drawn: a text (texture null) or a region (u, v) of a texture, its box on screen, and the scissor it was drawn in (0 none). */
    public record Item(int x, int y, int w, int h, String text, class_2960 texture, int u, int v, int clip) {}

    public class_332(class_310 client) {
        this.client = client;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_49601(int x, int y, int width, int height, int color) {
    }

    /** Draws a string with a shadow; returns the x where it ends. */
    /** What this frame drew, in order; what the scissor cut away is left out. */
    public List<Item> drawn() {
        return drawn;
    }

    private void add(Item item) {
        int[] s = scissors.peek();
        if (item.w() <= 0 || s != null && (item.x() + item.w() <= s[0] || item.x() >= s[2] || item.y() + item.h() <= s[1] || item.y() >= s[3])) return;
        drawn.add(s == null ? item : new Item(item.x(), item.y(), item.w(), item.h(), item.text(), item.texture(), item.u(), item.v(), s[4]));
    }

    private int text(class_327 font, String text, int x, int y) {
        int w = font.method_1727(text);
        add(new Item(x, y, w, font.field_2000, text, null, 0, 0, 0));
        return x + w;
    }

    public int method_25303(class_327 font, String text, int x, int y, int color) {
        return text(font, text, x, y);
    }

    public int method_35720(class_327 font, class_5481 text, int x, int y, int color) {
        StringBuilder sb = new StringBuilder();
        text.accept((i, s, cp) -> { sb.appendCodePoint(cp); return true; });
        return text(font, sb.toString(), x, y);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        text(font, text, centerX - font.method_1727(text) / 2, y);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_25300(font, text.getString(), centerX, y, color);
    }

    public void method_51440(class_327 font, class_2561 text, int x, int y, int width, int color) {
        for (class_5481 line : font.method_1728(text, width)) {
            method_35720(font, line, x, y, color);
            y += font.field_2000;
        }
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        add(new Item(x, y, width, height, null, texture, (int) u, (int) v, 0));
    }

    public void method_49697(class_2960 texture, int x, int y, int width, int height, int sideSliceWidth,
            int sideSliceHeight, int centerSliceWidth, int centerSliceHeight, int u, int v) {
        add(new Item(x, y, width, height, null, texture, u, v, 0));
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {x1, y1, x2, y2, ++clips});
    }

    public void method_44380() {
        scissors.pop();
    }
}
