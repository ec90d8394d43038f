// Stand-in for Minecraft's EntityNavigation (class_1408): only what the mods use.
package net.minecraft;

public abstract class class_1408 {
    protected final class_1308 entity;
    protected final class_1937 world;
    protected class_11 currentPath;
    protected double speed;
    private boolean canSwim;

    public class_1408(class_1308 entity, class_1937 world) {
        this.entity = entity;
        this.world = world;
    }

    public void method_6354(boolean canSwim) {
        this.canSwim = canSwim;
    }

    public class_11 method_6345() {
        return currentPath;
    }

    public void method_6340() {
        currentPath = null;
    }

    /** A path toward the point; path finding is host machinery the stand-in does not run. */
    public class_11 method_6352(double x, double y, double z, int distance) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean method_6334(class_11 path, double speed) {
        if (path == null) {
            currentPath = null;
            return false;
        }
        currentPath = path;
        this.speed = speed;
        return true;
    }
}
