// Stand-in for Minecraft's GoatEntityRenderer (class_6256): only what the mods use.
package net.minecraft;

public class class_6256 extends class_927<class_6053, class_597<class_6053>> {
    public class_6256(class_5617.class_5618 ctx) {
        // A plain quadruped with no horns. The game draws goats with its own goat model.
        super(ctx, new class_597<>(ctx.method_32167(new class_5601(new class_2960("goat"), "main")),
                false, 0.0F, 0.0F, 2.0F, 2.0F, 24), 0.7F);
    }

    public class_2960 method_35800(class_6053 goat) {
        return new class_2960("textures/entity/goat/goat.png");
    }

    @Override
    public class_2960 method_3931(class_6053 goat) {
        return method_35800(goat);
    }
}
