// Stand-in for Minecraft's SoundManager (class_1144): the headless game has no audio, so playing does nothing.
package net.minecraft;

public class class_1144 {
    public void method_4873(class_1109 sound) {
    }
}
