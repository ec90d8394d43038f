// Stand-in for Minecraft's SwimGoal (class_1347): a mob in water deeper than it stands keeps its head up by jumping.
package net.minecraft;

import java.util.EnumSet;

public class class_1347 extends class_1352 {
    private final class_1308 mob;

    public class_1347(class_1308 mob) {
        this.mob = mob;
        method_6265(EnumSet.of(class_4134.field_18407));
        mob.method_5942().method_6354(true);
    }

    /** In water that reaches above the mob's swim height. */
    @Override
    public boolean method_6264() {
        if (!mob.method_5799()) return false;
        class_1937 world = mob.method_37908();
        class_2338 p = mob.method_24515();
        while (world.method_8316(p.method_10084()).method_15767(class_3486.field_15517)) p = p.method_10084();
        return p.method_10264() + 0.9 - mob.method_23318() > mob.method_29241();
    }

    @Override
    public void method_6268() {
        if (mob.method_6051().method_43057() < 0.8F) mob.jumpAsked = true;
    }
}
