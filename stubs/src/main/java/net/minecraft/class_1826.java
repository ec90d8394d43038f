// Stand-in for Minecraft's SpawnEggItem (class_1826): an item that spawns one entity type where it is used.
package net.minecraft;

public class class_1826 extends class_1792 {
    private final class_1299<?> type;
    private final int primaryColor;
    private final int secondaryColor;

    public class_1826(class_1299<? extends class_1308> type, int primaryColor, int secondaryColor,
            class_1792.class_1793 settings) {
        super(settings);
        this.type = type;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }

    public class_1299<?> method_8015(class_2487 nbt) {
        return type;
    }

    /**
     * On the server: the animal appears on the clicked face (in the block itself when that has no
     * collision), set up as a spawn-egg spawn; the egg is used up unless the player is in creative mode.
     */
    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        if (!(world instanceof class_3218 server)) return class_1269.field_5812;
        class_2338 pos = context.method_8037();
        if (!world.method_8320(pos).method_26220(world, pos).method_1110()) pos = pos.method_10093(context.method_8038());
        if (!(type.method_5883(server) instanceof class_1308 mob)) return class_1269.field_5811;
        mob.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, server.method_8409().method_43057() * 360.0F, 0.0F);
        mob.method_5943(server, server.method_8404(pos), class_3730.field_16465, null, null);
        server.method_30771(mob);
        if (context.method_8036() == null || !context.method_8036().method_7337()) context.method_8041().method_7934(1);
        return class_1269.field_21466;
    }
}
