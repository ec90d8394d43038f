// Stand-in for Minecraft's SwimAroundGoal (class_1378): now and then a mob swims to a random spot of water nearby.
package net.minecraft;

public class class_1378 extends class_1379 {
    public class_1378(class_1314 mob, double speed, int chance) {
        super(mob, speed, chance);
    }

    @Override
    protected class_243 method_6302() {
        return class_5534.find(mob, 10, 7, null, p -> mob.method_37908().method_8316(p).method_15767(class_3486.field_15517));
    }
}
