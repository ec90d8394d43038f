// Stand-in for Minecraft's AquaticMoveControl (class_5757): steers a swimmer through the water, pitching toward its point.
package net.minecraft;

public class class_5757 extends class_1335 {
    private final int pitchChange;
    private final int yawChange;
    private final float speedInWater;
    private final float speedInAir;
    private final boolean buoyant;

    public class_5757(class_1308 entity, int pitchChange, int yawChange, float speedInWater, float speedInAir,
            boolean buoyant) {
        super(entity);
        this.pitchChange = pitchChange;
        this.yawChange = yawChange;
        this.speedInWater = speedInWater;
        this.speedInAir = speedInAir;
        this.buoyant = buoyant;
    }

    @Override
    public void method_6240() {
        class_1308 mob = field_6371;
        if (buoyant && mob.method_5799()) mob.method_18799(mob.method_18798().method_1031(0.0, 0.005, 0.0));
        // Stops by zeroing movement, upward and forward speed; Minecraft's control also zeroes
        // sideways speed.
        if (state != 1 || mob.method_5942().method_6357()) {
            mob.method_6125(0.0F);
            mob.method_5976(0.0F);
            mob.method_5930(0.0F);
            return;
        }
        double dx = field_6370 - mob.method_23317(), dy = field_6369 - mob.method_23318(), dz = field_6367 - mob.method_23321();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
            mob.method_5930(0.0F);
            return;
        }
        mob.method_36456(method_6238(mob.method_36454(), (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F, yawChange));
        mob.field_6283 = mob.method_36454();
        mob.field_6241 = mob.method_36454();
        float speed = (float) (field_6372 * mob.method_26825(class_5134.field_23719));
        if (!mob.method_5799()) {
            // Out of water the speed is not scaled down by how far the mob still has to turn, as
            // Minecraft's control does.
            mob.method_6125(speed * speedInAir);
            return;
        }
        mob.method_6125(speed * speedInWater);
        float pitch = Math.max(-pitchChange, Math.min(pitchChange,
                (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI)));
        mob.method_36457(method_6238(mob.method_36455(), pitch, 5.0F));
        float rad = mob.method_36455() * (float) Math.PI / 180.0F;
        mob.method_5930((float) Math.cos(rad) * speed);
        mob.method_5976((float) -Math.sin(rad) * speed);
    }
}
