// Stand-in for Minecraft's OcelotEntityRenderer (class_3683): only what the mods use.
package net.minecraft;

public class class_3683 extends class_927<class_3701, class_597<class_3701>> {
    public class_3683(class_5617.class_5618 ctx) {
        super(ctx, new class_597<>(ctx.method_32167(new class_5601(new class_2960("ocelot"), "main")),
                false, 0.0F, 0.0F, 2.0F, 2.0F, 24), 0.4F);
    }

    public class_2960 method_16046(class_3701 ocelot) {
        return new class_2960("textures/entity/cat/ocelot.png");
    }

    @Override
    public class_2960 method_3931(class_3701 ocelot) {
        return method_16046(ocelot);
    }
}
