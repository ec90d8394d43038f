// Stand-in for Minecraft's GoatEntity (class_6053): only what the mods use.
package net.minecraft;

/** The game's goat runs a brain; the stand-in's grazes as the cow does. */
public class class_6053 extends Grazer {
    public class_6053(class_1299<? extends class_6053> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_35179() {
        return attributes().method_26868(class_5134.field_23721, 2.0);
    }

    public class_6053 method_35177(class_3218 world, class_1296 mate) {
        return (class_6053) method_5864().method_5883(world);
    }

    @Override
    public class_1296 method_5613(class_3218 world, class_1296 mate) {
        return method_35177(world, mate);
    }
}
