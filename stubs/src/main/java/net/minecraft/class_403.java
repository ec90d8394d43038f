// Stand-in for Minecraft's NoticeScreen (class_403): a title, a message and one button that runs the action.
package net.minecraft;

public class class_403 extends class_437 {
    private final Runnable actionHandler;
    private final class_2561 notice;

    public class_403(Runnable actionHandler, class_2561 title, class_2561 notice) {
        super(title);
        this.actionHandler = actionHandler;
        this.notice = notice;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_5244.field_24339, b -> actionHandler.run())
                .method_46434(field_22789 / 2 - 100, Math.min(field_22790 / 2 + 40, field_22790 - 30), 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 70, 0xFFFFFF);
        // The notice is drawn as one centred line here, while Minecraft's NoticeScreen wraps it
        // over several lines.
        context.method_27534(field_22793, notice, field_22789 / 2, 90, 0xFFFFFF);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
