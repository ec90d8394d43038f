// Stand-in for Minecraft's KeyBinding (class_304): a named action bound to a GLFW key code, with its pressed state and press count.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_304 implements Comparable<class_304> {
    private static final Map<Integer, List<class_304>> KEY_TO_BINDINGS = new HashMap<>();

    private final String translationKey;
    private final String category;
    private final int boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
        this.category = category;
        this.boundKey = code;
        synchronized (KEY_TO_BINDINGS) {
            KEY_TO_BINDINGS.computeIfAbsent(code, k -> new ArrayList<>()).add(this);
        }
    }

    /** A key went down: each binding on it counts one press. */
    public static void method_1420(int code) {
        for (class_304 k : bindings(code)) k.timesPressed++;
    }

    /** A key went down or up: each binding on it follows. */
    public static void method_1416(int code, boolean pressed) {
        for (class_304 k : bindings(code)) k.method_23481(pressed);
    }

    private static List<class_304> bindings(int code) {
        synchronized (KEY_TO_BINDINGS) {
            return new ArrayList<>(KEY_TO_BINDINGS.getOrDefault(code, List.of()));
        }
    }

    public boolean method_1434() {
        return pressed;
    }

    /** Takes one counted press, if any. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    public String method_1431() {
        return translationKey;
    }

    public String method_1423() {
        return category;
    }

    public boolean method_1417(int keyCode, int scanCode) {
        return keyCode == boundKey;
    }

    /** The bound key's name, as the controls screen shows it. */
    public class_2561 method_16007() {
        return class_2561.method_43470(keyName(boundKey));
    }

    /** English name of a GLFW key code. */
    public static String keyName(int code) {
        if (code >= 290 && code <= 314) return "F" + (code - 289);
        if (code >= 65 && code <= 90 || code >= 48 && code <= 57) return String.valueOf((char) code);
        return switch (code) {
            case 32 -> "Space";
            case 256 -> "Escape";
            case 257 -> "Enter";
            case 258 -> "Tab";
            case 259 -> "Backspace";
            case 262 -> "Right Arrow";
            case 263 -> "Left Arrow";
            case 264 -> "Down Arrow";
            case 265 -> "Up Arrow";
            case 340 -> "Left Shift";
            case 341 -> "Left Control";
            case 342 -> "Left Alt";
            case -1 -> "Not Bound";
            default -> "Key " + code;
        };
    }

    @Override
    public int compareTo(class_304 o) {
        int c = category.compareTo(o.category);
        return c != 0 ? c : translationKey.compareTo(o.translationKey);
    }
}
