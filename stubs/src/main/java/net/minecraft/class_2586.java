// Stand-in for Minecraft's BlockEntity (class_2586): only what the mods use.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    protected final class_2338 field_11867;
    private final class_2680 state;

    protected class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos;
        this.state = state;
    }

    public class_2591<?> method_11017() {
        return type;
    }
}
