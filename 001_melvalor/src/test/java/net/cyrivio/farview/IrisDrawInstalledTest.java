/*
 * Copies the four far-terrain programs of a sample pack into run-iris-gl, selects the pack in
 * iris.properties and makes a seed-1234 world of continents. It then takes screenshots 100 ms
 * apart, up to 300, until at least a fiftieth of the pixels differ from the sky colour. Without a
 * GL context the test is skipped. It passes only if the pack's pipeline was taken up and FarView
 * reports drawing through it.
 */
package net.cyrivio.farview;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

import net.fabricmc.loader.impl.launch.Game;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** With the Iris stand-in installed (surefire's iris-drawing-on-gl run) and a GL context: the far view drawn through the pack. */
class IrisDrawInstalledTest {

    @Test
    void aFrameDrawnThroughThePackHoldsFarLand() throws Exception {
        // The sample pack with far-terrain programs, chosen in Iris's settings.
        Path dir = Path.of("run-iris-gl"), shaders = Files.createDirectories(dir.resolve("shaderpacks/far-sample/shaders"));
        // Relative to the test's working directory.
        Path sample = Path.of("../../stubs/mods/iris/shaderpacks/far-sample/shaders");
        // REPLACE_EXISTING lets a second run overwrite the copies from the first.
        for (String f : new String[] {"dh_terrain.vsh", "dh_terrain.fsh", "dh_water.vsh", "dh_water.fsh"}) Files.copy(sample.resolve(f), shaders.resolve(f), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.createDirectories(dir.resolve("config"));
        // Written before Game.start, so the game starts with the pack selected.
        Files.writeString(dir.resolve("config/iris.properties"), "shaderPack=far-sample\nenableShaders=true\n");
        Game game = Game.start(dir);
        Assumptions.assumeTrue(game.client.method_22683().gl(), "no display: the game runs without GL");
        game.input("click Singleplayer");
        game.input("click Create New World");
        game.input("click World");
        for (int i = 0; i < 8 && !game.input("screen").contains("[World Type: Continents]"); i++) game.input("click World Type");
        game.input("click Seed");
        game.input("type 1234");
        game.input("click Create New World");
        game.input("click Yes");
        // Answered only if the prompt shows; twenty ticks give it time to come.
        if (game.input("tick 20").contains("[Keep it on]")) game.input("click Keep it on");
        try {
            assertNotNull(IrisFarPipeline.current, "the pack's far-terrain programs were taken up");
            int land = 0, w = 0, h = 0;
            // w is 0 until the first screenshot, so at least one frame is always read. w * h / 50
            // is integer division: 854 by 480 needs 8198 pixels.
            for (int frame = 0; frame < 300 && (w == 0 || land < w * h / 50); frame++) {
                game.input("wait 100");
                assertTrue(game.input("screenshot iris_test.png").contains("Saved screenshot as iris_test.png"));
                BufferedImage png = ImageIO.read(dir.resolve("screenshots/iris_test.png").toFile());
                w = png.getWidth();
                h = png.getHeight();
                land = 0;
                // The game draws no chunks of its own: what is not the sky's clear colour the pack's programs drew.
                for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) if ((png.getRGB(x, y) & 0xFFFFFF) != 0x9EC2FF) land++;
            }
            assertTrue(FarView.drawingThroughPack());
            assertTrue(land >= w * h / 50, land + " pixels of far land drawn through the pack");
        } finally {
            game.input("leave");
        }
    }
}
