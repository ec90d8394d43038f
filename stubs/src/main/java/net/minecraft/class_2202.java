// Stand-in for Minecraft's BambooShootBlock (class_2202): young bamboo on bamboo ground.
package net.minecraft;

public class class_2202 extends class_2248 {
    public class_2202(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_2248.method_9541(4, 0, 4, 12, 12, 12);
    }

    @Override
    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        return world.method_8320(pos.method_10074()).method_26164(class_3481.field_15497);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                  class_1936 world, class_2338 pos, class_2338 neighborPos) {
        // Bamboo above doesn't turn the shoot into bamboo here, unlike in the game.
        return !state.method_26184(world, pos) ? class_2246.field_10124.method_9564() : state;
    }
}
