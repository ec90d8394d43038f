package net.cyrivio.farview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.nio.file.Path;
import javax.imageio.ImageIO;

import com.mojang.blaze3d.systems.RenderSystem;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_276;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.system.MemoryUtil;

/** The far view drawn on the game's GL context (run with a display, e.g. under xvfb-run). */
class FarDrawTest {

    @Test
    void aFrameThroughTheStartHoldsFarTerrainBeyondTheRenderDistanceAndTheScreenshotShowsIt() throws Exception {
        Game game = Game.start(Path.of("run"));
        Assumptions.assumeTrue(game.client.method_22683().gl(), "no display: the game runs without GL");
        Assumptions.assumeTrue(OtherFarViews.installed() == null);
        if (game.client.field_1687 != null) game.input("leave");
        game.client.method_1507(null);
        game.input("click Singleplayer");
        game.input("click Create New World");
        game.input("click World");
        for (int i = 0; i < 8 && !game.input("screen").contains("[World Type: Continents]"); i++) game.input("click World Type");
        game.input("click Seed");
        game.input("type 1234");
        game.input("click Create New World");
        game.input("click Yes");
        if (game.input("tick 2").contains("[Keep it on]")) game.input("click Keep it on");
        game.input("tick 2");
        assertTrue(FarView.active());
        try {
            class_276 main = game.client.method_1522();
            int w = main.field_1482, h = main.field_1481;
            float reach = game.client.field_1690.method_38521() * 16, near = 0.05F;
            int beyond = 0;
            String shot = "";
            FloatBuffer depth = MemoryUtil.memAllocFloat(w * h);
            try {
                for (int frame = 0; frame < 300 && beyond < w * h / 50; frame++) {
                    game.input("wait 100");
                    shot = game.input("screenshot far_test.png");
                    float far = game.client.field_1773.method_32796();
                    main.method_1235(false);
                    GL11C.glReadPixels(0, 0, w, h, GL11C.GL_DEPTH_COMPONENT, GL11C.GL_FLOAT, depth);
                    BufferedImage png = ImageIO.read(game.client.field_1697.toPath().resolve("screenshots/far_test.png").toFile());
                    beyond = 0;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            // The depth the far view wrote back, as distance along the view axis on the game's planes.
                            float z = depth.get(y * w + x) * 2 - 1;
                            float eye = 2 * near * far / (far + near - z * (far - near));
                            // The picture's rows run top down, GL's bottom up; the clear colour is the sky's.
                            boolean sky = (png.getRGB(x, h - 1 - y) & 0xFFFFFF) == 0x9EC2FF;
                            if (!sky && eye > reach * 1.5F && eye < far) beyond++;
                        }
                    }
                }
                assertTrue(shot.contains("Saved screenshot as far_test.png"), shot);
                assertTrue(beyond >= w * h / 50, beyond + " pixels of far terrain beyond " + reach + " blocks");
                // The mixins pushed the far plane and the terrain fog out to the far view's reach.
                assertEquals(FarView.depthFar(), game.client.field_1773.method_32796());
                assertEquals(FarView.fogEnd(), RenderSystem.getShaderFogEnd());
            } finally {
                MemoryUtil.memFree(depth);
            }
        } finally {
            // Left, and a tick for the view to stop.
            game.input("leave");
            game.input("tick 1");
        }
    }
}
