// Stand-in for Minecraft's AbstractNbtNumber (class_2514): a numeric tag.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    private final Number value;
    private final byte type;
    private final String suffix;

    protected class_2514(Number value, int type, String suffix) {
        this.value = value;
        this.type = (byte) type;
        this.suffix = suffix;
    }

    public Number method_10702() {
        return value;
    }

    @Override
    public byte method_10711() {
        return type;
    }

    /** Same kind and value (floats and doubles compared bit for bit). */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((class_2514) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value + suffix;
    }
}
