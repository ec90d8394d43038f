// Stand-in for Minecraft's TrackedDataHandlerRegistry (class_2943): only what the mods use.
package net.minecraft;

public final class class_2943 {
    public static final class_2941<Boolean> field_13323 = new class_2941<>() {
        @Override
        public void method_12715(class_2540 buf, Boolean value) {
            buf.writeBoolean(value);
        }

        @Override
        public Boolean method_12716(class_2540 buf) {
            return buf.readBoolean();
        }
    };

    private class_2943() {
    }
}
