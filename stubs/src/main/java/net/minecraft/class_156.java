// Stand-in for Minecraft's Util (class_156): the operating system the game runs on.
package net.minecraft;

import java.util.Locale;

public class class_156 {
    private class_156() {}

    public static class_158 method_668() {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (os.contains("win")) return class_158.field_1133;
        if (os.contains("mac")) return class_158.field_1137;
        if (os.contains("linux") || os.contains("unix")) return class_158.field_1135;
        return class_158.field_1136;
    }

    /** Operating systems: Windows, macOS, Linux, and any other. */
    public enum class_158 {
        field_1133, field_1137, field_1135, field_1136
    }
}
