// Stand-in for Minecraft's ActionResult (class_1269): only what the mods use.
package net.minecraft;

public enum class_1269 {
    field_5812,
    field_21466,
    field_5811,
    field_5814;

    /** Whether the action took place (success or consume). */
    public boolean method_23665() {
        return this == field_5812 || this == field_21466;
    }

    /** SUCCESS on the client, where the hand swings; CONSUME on the server. */
    public static class_1269 method_29236(boolean swingHand) {
        return swingHand ? field_5812 : field_21466;
    }
}
