// Stand-in for Minecraft's NbtInt (class_2497): a int tag.
package net.minecraft;

public final class class_2497 extends class_2514 {
    private final int value;

    public class_2497(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    @Override
    public Number method_10702() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 3;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2497 t && t.value == value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "";
    }
}
