// Stand-in for Minecraft's TabNavigationWidget (class_8089): the row of tabs of a screen, and which one is selected.
package net.minecraft;

import java.util.List;
import java.util.function.IntConsumer;

public class class_8089 implements class_364, class_4068 {
    private final List<class_2561> tabs;
    private final IntConsumer onSelect;
    private int selected;

    public class_8089(List<class_2561> tabs, int selected, IntConsumer onSelect) {
        this.tabs = List.copyOf(tabs);
        this.selected = selected;
        this.onSelect = onSelect;
    }

    /** Shows the tab at the index; the click sound only when a player chose it. */
    public void method_48987(int index, boolean clickSound) {
        if (index < 0 || index >= tabs.size()) return;
        if (clickSound) class_310.method_1551().method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
        selected = index;
        onSelect.accept(index);
    }

    public int selected() {
        return selected;
    }

    public List<class_2561> tabs() {
        return tabs;
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
