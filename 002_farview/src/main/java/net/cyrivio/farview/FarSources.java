package net.cyrivio.farview;

import net.minecraft.class_3218;
import net.cyrivio.farview.api.FarSource;

import org.slf4j.LoggerFactory;

/**
 * Finds what reads a world's far land: the source a mod offers through the {@code sprezfarview}
 * entrypoint, asked in the order the loader lists them.
 */
final class FarSources {

    /** A source, and the mod that offered it. */
    record Found(String mod, FarSource source) {}

    private FarSources() {}

    /** The first source a mod offers for this world, or null. */
    static Found offered(class_3218 level) {
        for (FarPlatform.Provider p : FarPlatform.get().providers()) {
            try {
                FarSource s = p.provider().sourceFor(level);
                if (s != null) return new Found(p.mod(), s);
            } catch (RuntimeException | LinkageError e) {
                // A provider that fails is passed over, so the others still get their turn.
                LoggerFactory.getLogger("sprezfarview").warn("Far view: {} couldn't offer a far land", p.mod(), e);
            }
        }
        return null;
    }

    /**
     * What reads this world's far land, or null. Only a mod's source reads it: on this version
     * the game's own noise isn't read.
     */
    static Found find(class_3218 level) {
        return offered(level);
    }

    /** Whether anything reads this world's far land. */
    static boolean canRead(class_3218 level) {
        return find(level) != null;
    }
}
