/*
 * Checks which blocks are moved to a cut-out render layer when their model's texture has
 * transparent pixels. showing() turns one of the mod's texture PNGs into a sprite and a model that
 * shows it on every face. RenderLayers.layer is then asked about foliage, a stone layer and a
 * plant with a holed texture, the stone layer with a solid one, and a vanilla block.
 */
package dev.melvalor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;

import dev.melvalor.block.ModBlocks;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1011;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_5819;
import net.minecraft.class_7764;
import net.minecraft.class_777;

import org.junit.jupiter.api.Test;

/** The cut-out choice from the textures' transparent pixels. */
class RenderLayersTest {

    /** A model showing the mod's block texture of that name on every side. */
    private static class_1087 showing(String texture) throws Exception {
        // Read from the test classpath's assets, the same path the mod's block textures use.
        BufferedImage png = ImageIO.read(RenderLayersTest.class.getResource("/assets/melvalor/textures/block/" + texture + ".png"));
        class_1011 image = new class_1011(png.getWidth(), png.getHeight(), false);
        for (int y = 0; y < png.getHeight(); y++)
            for (int x = 0; x < png.getWidth(); x++) {
                int argb = png.getRGB(x, y);
                // Swaps the red and blue bytes of getRGB's ARGB value, keeping alpha and green in
                // place; for example, 0xFF112233 becomes 0xFF332211.
                image.method_4305(x, y, argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF);
            }
        // The sprite covers the whole image, placed at 0, 0 on the block atlas.
        class_1058 sprite = new class_1058(new class_2960("textures/atlas/blocks.png"),
                new class_7764(new class_2960("melvalor", "block/" + texture), image), png.getWidth(), png.getHeight(), 0, 0);
        return new class_1087() {
            @Override public List<class_777> method_4707(class_2680 s, class_2350 face, class_5819 random) {
                // One quad for each face, with empty vertex data, and none for the null face; only
                // the sprite the quads carry matters here.
                return face == null ? List.of() : List.of(new class_777(new int[32], -1, face, sprite, true));
            }
            @Override public class_1058 method_4711() { return sprite; }
        };
    }

    @Test
    void holedTexturesCutOutWithMipmapsForLeavesAndLayersOnlyAndOthersAndVanillaKeepTheirLayer() throws Exception {
        Game.start(Path.of("run"));
        class_1087 holed = showing("blank_cutout"), solid = showing("blank");
        // Foliage and the stone layer with holes get one cut-out layer, plants another, and the
        // solid texture or any block of another mod gets null, which leaves the block its own
        // layer.
        assertEquals(class_1921.method_23579(), RenderLayers.layer(ModBlocks.FOLIAGE.values().iterator().next(), s -> holed));
        assertEquals(class_1921.method_23579(), RenderLayers.layer(ModBlocks.STONE_LAYER, s -> holed));
        assertEquals(class_1921.method_23581(), RenderLayers.layer(ModBlocks.PLANTS.values().iterator().next(), s -> holed));
        assertNull(RenderLayers.layer(ModBlocks.STONE_LAYER, s -> solid));
        assertNull(RenderLayers.layer(class_2246.field_10124, s -> holed), "only the mod's own blocks");
    }
}
