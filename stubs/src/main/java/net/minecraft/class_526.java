// Stand-in for Minecraft's SelectWorldScreen (class_526): the saved worlds, each a button that opens it, and Create New World.
package net.minecraft;

public class class_526 extends class_437 {
    protected final class_437 field_3221;

    public class_526(class_437 parent) {
        super(class_2561.method_43470("Select World"));
        this.field_3221 = parent;
    }

    @Override
    protected void method_25426() {
        int y = 32;
        // Here each save is one button that opens it, while the game shows a searchable list with
        // Play, Edit and Delete buttons.
        for (String name : field_22787.method_1586().levelNames()) {
            method_37063(class_4185.method_46430(class_2561.method_43470(name), b -> field_22787.method_41735().method_41894(this, name))
                    .method_46434(field_22789 / 2 - 110, y, 220, 20).method_46431());
            y += 24;
        }
        method_37063(class_4185.method_46430(class_2561.method_43470("Create New World"), b -> class_525.method_31130(field_22787, this))
                .method_46434(field_22789 / 2 + 4, field_22790 - 28, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_5244.field_24335, b -> method_25419())
                .method_46434(field_22789 / 2 - 154, field_22790 - 28, 150, 20).method_46431());
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(field_3221);
    }
}
