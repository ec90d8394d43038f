// Stand-in for Minecraft's StatusEffectInstance (class_1293): an effect with its duration and level.
package net.minecraft;

public class class_1293 {
    private final class_1291 type;
    private final int duration;
    private final int amplifier;

    public class_1293(class_1291 type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }
}
