// Stand-in for Minecraft's SliderWidget (class_357): a 0..1 value set by clicking, dragging or the arrow keys.
package net.minecraft;

/**
 * Unlike a vanilla slider, nothing here draws the track or the handle: rendering falls to
 * class_339's default, which draws only the centred label.
 */
public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25347(mouseX);
    }

    @Override
    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
        method_25347(mouseX);
    }

    @Override
    public void method_25357(double mouseX, double mouseY) {
        method_25354(class_310.method_1551().method_1483());
    }

    /** Left and right arrows move the handle by one pixel's worth of value. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        boolean left = keyCode == 263;
        if (left || keyCode == 262) {
            method_25345(field_22753 + (left ? -1.0f : 1.0f) / (field_22758 - 8));
            return true;
        }
        return false;
    }

    private void method_25347(double mouseX) {
        method_25345((mouseX - (method_46426() + 4)) / (field_22758 - 8));
    }

    private void method_25345(double value) {
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, value));
        if (old != field_22753) method_25344();
        method_25346();
    }
}
