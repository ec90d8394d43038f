// Stand-in for Minecraft's SnowyBlock (class_2493): a block that shows snow when snow lies on it.
package net.minecraft;

public class class_2493 extends class_2248 {
    public static final class_2746 field_11522 = class_2741.field_12512;

    public class_2493(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(field_11522, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11522);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                  class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return direction == class_2350.field_11036
                ? state.method_11657(field_11522, neighborState.method_26164(class_3481.field_29823))
                : state;
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2680 above = context.method_8045().method_8320(context.method_8037().method_10084());
        return method_9564().method_11657(field_11522, above.method_26164(class_3481.field_29823));
    }
}
