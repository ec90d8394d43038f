// Stand-in for Minecraft's PolarBearEntityRenderer (class_937): only what the mods use.
package net.minecraft;

public class class_937 extends class_927<class_1456, class_597<class_1456>> {
    public class_937(class_5617.class_5618 ctx) {
        super(ctx, new class_597<>(ctx.method_32167(new class_5601(new class_2960("polar_bear"), "main")),
                false, 0.0F, 0.0F, 2.0F, 2.0F, 24), 0.9F);
    }

    public class_2960 method_4097(class_1456 bear) {
        return new class_2960("textures/entity/bear/polarbear.png");
    }

    @Override
    public class_2960 method_3931(class_1456 bear) {
        return method_4097(bear);
    }

    protected void method_4099(class_1456 bear, class_4587 matrices, float tickDelta) {
        super.method_4042(bear, matrices, tickDelta);
    }

    @Override
    protected void method_4042(class_1456 bear, class_4587 matrices, float tickDelta) {
        // No scaling here; Minecraft's scales the polar bear model by 1.2.
        method_4099(bear, matrices, tickDelta);
    }
}
