// Stand-in for Minecraft's Text (class_2561): literal, translatable and empty texts.
package net.minecraft;

public interface class_2561 {
    /** The text as shown; a translatable text shows its key, as no language is loaded. */
    String getString();

    /** The text's code points, each with its style. */
    class_5481 method_30937();

    static class_5250 method_43470(String literal) {
        return new class_5250(literal, false);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(key, true);
    }

    static class_5250 method_43473() {
        return new class_5250("", false);
    }
}
