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

    public void method_6270() {
    }

    public void method_6268() {
    }

    /** Whether a goal of a more urgent priority may take this one's controls. */
    public boolean method_6267() {
        return true;
    }

    public EnumSet<class_4134> method_6271() {
        return controls;
    }

    /** The nearest living entity of the class, other than the mob, whose box meets the box and that passes the test. */
    static <T extends class_1309> T nearest(class_1308 mob, Class<T> type, class_238 box, java.util.function.Predicate<? super T> test) {
        T best = null;
        for (T e : mob.method_37908().method_8390(type, box, e -> e != mob && e.method_5805() && test.test(e))) {
            if (best == null || e.method_5858(mob) < best.method_5858(mob)) best = e;
        }
        return best;
    }

    public void method_6265(EnumSet<class_4134> controls) {
        this.controls.clear();
        this.controls.addAll(controls);
    }

    /** The controls a goal claims while it runs. */
    public enum class_4134 {
        field_18405,
        field_18406,
        field_18407,
        field_18408
    }
}
