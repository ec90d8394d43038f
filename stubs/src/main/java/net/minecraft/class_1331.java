// Stand-in for Minecraft's FlightMoveControl (class_1331): steers a flying mob through the air toward its point.
package net.minecraft;

public class class_1331 extends class_1335 {
    private final int maxPitchChange;
    private final boolean noGravity;

    public class_1331(class_1308 entity, int maxPitchChange, boolean noGravity) {
        super(entity);
        this.maxPitchChange = maxPitchChange;
        this.noGravity = noGravity;
    }

    /** While moving it has no gravity and climbs or sinks toward the point at its flying speed (walking speed on the ground). */
    @Override
    public void method_6240() {
        class_1308 mob = field_6371;
        if (state != 1) {
            if (!noGravity) mob.method_5875(false);
            mob.method_5976(0.0F);
            mob.method_5930(0.0F);
            return;
        }
        state = 0;
        mob.method_5875(true);
        double dx = field_6370 - mob.method_23317(), dy = field_6369 - mob.method_23318(), dz = field_6367 - mob.method_23321();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
            mob.method_5976(0.0F);
            mob.method_5930(0.0F);
            return;
        }
        mob.method_36456(method_6238(mob.method_36454(), (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F, 90.0F));
        float speed = (float) (field_6372 * mob.method_26825(mob.method_24828() ? class_5134.field_23719 : class_5134.field_23720));
        mob.method_6125(speed);
        mob.method_5930(speed);
        double h = Math.sqrt(dx * dx + dz * dz);
        mob.method_36457(method_6238(mob.method_36455(), (float) -(Math.atan2(dy, h) * 180.0 / Math.PI), maxPitchChange));
        mob.method_5976(dy > 0.0 ? speed : -speed);
    }
}
