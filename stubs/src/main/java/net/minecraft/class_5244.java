// Stand-in for Minecraft's ScreenTexts (class_5244): the common button texts, in English.
package net.minecraft;

public final class class_5244 {
    public static final class_2561 field_24334 = class_2561.method_43470("Done");
    public static final class_2561 field_24335 = class_2561.method_43470("Cancel");
    public static final class_2561 field_24339 = class_2561.method_43470("Back");

    private class_5244() {}
}
