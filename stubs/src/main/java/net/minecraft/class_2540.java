// Stand-in for Minecraft's PacketByteBuf (class_2540): a netty ByteBuf with Minecraft's encodings.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Minecraft's class extends ByteBuf itself, but this stub only wraps one, so it is not a ByteBuf
 * and offers just the few plain reads and writes forwarded at the end.
 */
public class class_2540 {
    private static final int MAX_STRING = 32767;
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) {
        this.parent = parent;
    }

    // VarInt: seven bits a byte, low groups first, the high bit set on every byte but the last.
    public int method_10816() {
        int value = 0;
        for (int i = 0; ; i++) {
            if (i == 5) throw new RuntimeException("VarInt too big");
            byte b = parent.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            parent.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        parent.writeByte(value);
        return this;
    }

    public UUID method_10790() {
        return new UUID(parent.readLong(), parent.readLong());
    }

    public class_2540 method_10797(UUID id) {
        parent.writeLong(id.getMostSignificantBits());
        parent.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public String method_19772() {
        return readString(MAX_STRING);
    }

    private String readString(int maxLength) {
        int bytes = method_10816();
        // For these string length faults Minecraft throws netty's DecoderException, while this
        // stub throws a plain RuntimeException, which a catch of DecoderException would not take.
        if (bytes > maxLength * 3) throw new RuntimeException("String too long: " + bytes + " bytes, max " + maxLength * 3);
        if (bytes < 0) throw new RuntimeException("String length below zero");
        byte[] b = new byte[bytes];
        parent.readBytes(b);
        String s = new String(b, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new RuntimeException("String too long: " + s.length() + ", max " + maxLength);
        return s;
    }

    public class_2540 method_10814(String s) {
        if (s.length() > MAX_STRING) throw new RuntimeException("String too big (" + s.length() + " > " + MAX_STRING + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        method_10804(b.length);
        parent.writeBytes(b);
        return this;
    }

    public class_2960 method_10810() {
        return new class_2960(readString(MAX_STRING));
    }

    public class_2540 method_10812(class_2960 id) {
        return method_10814(id.toString());
    }

    /** A length-prefixed byte array, refused when longer than {@code maxSize}. */
    public byte[] method_10803(int maxSize) {
        int n = method_10816();
        if (n < 0 || n > maxSize) throw new RuntimeException("ByteArray with size " + n + " is bigger than allowed " + maxSize);
        byte[] b = new byte[n];
        parent.readBytes(b);
        return b;
    }

    public class_2540 method_10813(byte[] array) {
        method_10804(array.length);
        parent.writeBytes(array);
        return this;
    }

    public int[] method_10787() {
        int n = method_10816();
        if (n < 0 || n > parent.readableBytes()) throw new RuntimeException("VarIntArray with size " + n + " is bigger than allowed " + parent.readableBytes());
        int[] a = new int[n];
        for (int i = 0; i < n; i++) a[i] = method_10816();
        return a;
    }

    public class_2540 method_10806(int[] array) {
        method_10804(array.length);
        for (int v : array) method_10804(v);
        return this;
    }

    public long[] method_33134() {
        int n = method_10816();
        if (n < 0 || n > parent.readableBytes() / 8) throw new RuntimeException("LongArray with size " + n + " is bigger than allowed " + parent.readableBytes() / 8);
        long[] a = new long[n];
        for (int i = 0; i < n; i++) a[i] = parent.readLong();
        return a;
    }

    public class_2540 method_10789(long[] array) {
        method_10804(array.length);
        for (long v : array) parent.writeLong(v);
        return this;
    }

    // The plain ByteBuf reads and writes, on the wrapped buffer.
    public boolean readBoolean() { return parent.readBoolean(); }
    public byte readByte() { return parent.readByte(); }
    public int readInt() { return parent.readInt(); }
    public long readLong() { return parent.readLong(); }
    public float readFloat() { return parent.readFloat(); }
    public class_2540 readBytes(byte[] dst) { parent.readBytes(dst); return this; }
    public int readableBytes() { return parent.readableBytes(); }
    public class_2540 writeBoolean(boolean v) { parent.writeBoolean(v); return this; }
    public class_2540 writeByte(int v) { parent.writeByte(v); return this; }
    public class_2540 writeInt(int v) { parent.writeInt(v); return this; }
    public class_2540 writeLong(long v) { parent.writeLong(v); return this; }
    public class_2540 writeFloat(float v) { parent.writeFloat(v); return this; }
    public boolean release() { return parent.release(); }
}
