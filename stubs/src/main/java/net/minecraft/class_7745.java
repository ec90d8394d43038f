// Stand-in for Minecraft's ExperimentalWarningScreen (class_7745): asks whether to go on with experimental settings.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_7745 extends class_437 {
    private final BooleanConsumer callback;

    /**
     * Unlike the game's screen, this takes no enabled packs and draws only its two buttons, with
     * no warning text.
     */
    public class_7745(BooleanConsumer callback) {
        super(class_2561.method_43470("Experimental Settings"));
        this.callback = callback;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Proceed"), b -> callback.accept(true))
                .method_46434(field_22789 / 2 - 102, field_22790 - 40, 100, 20).method_46431());
        method_37063(class_4185.method_46430(class_5244.field_24339, b -> callback.accept(false))
                .method_46434(field_22789 / 2 + 2, field_22790 - 40, 100, 20).method_46431());
    }

    @Override
    public void method_25419() {
        callback.accept(false);
    }
}
