package dev.melvalor.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import dev.melvalor.block.SmoothGround;
import dev.melvalor.platform.Platform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client's own settings, kept in {@code melvalor/client.json} in the config directory beside
 * the world definition: {@code "smooth_ground"}, whether layer ground is drawn smoothed (on unless
 * set to false). Off, ground models keep their whole layer steps. A missing file is written with
 * the defaults, so a player finds what can be set.
 */
final class ClientConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("melvalor");

    private ClientConfig() {}

    static void load() {
        Path file = Platform.get().configDir().resolve("melvalor").resolve("client.json");
        JsonObject config = new JsonObject();

        try {
            if (Files.exists(file)) {
                config = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            } else {
                Files.createDirectories(file.getParent());
                Files.writeString(file, "{\n  \"smooth_ground\": true\n}\n", StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Couldn't read or write the client settings ({}), using the defaults", file, e);
        }

        // Anything but a boolean leaves the default.
        SmoothGround.enabled = !(config.get("smooth_ground") instanceof JsonPrimitive p && p.isBoolean())
                || p.getAsBoolean();
    }
}
