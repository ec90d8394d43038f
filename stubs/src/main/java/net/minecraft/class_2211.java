// Stand-in for Minecraft's BambooBlock (class_2211): bamboo on bamboo ground.
package net.minecraft;

public class class_2211 extends class_2248 {
    public class_2211(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_2248.method_9541(6.5, 0, 6.5, 9.5, 16, 9.5);
    }

    @Override
    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        return world.method_8320(pos.method_10074()).method_26164(class_3481.field_15497);
    }

    /** Only in open air on bamboo ground. */
    @Override
    public class_2680 method_9605(class_1750 context) {
        if (!context.method_8045().method_8316(context.method_8037()).method_15769()) return null;
        class_2680 below = context.method_8045().method_8320(context.method_8037().method_10074());
        // Places itself on any bamboo ground; the game puts a shoot there and bamboo only atop a
        // shoot or bamboo.
        return below.method_26164(class_3481.field_15497) ? method_9564() : null;
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                  class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return !state.method_26184(world, pos) ? class_2246.field_10124.method_9564() : state;
    }
}
