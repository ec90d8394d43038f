// Stand-in for Minecraft's ClickableWidget (class_339): a widget with a position, size, label and tooltip.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364 {
    public static final class_2960 field_22757 = new class_2960("textures/gui/widgets.png");

    protected int field_22758;
    protected int field_22759;
    private int x;
    private int y;
    private class_2561 message;
    private class_7919 tooltip;
    private boolean focused;
    protected boolean field_22762;
    public boolean field_22763 = true;
    public boolean field_22764 = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        field_22762 = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        // Unlike vanilla, which shows the tooltip of a hovered or focused widget during rendering,
        // this stub only draws the widget, so a tooltip set through method_47400 is stored and
        // returned but never shown.
        method_48579(context, mouseX, mouseY, delta);
    }

    /** Draws the widget itself; by default its label, centred. */
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Only the centred label is drawn here; vanilla buttons also draw their background
        // texture, which this default never draws.
        class_327 font = class_310.method_1551().field_1772;
        context.method_27534(font, message, x + field_22758 / 2, y + (field_22759 - 8) / 2, field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    public class_7919 method_51254() {
        return tooltip;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return field_22758; }
    public int method_25364() { return field_22759; }
    public void method_46421(int x) { this.x = x; }
    public void method_46419(int y) { this.y = y; }

    public void method_48229(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean method_25370() { return focused; }
    public void method_25365(boolean focused) { this.focused = focused; }

    /** Left button only, as vanilla. */
    protected boolean method_25351(int button) {
        return button == 0;
    }

    protected boolean method_25361(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return method_25361(mouseX, mouseY);
    }

    public void method_25348(double mouseX, double mouseY) {
    }

    public void method_25357(double mouseX, double mouseY) {
    }

    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (field_22763 && field_22764 && method_25351(button) && method_25361(mouseX, mouseY)) {
            method_25354(class_310.method_1551().method_1483());
            method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (method_25351(button)) {
            method_25357(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (method_25351(button)) {
            method_25349(mouseX, mouseY, deltaX, deltaY);
            return true;
        }
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double amount) {
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    /** The click sound. */
    public void method_25354(class_1144 sounds) {
        sounds.method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + (message == null ? "" : message.getString()) + (field_22763 ? "" : ", inactive") + "]";
    }
}
