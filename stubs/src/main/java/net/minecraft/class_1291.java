// Stand-in for Minecraft's StatusEffect (class_1291): a kind of status effect.
package net.minecraft;

public class class_1291 {
    private final String name;

    protected class_1291(String name) {
        this.name = name;
    }

    /** Whether the effect works on this tick of its duration; a plain effect never does. */
    public boolean method_5552(int duration, int amplifier) {
        return false;
    }

    /** What the effect does to the entity when it works. */
    public void method_5572(class_1309 entity, int amplifier) {
    }

    @Override
    public String toString() {
        return name;
    }
}
