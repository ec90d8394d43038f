package net.cyrivio.farview;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;
import net.cyrivio.farview.api.FarSourceProvider;

/** What each loader provides: paths, the other mods around us, and payload
 *  I/O. */
public abstract class FarPlatform {

    private static FarPlatform it;

    /** Called by the loader at startup. */
    public static void set(FarPlatform platform) {
        // Each call replaces the previous platform.
        it = platform;
    }

    /**
     * Lets callers check for a platform without the exception that get throws.
     */
    static boolean ready() {
        return it != null;
    }

    static FarPlatform get() {
        // Until set has been called, every use of get throws here.
        if (it == null) throw new IllegalStateException(
                "Sprez's Far View: no loader set it up");
        return it;
    }

    public abstract Path configDir();
    public abstract Path gameDir();

    public abstract boolean loaded(String mod);
    public abstract String version(String mod);

    /** The far-source providers other mods offer. */
    public abstract List<Provider> providers();

    /** Whether the server takes messages of this type. */
    public abstract boolean serverTakes(FarPayloads.Type<?> type);

    /** Sends a payload to the server. */
    public abstract void toServer(FarPayloads.Message payload);

    /** Sends a payload to one player. */
    public abstract void toPlayer(class_3222 player, FarPayloads.Message payload);

    /** One mod and the far-source provider it offers. */
    public record Provider(String mod, FarSourceProvider provider) {}
}
