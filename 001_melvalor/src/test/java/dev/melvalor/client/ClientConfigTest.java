/*
 * Checks that the client config file reaches the ground smoothing switch: with the platform
 * swapped for one rooted in a temporary folder, a first load writes the file and leaves smoothing
 * on, and a load after the file is rewritten with false turns it off.
 */
package dev.melvalor.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvalor.block.SmoothGround;
import dev.melvalor.platform.Platform;
import dev.melvalor.platform.TempDirPlatform;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientConfigTest {
    @Test
    void smoothGroundSettingReachesTheGround(@TempDir Path dir) throws Exception {
        // Kept so the finally block can put the shared platform back for the tests that run after
        // this one.
        var before = Platform.get();
        Platform.set(new TempDirPlatform(dir));
        try {
            Path file = dir.resolve("config/melvalor/client.json");

            // A first start writes the defaults, smooth ground on.
            ClientConfig.load();
            assertTrue(Files.exists(file));
            assertTrue(SmoothGround.enabled);

            // Overwrites the whole file, so this load sees only the one key, set to false.
            Files.writeString(file, "{\"smooth_ground\": false}");
            ClientConfig.load();
            assertFalse(SmoothGround.enabled);
        } finally {
            // SmoothGround.enabled is static, so it is reset here, or tests run later in the same
            // JVM would find smoothing off.
            SmoothGround.enabled = true;
            Platform.set(before);
        }
    }
}
