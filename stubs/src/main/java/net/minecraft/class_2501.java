// Stand-in for Minecraft's NbtLongArray (class_2501): a long array tag.
package net.minecraft;

import java.util.Arrays;

/**
 * Unlike the game's, this tag is not also a list of long tags.
 */
public final class class_2501 implements class_2520 {
    private final long[] value;

    public class_2501(long[] value) {
        this.value = value;
    }

    public long[] value() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 12;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2501 t && Arrays.equals(t.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[L;");
        for (int i = 0; i < value.length; i++) b.append(i == 0 ? "" : ",").append(value[i]).append("L");
        return b.append(']').toString();
    }
}
