// Stand-in for Minecraft's TitleScreen (class_442): the menu a game starts on.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43470("Title Screen"));
    }

    @Override
    protected void method_25426() {
        // Only three buttons exist here, while Minecraft's title screen also has Multiplayer,
        // Realms and more.
        int y = field_22790 / 4 + 48;
        method_37063(class_4185.method_46430(class_2561.method_43470("Singleplayer"), b -> field_22787.method_1507(new class_526(this)))
                .method_46434(field_22789 / 2 - 100, y, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Options..."), b -> field_22787.method_1507(new class_429(this, field_22787.field_1690)))
                .method_46434(field_22789 / 2 - 100, y + 72 - 12, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Quit Game"), b -> field_22787.method_1592())
                .method_46434(field_22789 / 2 - 100, y + 72 + 12, 200, 20).method_46431());
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
