// Stand-in for Minecraft's GameOptions (class_315): the options the mods read or set, with their key bindings.
package net.minecraft;

import java.io.File;

public class class_315 {
    public final class_304 field_1894 = new class_304("key.forward", 87, "key.categories.movement");
    public final class_304 field_1867 = new class_304("key.sprint", 341, "key.categories.movement");
    /** Every key binding; mods' bindings are appended (Fabric's key binding API does so). */
    public class_304[] field_1839 = {field_1894, field_1867};
    public boolean field_1842;
    public boolean field_1914;
    public final File optionsFile;
    private final class_7172<Integer> fov = new class_7172<>("options.fov", v -> null,
            (t, v) -> class_2561.method_43470(String.valueOf(v)), new class_7172.class_7174(30, 110), 70, v -> {});
    private final class_7172<Integer> viewDistance = new class_7172<>("options.renderDistance", v -> null,
            (t, v) -> class_2561.method_43470(v + " chunks"), new class_7172.class_7174(2, 32), 12, v -> {});
    private int serverViewDistance;

    public class_315(class_310 client, File optionsDir) {
        this.optionsFile = new File(optionsDir, "options.txt");
        java.util.List<class_304> all = new java.util.ArrayList<>(java.util.List.of(field_1839));
        all.addAll(net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper.modKeys());
        this.field_1839 = all.toArray(new class_304[0]);
    }

    public class_7172<Integer> method_41808() {
        return fov;
    }

    public class_7172<Integer> method_42503() {
        return viewDistance;
    }

    /** The view distance, capped by the one the server sent (when it sent one). */
    public int method_38521() {
        return serverViewDistance > 0 ? Math.min(viewDistance.method_41753(), serverViewDistance) : viewDistance.method_41753();
    }

    public void method_38518(int serverViewDistance) {
        this.serverViewDistance = serverViewDistance;
    }
}
