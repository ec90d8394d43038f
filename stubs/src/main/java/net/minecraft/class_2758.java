// Stand-in for Minecraft's IntProperty (class_2758): only what the mods use.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_2758 extends class_2769<Integer> {
    private final List<Integer> values;

    protected class_2758(String name, int min, int max) {
        super(name, Integer.class);
        if (min < 0 || max <= min) {
            throw new IllegalArgumentException("Bad range for " + name + ": " + min + ".." + max);
        }
        List<Integer> list = new ArrayList<>();
        for (int i = min; i <= max; i++) list.add(i);
        this.values = Collections.unmodifiableList(list);
    }

    public static class_2758 method_11867(String name, int min, int max) {
        return new class_2758(name, min, max);
    }

    @Override
    public List<Integer> method_11898() {
        return values;
    }

    /**
     * Parsing compares this text exactly, so "07" gives empty here but 7 in the game's
     * IntProperty.
     */
    @Override
    public String method_11901(Integer value) {
        return value.toString();
    }
}
