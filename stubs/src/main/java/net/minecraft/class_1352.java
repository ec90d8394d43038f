// Stand-in for Minecraft's Goal (class_1352): only what the mods use.
package net.minecraft;

import java.util.EnumSet;

public abstract class class_1352 {
    private final EnumSet<class_4134> controls = EnumSet.noneOf(class_4134.class);

    /** Whether the goal may start now. */
    public abstract boolean method_6264();

    /** Whether a running goal keeps going; by default the start condition again. */
    public boolean method_6266() {
        return method_6264();
    }

    public void method_6269() {
    }

    public void method_6268() {
    }

    public void method_6265(EnumSet<class_4134> controls) {
        this.controls.clear();
        this.controls.addAll(controls);
    }

    /** The controls a goal claims while it runs. */
    public enum class_4134 {
        field_18405
    }
}
