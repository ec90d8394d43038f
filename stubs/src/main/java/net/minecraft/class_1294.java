// Stand-in for Minecraft's StatusEffects (class_1294): only what the mods use.
package net.minecraft;

public final class class_1294 {
    public static final class_1291 field_5899 = new class_1291("poison") {
    };

    private class_1294() {
    }
}
