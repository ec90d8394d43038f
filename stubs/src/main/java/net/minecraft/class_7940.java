// Stand-in for Minecraft's MultilineTextWidget (class_7940): text wrapped to a width, optionally centred.
package net.minecraft;

import java.util.List;

public class class_7940 extends class_339 {
    private final class_327 textRenderer;
    private int maxWidth = Integer.MAX_VALUE;
    private boolean centered;
    private List<class_5481> lines;

    public class_7940(class_2561 message, class_327 textRenderer) {
        super(0, 0, 0, 0, message);
        this.textRenderer = textRenderer;
        this.field_22763 = false;
        layOut();
    }

    public class_7940 method_48984(int maxWidth) {
        this.maxWidth = maxWidth;
        layOut();
        return this;
    }

    public class_7940 method_48981(boolean centered) {
        this.centered = centered;
        return this;
    }

    /** Wraps the text to the widest line it needs, at most maxWidth, and sizes the widget to it. */
    private void layOut() {
        lines = textRenderer.method_1728(method_25369(), maxWidth);
        int widest = 0;
        for (class_5481 line : lines) widest = Math.max(widest, textRenderer.method_30880(line));
        field_22758 = widest;
        field_22759 = lines.size() * textRenderer.field_2000;
    }

    @Override
    public void method_25355(class_2561 message) {
        super.method_25355(message);
        layOut();
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int y = method_46427();
        for (class_5481 line : lines) {
            int x = centered ? method_46426() + (field_22758 - textRenderer.method_30880(line)) / 2 : method_46426();
            // The text is always drawn white here, while the game's widget draws in a text colour
            // that can be set and is white by default.
            context.method_35720(textRenderer, line, x, y, 0xFFFFFF);
            y += textRenderer.field_2000;
        }
    }
}
