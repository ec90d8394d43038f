// Stand-in for Minecraft's GameMenuScreen (class_433): the menu Escape opens in a world.
package net.minecraft;

public class class_433 extends class_437 {
    public class_433(boolean showMenu) {
        super(class_2561.method_43470("Game Menu"));
    }

    @Override
    protected void method_25426() {
        // showMenu is ignored, while Minecraft builds no buttons when it is false.
        int y = field_22790 / 4 + 8;
        method_37063(class_4185.method_46430(class_2561.method_43470("Back to Game"), b -> field_22787.method_1507(null))
                .method_46434(field_22789 / 2 - 102, y + 24 - 16, 204, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Options..."), b -> field_22787.method_1507(new class_429(this, field_22787.field_1690)))
                .method_46434(field_22789 / 2 - 102, y + 96 - 16, 204, 20).method_46431());
    }
}
