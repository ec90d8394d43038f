// Stand-in for Minecraft's OcelotEntity (class_3701): only what the mods use.
package net.minecraft;

public class class_3701 extends class_1429 {
    public class_3701(class_1299<? extends class_3701> type, class_1937 world) {
        super(type, world);
    }

    /** Swims, attacks its target, breeds, wanders and looks about. */
    @Override
    protected void method_5959() {
        // Fewer goals than the game's ocelot, which also has tempting, pouncing and hunting of
        // chickens and turtles.
        field_6201.method_6277(1, new class_1347(this));
        field_6201.method_6277(8, new class_1366(this, 1.0, true));
        field_6201.method_6277(9, new class_1341(this, 0.8));
        field_6201.method_6277(10, new class_1394(this, 0.8));
        field_6201.method_6277(11, new class_1361(this, class_1657.class, 10.0F));
    }

    public static class_5132.class_5133 method_26887() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 10.0)
                .method_26868(class_5134.field_23719, 0.3)
                .method_26868(class_5134.field_23721, 3.0);
    }

    public class_3701 method_16104(class_3218 world, class_1296 mate) {
        return (class_3701) method_5864().method_5883(world);
    }

    @Override
    public class_1296 method_5613(class_3218 world, class_1296 mate) {
        return method_16104(world, mate);
    }
}
