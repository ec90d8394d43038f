// Stand-in for Minecraft's ChestBlock (class_2281): a chest, facing one way, single or half of a double, with its block entity.
package net.minecraft;

public class class_2281 extends class_2248 implements class_2343 {
    public class_2281(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(class_2741.field_12481, class_2350.field_11043)
                .method_11657(class_2741.field_12506, class_2745.field_12569).method_11657(class_2741.field_12508, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(class_2741.field_12481, class_2741.field_12506, class_2741.field_12508);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new class_2595(pos, state);
    }
}
