// Stand-in for Minecraft's NbtByte (class_2481): a byte tag.
package net.minecraft;

public final class class_2481 extends class_2514 {
    private final byte value;

    public class_2481(byte value) {
        this.value = value;
    }

    public byte value() {
        return value;
    }

    @Override
    public Number method_10702() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2481 t && t.value == value;
    }

    @Override
    public int hashCode() {
        return Byte.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
