// Stand-in for Minecraft's PositionedSoundInstance (class_1109): a sound to play, with pitch and volume.
package net.minecraft;

public class class_1109 {
    private final class_3414 sound;
    private final float volume;
    private final float pitch;

    public class_1109(class_3414 sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** A sound not tied to a place (the interface sounds), at a quarter volume as vanilla. */
    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        return new class_1109(sound.comp_349(), 0.25f, pitch);
    }
}
