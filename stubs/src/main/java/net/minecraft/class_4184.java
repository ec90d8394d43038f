// Stand-in for Minecraft's Camera (class_4184): placed at the focused entity's eyes, facing its way.
package net.minecraft;

public class class_4184 {
    private class_1297 field_18711;
    private class_243 field_18712 = class_243.field_1353;
    private float yaw;
    private float pitch;

    /** Follows the focused entity (no interpolation between ticks, no third-person pull-back). */
    public void method_19321(class_1922 area, class_1297 focused, boolean thirdPerson, boolean inverseView, float tickDelta) {
        this.field_18711 = focused;
        this.method_19325(focused.method_36454(), focused.method_36455());
        this.method_19327(focused.method_23317(), focused.method_23318() + focused.method_5751(), focused.method_23321());
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    protected void method_19327(double x, double y, double z) {
        this.field_18712 = new class_243(x, y, z);
    }

    public class_243 method_19326() {
        return field_18712;
    }

    public float method_19329() {
        return pitch;
    }

    public float method_19330() {
        return yaw;
    }
}
