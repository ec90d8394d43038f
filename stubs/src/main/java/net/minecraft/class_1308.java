// Stand-in for Minecraft's MobEntity (class_1308): only what the mods use.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1308 extends class_1309 {
    protected final class_1355 field_6201;
    protected final class_1355 field_6185;
    protected class_1335 field_6207;
    protected class_1333 field_6206;
    protected class_1408 navigation;
    private class_1309 target;
    private boolean persistent;
    boolean jumpAsked;
    private final Map<class_7, Float> pathfindingPenalties = new EnumMap<>(class_7.class);

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.field_6201 = new class_1355();
        this.field_6185 = new class_1355();
        this.field_6207 = new class_1335(this);
        this.field_6206 = new class_1333(this);
        this.navigation = method_5965(world);
        if (world != null && !world.field_9236) {
            method_5959();
        }
    }

    public static class_5132.class_5133 method_26828() {
        return class_5132.method_26861()
                .method_26868(class_5134.field_23716, class_5134.field_23716.method_6228())
                .method_26868(class_5134.field_23719, class_5134.field_23719.method_6228())
                .method_26868(class_5134.field_23724, class_5134.field_23724.method_6228())
                .method_26868(class_5134.field_23718, class_5134.field_23718.method_6228())
                .method_26868(class_5134.field_23717, 16.0)
                .method_26868(class_5134.field_23722, class_5134.field_23722.method_6228());
    }

    protected class_1408 method_5965(class_1937 world) {
        return new class_1409(this, world);
    }

    protected void method_5959() {
    }

    public class_1408 method_5942() {
        return navigation;
    }

    public class_1335 method_5962() {
        return field_6207;
    }

    public class_1333 method_5988() {
        return field_6206;
    }

    /** The goals and the target goals now running (the stand-in game's entity view shows them). */
    public java.util.List<class_1352> runningGoals() {
        java.util.List<class_1352> out = new java.util.ArrayList<>(field_6185.method_35115());
        out.addAll(field_6201.method_35115());
        return out;
    }

    public class_1309 method_5968() {
        return target;
    }

    public void method_5980(class_1309 target) {
        this.target = target;
    }

    /** The mob's brain for one tick: target goals, goals, navigation, then the move, look and jump controls. */
    @Override
    protected void method_6023() {
        field_6185.method_6275();
        field_6201.method_6275();
        navigation.method_6360();
        field_6207.method_6240();
        field_6206.method_6231();
        method_6100(jumpAsked);
        jumpAsked = false;
    }

    /** Hits the target for the mob's attack damage. */
    @Override
    public boolean method_6121(class_1297 target) {
        return target.method_5643(method_48923().method_48812(this), (float) method_26825(class_5134.field_23721));
    }

    /** How far the mob turns its head up or down in a tick. */
    public int method_5978() {
        return 40;
    }

    /** How far the mob turns its head sideways in a tick. */
    public int method_5986() {
        return 10;
    }

    public float method_5947(class_7 nodeType) {
        return pathfindingPenalties.getOrDefault(nodeType, nodeType.method_11());
    }

    public void method_5941(class_7 nodeType, float penalty) {
        pathfindingPenalties.put(nodeType, penalty);
    }

    public boolean method_5934() {
        return false;
    }

    public void method_5971() {
        persistent = true;
    }

    public boolean method_5979(class_1936 world, class_3730 reason) {
        return true;
    }

    /** Room to spawn: no fluid in the mob's box and no other living entity overlapping it. */
    public boolean method_5957(class_4538 world) {
        class_238 box = method_5829();
        class_2338.class_2339 p = new class_2338.class_2339();
        for (int x = class_3532.method_15357(box.field_1323); x < Math.ceil(box.field_1320); x++) {
            for (int y = class_3532.method_15357(box.field_1322); y < Math.ceil(box.field_1325); y++) {
                for (int z = class_3532.method_15357(box.field_1321); z < Math.ceil(box.field_1324); z++) {
                    if (!world.method_8316(p.method_10103(x, y, z)).method_15769()) {
                        return false;
                    }
                }
            }
        }
        return !(world instanceof class_1924 view) || view.method_8333(this, box, e -> e instanceof class_1309).isEmpty();
    }

    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 entityData,
            class_2487 nbt) {
        return entityData;
    }

    protected class_3414 method_5994() {
        return null;
    }
}
