// Stand-in for Minecraft's Mouse (class_312): the mouse position and the scroll callback.
package net.minecraft;

public class class_312 {
    private final class_310 client;
    private double x;
    private double y;

    public class_312(class_310 client) {
        this.client = client;
    }

    public double method_1603() {
        return x;
    }

    public double method_1604() {
        return y;
    }

    /** Moves the pointer (in scaled screen coordinates, as the window is headless). */
    public void moveTo(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** The wheel turned by that many notches, through the scroll callback. */
    public void scroll(double vertical) {
        method_1598(client.method_22683().method_4490(), 0, vertical);
    }

    /** The scroll callback: scrolls the open screen, or else moves the selected hotbar slot. */
    private void method_1598(long window, double horizontal, double vertical) {
        if (window != client.method_22683().method_4490() || client.method_18506() != null || vertical == 0) return;
        if (client.field_1755 != null) {
            client.field_1755.method_25401(x, y, vertical);
        } else if (client.field_1724 != null) {
            var inventory = client.field_1724.method_31548();
            inventory.field_7545 = Math.floorMod(inventory.field_7545 - (int) Math.signum(vertical), 9);
        }
    }
}
