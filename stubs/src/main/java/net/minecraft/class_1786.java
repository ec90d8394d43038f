// Stand-in for Minecraft's FlintAndSteelItem (class_1786): lights fire in front of the clicked face.
package net.minecraft;

public class class_1786 extends class_1792 {
    public class_1786(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037().method_10093(context.method_8038());
        class_2680 fire = class_2246.field_10036.method_9564();
        if (!world.method_22347(pos) || !fire.method_26184(world, pos)) return class_1269.field_5814;
        // Unlike Minecraft's item, this plays no sound and never wears the item.
        world.method_8652(pos, fire, 11);
        return class_1269.method_29236(world.method_8608());
    }
}
