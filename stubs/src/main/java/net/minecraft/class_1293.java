// Stand-in for Minecraft's StatusEffectInstance (class_1293): an effect with its duration and level.
package net.minecraft;

public class class_1293 {
    private final class_1291 type;
    private int duration;
    private final int amplifier;

    public class_1293(class_1291 type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_1291 method_5579() {
        return type;
    }

    /** One tick on the entity: the effect works if due, then runs down; returns whether it lasts. */
    public boolean method_5585(class_1309 entity) {
        if (duration <= 0) return false;
        if (type.method_5552(duration, amplifier)) type.method_5572(entity, amplifier);
        return --duration > 0;
    }
}
