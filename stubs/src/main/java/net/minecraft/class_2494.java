// Stand-in for Minecraft's NbtFloat (class_2494): a float tag.
package net.minecraft;

public final class class_2494 extends class_2514 {
    private final float value;

    public class_2494(float value) {
        this.value = value;
    }

    public float value() {
        return value;
    }

    @Override
    public Number method_10702() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 5;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2494 t && Float.compare(t.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
