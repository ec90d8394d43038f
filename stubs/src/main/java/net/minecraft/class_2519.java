// Stand-in for Minecraft's NbtString (class_2519): a string tag.
package net.minecraft;

import java.util.Objects;

public final class class_2519 implements class_2520 {
    public static final class_4614<class_2519> field_21045 = () -> (byte) 8;

    private final String value;

    public class_2519(String value) {
        this.value = Objects.requireNonNull(value);
    }

    public String value() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 8;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2519 t && t.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /**
     * Always uses double quotes; Minecraft uses single quotes when a double quote comes first
     * inside.
     */
    @Override
    public String toString() {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
