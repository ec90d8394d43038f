// Stand-in for Minecraft's NbtDouble (class_2489): a double tag.
package net.minecraft;

public final class class_2489 extends class_2514 {
    private final double value;

    public class_2489(double value) {
        this.value = value;
    }

    public double value() {
        return value;
    }

    @Override
    public Number method_10702() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 6;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2489 t && Double.compare(t.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
