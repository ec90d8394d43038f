// Stand-in for Minecraft's MoveIntoWaterGoal (class_1393): a water mob stranded on land heads for water nearby.
package net.minecraft;

public class class_1393 extends class_1352 {
    private final class_1314 mob;

    public class_1393(class_1314 mob) {
        this.mob = mob;
    }

    @Override
    public boolean method_6264() {
        return mob.method_24828() && !mob.method_37908().method_8316(mob.method_24515()).method_15767(class_3486.field_15517);
    }

    /** Goes to the first water within 2 blocks around (1 up or down). */
    @Override
    public void method_6269() {
        class_2338 at = mob.method_24515();
        for (class_2338 p : class_2338.method_10094(at.method_10263() - 2, at.method_10264() - 1, at.method_10260() - 2,
                at.method_10263() + 2, at.method_10264() + 1, at.method_10260() + 2)) {
            if (mob.method_37908().method_8316(p).method_15767(class_3486.field_15517)) {
                mob.method_5942().method_6337(p.method_10263() + 0.5, p.method_10264(), p.method_10260() + 0.5, 1.0);
                return;
            }
        }
    }

    @Override
    public boolean method_6266() {
        return false;
    }
}
