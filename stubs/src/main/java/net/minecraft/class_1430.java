// Stand-in for Minecraft's CowEntity (class_1430): only what the mods use.
package net.minecraft;

public class class_1430 extends Grazer {
    public class_1430(class_1299<? extends class_1430> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26883() {
        return attributes();
    }

    public class_1430 method_6483(class_3218 world, class_1296 mate) {
        return (class_1430) method_5864().method_5883(world);
    }

    @Override
    public class_1296 method_5613(class_3218 world, class_1296 mate) {
        return method_6483(world, mate);
    }
}
