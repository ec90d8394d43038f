// Stand-in for Fabric API's KeyBindingHelper: keeps the key bindings mods add to the controls.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> MOD_KEYS = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() {}

    /** Adds the key to the controls (once) and returns it. */
    public static class_304 registerKeyBinding(class_304 key) {
        if (MOD_KEYS.contains(key)) throw new IllegalArgumentException("key binding registered twice");
        MOD_KEYS.add(key);
        return key;
    }

    /** The keys mods added, in order (read by the stand-in game's options). */
    public static List<class_304> modKeys() {
        return List.copyOf(MOD_KEYS);
    }
}
