// Stand-in for Minecraft's TallPlantBlock (class_2320): a plant two blocks high, one state per half.
package net.minecraft;

public class class_2320 extends class_2261 {
    public static final class_2754<class_2756> field_10929 = class_2754.method_11850("half", class_2756.class);

    public class_2320(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(field_10929, class_2756.field_12607));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_10929);
    }

    /** The lower half needs fitting ground; the upper half needs the lower half below it. */
    @Override
    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        if (state.method_11654(field_10929) != class_2756.field_12609) {
            return super.method_9558(state, world, pos);
        }
        class_2680 below = world.method_8320(pos.method_10074());
        return below.method_27852(this) && below.method_11654(field_10929) == class_2756.field_12607;
    }

    /** Room for the upper half is needed to place the plant. */
    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2338 up = context.method_8037().method_10084();
        return context.method_8045().method_8320(up).method_26166(context) ? method_9564() : null;
    }

    /** The upper half follows the placed lower half, holding water where there is water. */
    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        class_2338 up = pos.method_10084();
        class_2680 upper = method_9564().method_11657(field_10929, class_2756.field_12609);
        if (upper.method_28498(class_2741.field_12508)) {
            upper = upper.method_11657(class_2741.field_12508, world.method_8316(up).method_15767(class_3486.field_15517));
        }
        world.method_8652(up, upper, 3);
    }

    /** Either half turns to air when its other half is gone; the lower half also when its ground is. */
    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                  class_1936 world, class_2338 pos, class_2338 neighborPos) {
        class_2756 half = state.method_11654(field_10929);
        class_2350 toOther = half == class_2756.field_12607 ? class_2350.field_11036 : class_2350.field_11033;
        if (direction == toOther && !(neighborState.method_27852(this) && neighborState.method_11654(field_10929) != half)) {
            return class_2246.field_10124.method_9564();
        }
        if (half == class_2756.field_12607 && direction == class_2350.field_11033 && !state.method_26184(world, pos)) {
            return class_2246.field_10124.method_9564();
        }
        return state;
    }
}
