// Stand-in for Minecraft's ModelTransform (class_5603): a part's pivot and rotation.
package net.minecraft;

public final class class_5603 {
    public static final class_5603 field_27701 = new class_5603(0, 0, 0, 0, 0, 0);

    /**
     * Package-private here, while Minecraft's pivot and rotation fields are public, so only this
     * package can read a transform's values.
     */
    final float pivotX;
    final float pivotY;
    final float pivotZ;
    final float pitch;
    final float yaw;
    final float roll;

    private class_5603(float pivotX, float pivotY, float pivotZ, float pitch, float yaw, float roll) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
    }

    public static class_5603 method_32090(float pivotX, float pivotY, float pivotZ) {
        return new class_5603(pivotX, pivotY, pivotZ, 0, 0, 0);
    }

    public static class_5603 method_32091(float pivotX, float pivotY, float pivotZ, float pitch, float yaw, float roll) {
        return new class_5603(pivotX, pivotY, pivotZ, pitch, yaw, roll);
    }

    public static class_5603 method_32092(float pitch, float yaw, float roll) {
        return new class_5603(0, 0, 0, pitch, yaw, roll);
    }
}
