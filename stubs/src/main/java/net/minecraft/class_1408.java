// Stand-in for Minecraft's EntityNavigation (class_1408): finds a mob a path and walks it along it node by node.
package net.minecraft;

public abstract class class_1408 {
    protected final class_1308 entity;
    protected final class_1937 world;
    protected class_11 currentPath;
    protected double speed;
    private boolean canSwim;
    private final class_13 pathFinder;
    private int tick;
    private int lastProgressTick;
    private class_243 lastProgressPos = class_243.field_1353;

    public class_1408(class_1308 entity, class_1937 world) {
        this.entity = entity;
        this.world = world;
        this.pathFinder = method_6336(400);
    }

    /** The path finder this navigation uses, visiting at most {@code maxVisited} nodes. */
    protected abstract class_13 method_6336(int maxVisited);

    public void method_6354(boolean canSwim) {
        this.canSwim = canSwim;
    }

    public boolean method_6350() {
        return canSwim;
    }

    public void method_6344(double speed) {
        this.speed = speed;
    }

    public class_11 method_6345() {
        return currentPath;
    }

    public void method_6340() {
        currentPath = null;
    }

    public boolean method_6357() {
        return currentPath == null || currentPath.method_46();
    }

    /** A path toward the point, searched within the mob's follow range; null when the mob can't look for one. */
    public class_11 method_6352(double x, double y, double z, int distance) {
        return method_6348(class_2338.method_49637(x, y, z), distance);
    }

    public class_11 method_6348(class_2338 target, int distance) {
        if (world.field_9236 || !entity.method_24828() && !entity.method_5799() && !entity.method_5740()) return null;
        float range = (float) entity.method_26825(class_5134.field_23717);
        class_2338 at = entity.method_24515();
        int r = (int) (range + 8);
        class_1950 region = new class_1950(world, at.method_10069(-r, -r, -r), at.method_10069(r, r, r));
        return pathFinder.method_52(region, entity, target, range, distance);
    }

    public boolean method_6337(double x, double y, double z, double speed) {
        return method_6334(method_6352(x, y, z, 1), speed);
    }

    public boolean method_6335(class_1297 target, double speed) {
        return method_6334(method_6348(target.method_24515(), 1), speed);
    }

    public boolean method_6334(class_11 path, double speed) {
        if (path == null || path.method_38() == 0) {
            currentPath = null;
            return false;
        }
        currentPath = path;
        this.speed = speed;
        lastProgressTick = tick;
        lastProgressPos = entity.method_19538();
        return true;
    }

    /**
     * One tick: the next node is taken once the mob is within reach of the current one; the mob's move
     * control is sent to the current node's floor. A mob that makes no headway for 100 ticks gives up.
     */
    public void method_6360() {
        tick++;
        if (method_6357()) return;
        class_9 node = currentPath.method_29301();
        double reach = entity.method_17681() > 0.75F ? entity.method_17681() / 2.0F : 0.75F - entity.method_17681() / 2.0F;
        if (Math.abs(entity.method_23317() - (node.field_40 + 0.5)) < reach && Math.abs(entity.method_23321() - (node.field_38 + 0.5)) < reach
                && Math.abs(entity.method_23318() - node.field_39) < 1.0) {
            currentPath.method_44();
            if (method_6357()) return;
            node = currentPath.method_29301();
        }
        if (entity.method_19538().method_1025(lastProgressPos) > 0.25) {
            lastProgressPos = entity.method_19538();
            lastProgressTick = tick;
        } else if (tick - lastProgressTick > 100) {
            method_6340();
            return;
        }
        entity.method_5962().method_6239(node.field_40 + 0.5, method_6347(node), node.field_38 + 0.5, speed);
    }

    /** The height the mob aims for at a node. */
    protected double method_6347(class_9 node) {
        class_2338 pos = node.method_22879();
        return world.method_8320(pos.method_10074()).method_26215() ? node.field_39 : class_14.method_60(world, pos);
    }
}
