// Stand-in for Minecraft's PolarBearEntity (class_1456): only what the mods use.
package net.minecraft;

public class class_1456 extends class_1429 {
    public class_1456(class_1299<? extends class_1456> type, class_1937 world) {
        super(type, world);
    }

    /** Swims, fights back when hurt, follows its parent as a baby, wanders and looks about. */
    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new class_1366(this, 1.25, true));
        field_6201.method_6277(4, new class_1353(this, 1.25));
        field_6201.method_6277(5, new class_1379(this, 1.0));
        field_6201.method_6277(6, new class_1361(this, class_1657.class, 6.0F));
        field_6201.method_6277(7, new class_1376(this));
        field_6185.method_6277(1, new class_1399(this));
    }

    public static class_5132.class_5133 method_26891() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 30.0)
                .method_26868(class_5134.field_23717, 20.0)
                .method_26868(class_5134.field_23719, 0.25)
                .method_26868(class_5134.field_23721, 6.0);
    }

    @Override
    public class_1296 method_5613(class_3218 world, class_1296 mate) {
        return (class_1456) method_5864().method_5883(world);
    }
}
