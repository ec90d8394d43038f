// Stand-in for Minecraft's EntityModelLayers (class_5602): only what the mods use.
package net.minecraft;

public final class class_5602 {
    public static final class_5601 field_27691 = new class_5601(new class_2960("minecraft", "chicken"), "main");

    private class_5602() {
    }
}
