// Stand-in for Minecraft's Screen (class_437): keeps its title, children and drawables, and hands input to its widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public abstract class class_437 implements class_4068, class_4069 {
    protected final class_2561 field_22785;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private List<class_5481> tooltip;
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 method_25440() {
        return field_22785;
    }

    /** Sets the screen up for a window size: children are cleared and rebuilt by init. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        // Only AFTER_INIT fires in this stub, while Fabric API also fires ScreenEvents.BEFORE_INIT
        // ahead of the screen's own init.
        method_25426();
        // Fabric API's screen events fire here, after the screen's own init.
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    /** Re-runs init at the same size, as a resize does. */
    public void method_25410(class_310 client, int width, int height) {
        method_25423(client, width, height);
    }

    protected void method_41843() {
        method_37067();
        method_25426();
    }

    protected void method_25426() {
    }

    protected void method_37067() {
        children.clear();
        drawables.clear();
        focused = null;
    }

    public <T extends class_364 & class_4068> T method_37063(T child) {
        drawables.add(child);
        children.add(child);
        return child;
    }

    public List<? extends class_364> method_25396() {
        return Collections.unmodifiableList(children);
    }

    public void method_47414(List<class_5481> tooltip) {
        this.tooltip = tooltip;
    }

    /** The tooltip set during the last render, or null. */
    public List<class_5481> tooltip() {
        return tooltip;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        tooltip = null;
        for (class_4068 d : new ArrayList<>(drawables)) d.method_25394(context, mouseX, mouseY, delta);
        if (tooltip == null) {
            for (class_364 c : class_4069.shown(children)) {
                if (c instanceof class_339 w && w.field_22764 && w.field_22762 && w.method_51254() != null) {
                    tooltip = w.method_51254().method_47405(field_22787);
                }
            }
        }
    }

    public void method_25420(class_332 context) {
        // One flat colour fills the screen here, while Minecraft draws a dark vertical gradient
        // over a world and a textured background otherwise.
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    public void method_25393() {
    }

    public void method_25432() {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25422() {
        return true;
    }

    public boolean method_25421() {
        return true;
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only class_339 and class_8089 children receive clicks here, and scrolling below reaches
        // only class_339, while Minecraft's ParentElement hands these events to any child element.
        for (class_364 c : new ArrayList<>(children)) {
            if (c instanceof class_339 w && w.method_25402(mouseX, mouseY, button)) {
                focus(c);
                if (button == 0) dragging = true;
                return true;
            }
            if (c instanceof class_8089 tabs && tabs.method_25402(mouseX, mouseY, button)) {
                focus(c);
                return true;
            }
        }
        return false;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) dragging = false;
        return focused instanceof class_339 w && w.method_25406(mouseX, mouseY, button);
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return dragging && button == 0 && focused instanceof class_339 w && w.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    public boolean method_25401(double mouseX, double mouseY, double amount) {
        for (class_364 c : children) {
            if (c instanceof class_339 w && w.method_25405(mouseX, mouseY) && w.method_25401(mouseX, mouseY, amount)) return true;
        }
        return false;
    }

    /** Escape closes the screen when it allows; other keys go to the focused widget. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        // No Tab or arrow-key focus navigation happens in this stub, while Minecraft's Screen
        // moves focus between widgets with those keys.
        return focused instanceof class_339 w && w.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused instanceof class_339 w && w.method_25400(chr, modifiers);
    }

    public class_364 method_25399() {
        return focused;
    }

    public void method_25395(class_364 child) {
        focus(child);
    }

    private void focus(class_364 child) {
        if (focused instanceof class_339 old) old.method_25365(false);
        focused = child;
        if (child instanceof class_339 w) w.method_25365(true);
    }
}
