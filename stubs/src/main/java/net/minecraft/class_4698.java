// Stand-in for Minecraft's StorageIoWorker (class_4698): reads saved chunk tags.
package net.minecraft;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class class_4698 {
    /** Feeds the saved tag of a chunk to the scanner; reading region files is host machinery. */
    public CompletableFuture<Void> method_39795(class_1923 pos, class_6836 scanner) {
        throw new UnsupportedOperationException("stand-in");
    }

    CompletableFuture<Optional<class_2487>> method_23696(class_1923 pos) {
        throw new UnsupportedOperationException("stand-in");
    }
}
