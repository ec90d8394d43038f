// Stand-in for Minecraft's ConfirmScreen (class_410): a question answered yes or no through its callback.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_410 extends class_437 {
    private final BooleanConsumer callback;
    private final class_2561 message;

    public class_410(BooleanConsumer callback, class_2561 title, class_2561 message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void method_25426() {
        int x = field_22789 / 2, y = field_22790 / 6 + 96;
        method_37063(class_4185.method_46430(class_2561.method_43470("Yes"), b -> callback.accept(true))
                .method_46434(x - 155, y, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("No"), b -> callback.accept(false))
                .method_46434(x + 5, y, 150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 70, 0xFFFFFF);
        // The message is drawn as one centred line here, while Minecraft's ConfirmScreen wraps it
        // over several lines.
        context.method_27534(field_22793, message, field_22789 / 2, 90, 0xFFFFFF);
    }
}
