// Stand-in for Minecraft's MoveControl (class_1335): steers a mob toward the point it was asked to go to.
package net.minecraft;

public class class_1335 {
    protected final class_1308 field_6371;
    protected double field_6370;
    protected double field_6369;
    protected double field_6367;
    protected double field_6372;
    /** 0: waiting, 1: moving to the point, 2: jumping. */
    protected int state;

    public class_1335(class_1308 entity) {
        this.field_6371 = entity;
    }

    public boolean method_6241() {
        return state == 1;
    }

    public double method_6236() {
        return field_6370;
    }

    public double method_6235() {
        return field_6369;
    }

    public double method_6237() {
        return field_6367;
    }

    public void method_6239(double x, double y, double z, double speed) {
        this.field_6370 = x;
        this.field_6369 = y;
        this.field_6367 = z;
        this.field_6372 = speed;
        if (state != 2) state = 1;
    }

    /**
     * Turns the mob toward the point and sets its walking speed; it jumps when the point is more than
     * a step higher close by, or when the block it stands in has a collision shape above its feet.
     */
    public void method_6240() {
        class_1308 mob = field_6371;
        if (state == 1) {
            state = 0;
            double dx = field_6370 - mob.method_23317(), dy = field_6369 - mob.method_23318(), dz = field_6367 - mob.method_23321();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
                mob.method_5930(0.0F);
                return;
            }
            mob.method_36456(method_6238(mob.method_36454(), (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F, 90.0F));
            float speed = (float) (field_6372 * mob.method_26825(class_5134.field_23719));
            mob.method_6125(speed);
            mob.method_5930(speed);
            class_1937 world = mob.method_37908();
            class_2338 pos = mob.method_24515();
            class_265 shape = world.method_8320(pos).method_26220(world, pos);
            if (dy > mob.method_49476() && dx * dx + dz * dz < Math.max(1.0F, mob.method_17681())
                    || !shape.method_1110() && mob.method_23318() < shape.method_1107().field_1325 + pos.method_10264()) {
                mob.jumpAsked = true;
                state = 2;
            }
        } else if (state == 2) {
            mob.method_5930((float) (field_6372 * mob.method_26825(class_5134.field_23719)));
            if (mob.method_24828()) state = 0;
        } else {
            mob.method_5930(0.0F);
        }
    }

    /** The angle {@code from} turned toward {@code to} by at most {@code max} degrees. */
    protected static float method_6238(float from, float to, float max) {
        float d = class_3532.method_15393(to - from);
        return from + Math.max(-max, Math.min(max, d));
    }
}
