// Stand-in for Minecraft's ThreadedAnvilChunkStorage (class_3898): a server world's saved chunks.
package net.minecraft;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class class_3898 {
    private final class_4698 worker;

    public class_3898(class_4698 worker) {
        this.worker = worker;
    }

    public class_4698 method_39800() {
        return worker;
    }

    /** The saved tag of a chunk, if it was ever saved. */
    public CompletableFuture<Optional<class_2487>> method_23696(class_1923 pos) {
        return worker.method_23696(pos);
    }
}
