// Stand-in for Minecraft's NbtShort (class_2516): a short tag.
package net.minecraft;

public final class class_2516 extends class_2514 {
    private final short value;

    public class_2516(short value) {
        this.value = value;
    }

    public short value() {
        return value;
    }

    @Override
    public Number method_10702() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2516 t && t.value == value;
    }

    @Override
    public int hashCode() {
        return Short.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
