// Stand-in for Minecraft's WolfEntityRenderer (class_969): only what the mods use.
package net.minecraft;

public class class_969 extends class_927<class_1493, class_597<class_1493>> {
    public class_969(class_5617.class_5618 ctx) {
        super(ctx, new class_597<>(ctx.method_32167(new class_5601(new class_2960("wolf"), "main")),
                false, 0.0F, 0.0F, 2.0F, 2.0F, 24), 0.5F);
    }

    public class_2960 method_4165(class_1493 wolf) {
        // Fixed texture; Minecraft's varies with tame and angry state.
        return new class_2960("textures/entity/wolf/wolf.png");
    }

    @Override
    public class_2960 method_3931(class_1493 wolf) {
        return method_4165(wolf);
    }
}
