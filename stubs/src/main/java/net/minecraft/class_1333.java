// Stand-in for Minecraft's LookControl (class_1333): turns a mob's head toward what it was asked to look at.
package net.minecraft;

public class class_1333 {
    protected final class_1308 entity;
    protected float maxYawChange;
    protected float maxPitchChange;
    protected int lookTicks;
    protected double x, y, z;

    public class_1333(class_1308 entity) {
        this.entity = entity;
    }

    public void method_6226(class_1297 target, float maxYawChange, float maxPitchChange) {
        method_6230(target.method_23317(), target.method_33571().field_1351, target.method_23321(), maxYawChange, maxPitchChange);
    }

    public void method_6230(double x, double y, double z, float maxYawChange, float maxPitchChange) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.maxYawChange = maxYawChange;
        this.maxPitchChange = maxPitchChange;
        this.lookTicks = 2;
    }

    /** Turns the head (and pitch) a step toward the point while asked; otherwise the head comes back to the body. */
    public void method_6231() {
        if (lookTicks > 0) {
            lookTicks--;
            class_243 eye = entity.method_33571();
            double dx = x - eye.field_1352, dy = y - eye.field_1351, dz = z - eye.field_1350;
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            float pitch = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI);
            entity.field_6241 = class_1335.method_6238(entity.field_6241, yaw, maxYawChange);
            entity.method_36457(class_1335.method_6238(entity.method_36455(), pitch, maxPitchChange));
        } else {
            entity.field_6241 = class_1335.method_6238(entity.field_6241, entity.method_36454(), 10.0F);
        }
    }

    public boolean method_38970() {
        return lookTicks > 0;
    }
}
