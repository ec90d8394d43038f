// Stand-in for Iris's main class: reloading the shader pack.
package net.irisshaders.iris;

import java.io.IOException;

public class Iris {
    private Iris() {}

    /** Loads the shader pack again; the stand-in loads no shader packs, so there is none to reload. */
    public static void reload() throws IOException {
    }
}
