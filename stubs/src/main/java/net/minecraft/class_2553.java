// Stand-in for Minecraft's LilyPadBlock (class_2553): a plant resting on still water.
package net.minecraft;

public class class_2553 extends class_2261 {
    protected class_2553(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_2248.method_9541(1, 0, 1, 15, 1.5, 15);
    }

    /** Floats on water with nothing liquid above. */
    @Override
    protected boolean method_9695(class_2680 floor, class_1922 world, class_2338 pos) {
        return world.method_8316(pos).method_15772() == class_3612.field_15910
                && world.method_8316(pos.method_10084()).method_15769();
    }
}
