// Stand-in for Minecraft's MoveControl (class_1335): only what the mods use.
package net.minecraft;

public class class_1335 {
    protected final class_1308 field_6371;
    protected double field_6370;
    protected double field_6369;
    protected double field_6367;
    protected double field_6372;
    private boolean moving;

    public class_1335(class_1308 entity) {
        this.field_6371 = entity;
    }

    public boolean method_6241() {
        return moving;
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
        this.moving = true;
    }

    /**
     * The real controller steers the mob and decides jumps from the collision shape of the block
     * ahead; the stand-in reads that shape but does not drive mobs.
     */
    public void method_6240() {
        class_1937 world = field_6371.method_37908();
        class_2338 pos = field_6371.method_24515();
        class_265 shape = world.method_8320(pos).method_26220(world, pos);
        throw new UnsupportedOperationException("stand-in: mob movement is not simulated (shape " + shape + ")");
    }
}
