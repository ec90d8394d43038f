// Stand-in for Minecraft's OptionListWidget (class_353): rows of option widgets, one or two a row.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_353 extends class_339 implements class_4069 {
    private final int itemHeight;
    private final List<class_339> widgets = new ArrayList<>();
    private int rows;

    public class_353(class_310 client, int width, int height, int top, int bottom, int itemHeight) {
        super(0, top, width, bottom - top, class_2561.method_43473());
        this.itemHeight = itemHeight;
    }

    /** A row with one option, the full width of two. */
    public int method_20406(class_7172<?> option) {
        widgets.add(option.createWidget(field_22758 / 2 - 155, rowY(), 310));
        return rows++;
    }

    /** A row with two options side by side (the second may be null). */
    public void method_20407(class_7172<?> first, class_7172<?> second) {
        widgets.add(first.createWidget(field_22758 / 2 - 155, rowY(), 150));
        if (second != null) widgets.add(second.createWidget(field_22758 / 2 + 5, rowY(), 150));
        rows++;
    }

    private int rowY() {
        return method_46427() + 4 + rows * itemHeight;
    }

    /** The option widgets, row by row. */
    public List<? extends class_364> method_25396() {
        return List.copyOf(widgets);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 w : widgets) w.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 w : widgets) if (w.method_25402(mouseX, mouseY, button)) return true;
        return false;
    }
}
