// Stand-in helper: the goals and attributes the game's cow and goat share (no class of the game).
package net.minecraft;

public abstract class Grazer extends class_1429 {
    protected Grazer(class_1299<? extends Grazer> type, class_1937 world) {
        super(type, world);
    }

    /** Swims, panics when hurt, breeds, follows its parent as a baby, wanders and looks about. */
    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new class_1374(this, 2.0));
        field_6201.method_6277(2, new class_1341(this, 1.0));
        field_6201.method_6277(4, new class_1353(this, 1.25));
        field_6201.method_6277(5, new class_1394(this, 1.0));
        field_6201.method_6277(6, new class_1361(this, class_1657.class, 6.0F));
        field_6201.method_6277(7, new class_1376(this));
    }

    static class_5132.class_5133 attributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 10.0)
                .method_26868(class_5134.field_23719, 0.2);
    }
}
