// Stand-in for Minecraft's EnumProperty (class_2754): only what the mods use.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public class class_2754<T extends Enum<T> & class_3542> extends class_2769<T> {
    private final List<T> values;

    protected class_2754(String name, Class<T> type, List<T> values) {
        super(name, type);
        if (values.isEmpty()) throw new IllegalArgumentException("No values for " + name);
        // Two values that share a name pass here, but make the game's EnumProperty throw.
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T> & class_3542> class_2754<T> method_11850(String name, Class<T> type) {
        return new class_2754<>(name, type, Arrays.asList(type.getEnumConstants()));
    }

    @SafeVarargs
    static <T extends Enum<T> & class_3542> class_2754<T> of(String name, Class<T> type, T... values) {
        return new class_2754<>(name, type, Arrays.asList(values));
    }

    @Override
    public List<T> method_11898() {
        return values;
    }

    @Override
    public String method_11901(T value) {
        return value.method_15434();
    }
}
