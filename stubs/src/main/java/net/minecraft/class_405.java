// Stand-in for Minecraft's BackupPromptScreen (class_405): back up before going on, or not, or cancel.
package net.minecraft;

public class class_405 extends class_437 {
    private final class_437 parent;
    private final class_406 callback;
    private final class_2561 subtitle;

    public class_405(class_437 parent, class_406 callback, class_2561 title, class_2561 subtitle, boolean showEraseCache) {
        super(title);
        this.parent = parent;
        this.callback = callback;
        this.subtitle = subtitle;
    }

    @Override
    protected void method_25426() {
        int x = field_22789 / 2, y = field_22790 / 6 + 120;
        // showEraseCache is ignored. No erase-cache checkbox appears, and both proceed buttons
        // pass false for eraseCache, while Minecraft's screen shows that checkbox when asked.
        method_37063(class_4185.method_46430(class_2561.method_43470("Make Backup and Load"), b -> callback.proceed(true, false))
                .method_46434(x - 155, y, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("I know what I'm doing!"), b -> callback.proceed(false, false))
                .method_46434(x + 5, y, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> field_22787.method_1507(parent))
                .method_46434(x - 75, y + 24, 150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 50, 0xFFFFFF);
        context.method_27534(field_22793, subtitle, field_22789 / 2, 70, 0xFFFFFF);
    }

    @FunctionalInterface
    public interface class_406 {
        void proceed(boolean backup, boolean eraseCache);
    }
}
