package net.cyrivio.farview;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_437;

/** Far View's two keys: F7 opens the tuning screen when no screen is open,
 *  F8 flips the settings slot and reports the new one above the hotbar.
 *  Both sit under Misc. */
public final class FarKeys {

    public static final class_304 TUNE = new class_304("key.sprezfarview.tuning", 296, "key.categories.misc");
    public static final class_304 FLIP = new class_304("key.sprezfarview.flip", 297, "key.categories.misc");

    private FarKeys() {}

    static void register() {
        FarEvents.CLIENT_TICK.add(FarKeys::tick);
    }

    /** Debug actions: "open"/"close" for the tuning screen, "flip"/"copy"
     *  for slot moves, or "name=N" to set the player's pitch, yaw or fov,
     *  teleport ("up", "y", "east"), or set a settings field ("trees",
     *  "band", "coarse", "distance") and save. An unknown name throws. */
    public static void dev(String action) {
        class_310 mc = class_310.method_1551();
        FarSettings s = FarSettings.get();
        switch (action) {
            case "open" -> mc.method_1507(new FarTuningScreen());
            case "close" -> mc.method_1507(null);
            case "flip" -> s.flip();
            case "copy" -> s.copyToOther();

            default -> {
                String[] kv = action.split("=", 2);
                // With no "=", kv has one entry and kv[1] throws. A value that is not an integer
                // makes parseInt throw.
                int v = Integer.parseInt(kv[1]);
                switch (kv[0]) {
                    case "pitch" -> mc.field_1724.method_36457(v);
                    case "yaw" -> mc.field_1724.method_36456(v);
                    // These are relative moves: "up=5" runs "tp @s ~ ~5 ~". "y" sets the height
                    // outright, and "east" moves along x.
                    case "up" -> mc.field_1724.field_3944.method_45730("tp @s ~ ~" + v + " ~");
                    case "y" -> mc.field_1724.field_3944.method_45730("tp @s ~ " + v + " ~");
                    case "fov" -> mc.field_1690.method_41808().method_41748(v);
                    case "east" -> mc.field_1724.field_3944.method_45730("tp @s ~" + v + " ~ ~");
                    default -> {
                        // This runs for every name not matched above, before the name is checked.
                        // So an unknown name has already been through customize when it throws,
                        // and save is skipped.
                        s.customize(FarView.effectiveBand(s), s.trees());
                        switch (kv[0]) {
                            case "distance" -> s.distanceChunks = v;
                            case "coarse" -> s.coarseBlocks = v;
                            case "band" -> s.bandBlocks = v;
                            case "trees" -> s.treeBlocks = v;
                            default -> throw new IllegalArgumentException(action);
                        }
                        s.save();
                    }
                }
            }
        }
    }

    /** Whether a screen is the tuning screen. */
    public static boolean tuning(class_437 screen) {
        return screen instanceof FarTuningScreen;
    }

    /** The settings slot and summary together with the view's status. */
    public static String devStatus() {
        return FarSettings.get().slot + " " + FarSettings.get().summary()
                + "; " + FarView.status();
    }

    private static void tick(class_310 mc) {
        // Drains every queued press. A press made while a screen is open is used up, not kept for
        // later.
        while (TUNE.method_1436()) {
            if (mc.field_1755 == null) mc.method_1507(new FarTuningScreen());
        }
        while (FLIP.method_1436()) {
            FarSettings s = FarSettings.get();
            s.flip();
            // The slot flips even with no player; only the message needs one.
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(class_2561.method_43470("Far view "
                        + s.slot + ": " + s.summary()), true);
            }
        }
    }
}
