// Stand-in for Minecraft's KeybindsScreen (class_6599): every key binding in the controls, with the key it is bound to.
package net.minecraft;

public class class_6599 extends class_437 {
    private final class_437 parent;
    private final class_315 options;

    public class_6599(class_437 parent, class_315 options) {
        super(class_2561.method_43470("Key Binds"));
        this.parent = parent;
        this.options = options;
    }

    @Override
    protected void method_25426() {
        int y = 32;
        for (class_304 key : options.field_1839) {
            // Each binding is a button that does nothing when pressed. In the game, clicking a
            // binding waits for a new key to bind.
            method_37063(class_4185.method_46430(class_2561.method_43470(class_2561.method_43471(key.method_1431()).getString()
                    + ": " + key.method_16007().getString()), b -> {}).method_46434(field_22789 / 2 - 155, y, 310, 20).method_46431());
            y += 22;
        }
        method_37063(class_4185.method_46430(class_5244.field_24334, b -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 - 27, 200, 20).method_46431());
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
