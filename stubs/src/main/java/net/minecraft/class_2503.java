// Stand-in for Minecraft's NbtLong (class_2503): a long tag.
package net.minecraft;

public final class class_2503 extends class_2514 {
    public static final class_4614<class_2503> field_21041 = () -> (byte) 4;

    private final long value;

    public class_2503(long value) {
        this.value = value;
    }

    public long value() {
        return value;
    }

    @Override
    public Number method_10702() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 4;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2503 t && t.value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
