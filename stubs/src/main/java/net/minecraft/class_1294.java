// Stand-in for Minecraft's StatusEffects (class_1294): only what the mods use.
package net.minecraft;

public final class class_1294 {
    /** Poison: 1 magic damage every 25 ticks (halved per level), never below 1 health. */
    public static final class_1291 field_5899 = new class_1291("poison") {
        @Override
        public boolean method_5552(int duration, int amplifier) {
            int every = 25 >> amplifier;
            return every <= 0 || duration % every == 0;
        }

        @Override
        public void method_5572(class_1309 entity, int amplifier) {
            if (entity.method_6032() > 1.0F) entity.method_5643(new class_1282("magic"), 1.0F);
        }
    };

    private class_1294() {
    }
}
