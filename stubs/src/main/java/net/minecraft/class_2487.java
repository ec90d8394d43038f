// Stand-in for Minecraft's NbtCompound (class_2487): a tag of named tags.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class class_2487 implements class_2520 {
    public static final class_4614<class_2487> field_21029 = () -> (byte) 10;

    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    /** Sets the tag under {@code key}; returns the one it replaced, or null. */
    public class_2520 method_10566(String key, class_2520 element) {
        return entries.put(key, Objects.requireNonNull(element));
    }

    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    /** Whether {@code key} holds a tag of type {@code type}; 99 matches any number. */
    public boolean method_10573(String key, int type) {
        class_2520 e = entries.get(key);
        if (e == null) return false;
        return e.method_10711() == type || type == 99 && e instanceof class_2514;
    }

    public Set<String> method_10541() {
        return entries.keySet();
    }

    public void method_10582(String key, String value) {
        method_10566(key, new class_2519(value));
    }

    public void method_10569(String key, int value) {
        method_10566(key, new class_2497(value));
    }

    public void method_10556(String key, boolean value) {
        method_10566(key, new class_2481((byte) (value ? 1 : 0)));
    }

    private Number number(String key) {
        return entries.get(key) instanceof class_2514 n ? n.method_10702() : 0;
    }

    public int method_10571(String key) {
        return number(key).intValue();
    }

    public long method_10537(String key) {
        Object e = entries.get(key);
        return e instanceof class_2503 l ? l.value() : number(key).longValue();
    }

    public boolean method_10577(String key) {
        return number(key).byteValue() != 0;
    }

    /** The string under {@code key}, or "" when it holds none. */
    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 s ? s.value() : "";
    }

    /** The compound under {@code key}, or a new empty one when it holds none. */
    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** The list under {@code key} if its elements have type {@code type} (or it is empty), else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.elementType() == type)) return l;
        return new class_2499();
    }

    @Override
    public byte method_10711() {
        return 10;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 c && entries.equals(c.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            if (b.length() > 1) b.append(',');
            String k = e.getKey();
            b.append(k.matches("[A-Za-z0-9._+-]+") ? k : new class_2519(k).toString()).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
}
