// Stand-in for Minecraft's Resource (class_3298): one resource file, opened on demand.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;

/**
 * Unlike Minecraft's Resource, this carries no metadata, only a pack name.
 */
public class class_3298 {
    private final String packName;
    private final Opener opener;

    public class_3298(String packName, Opener opener) {
        this.packName = packName;
        this.opener = opener;
    }

    public InputStream method_14482() throws IOException {
        return opener.open();
    }

    public String method_14480() {
        return packName;
    }

    @FunctionalInterface
    public interface Opener {
        InputStream open() throws IOException;
    }
}
