// Stand-in for Minecraft's VideoOptionsScreen (class_446): the video settings, an option list and Done.
package net.minecraft;

public class class_446 extends class_437 {
    private final class_437 parent;
    private final class_315 options;
    private class_353 field_2639;

    public class_446(class_437 parent, class_315 options) {
        super(class_2561.method_43470("Video Settings"));
        this.parent = parent;
        this.options = options;
    }

    @Override
    protected void method_25426() {
        field_2639 = new class_353(field_22787, field_22789, field_22790, 32, field_22790 - 32, 25);
        field_2639.method_20406(options.method_42503());
        method_37063(field_2639);
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 - 27, 200, 20).method_46431());
    }

    /**
     * Only returns to the parent; Minecraft's options screen also saves the options when removed.
     */
    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
