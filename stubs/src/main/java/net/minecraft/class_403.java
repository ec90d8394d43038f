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

    /** The message under the title. */
    public class_2561 notice() {
        return notice;
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
