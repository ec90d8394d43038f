// Stand-in for Minecraft's DrawContext (class_332): the headless game draws nothing, so these only keep the scissor stack and return text ends.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_332 {
    private final class_310 client;
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public class_332(class_310 client) {
        this.client = client;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_49601(int x, int y, int width, int height, int color) {
    }

    /** Draws a string with a shadow; returns the x where it ends. */
    public int method_25303(class_327 font, String text, int x, int y, int color) {
        return x + font.method_1727(text);
    }

    public int method_35720(class_327 font, class_5481 text, int x, int y, int color) {
        return x + font.method_30880(text);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
    }

    public void method_51440(class_327 font, class_2561 text, int x, int y, int width, int color) {
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    }

    public void method_49697(class_2960 texture, int x, int y, int width, int height, int sideSliceWidth,
            int sideSliceHeight, int centerSliceWidth, int centerSliceHeight, int u, int v) {
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    public void method_44380() {
        scissors.pop();
    }
}
