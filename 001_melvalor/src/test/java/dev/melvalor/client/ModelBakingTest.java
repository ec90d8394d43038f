/*
 * Bakes block models through the mods' hooks and checks three results. A thin grass layer beside a
 * full one gets a top that rises toward it. An element's free rotation about X moves a point as
 * the rotation formula predicts. A poplar's foliage and a grass layer are tinted the expected
 * colours. The first test builds a fixed block view and a render context of its own. The context
 * collects each quad only when every pushed transform accepts it, so the layer model's transforms
 * can be checked on plain vertex data.
 */
package dev.melvalor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import dev.melvalor.block.LayerBlock;
import dev.melvalor.block.ModBlocks;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.fabricmc.fabric.api.renderer.v1.mesh.MutableQuadView;
import net.fabricmc.fabric.api.renderer.v1.model.ForwardingBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1920;
import net.minecraft.class_1933;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_5819;
import net.minecraft.class_6539;
import net.minecraft.class_777;
import net.minecraft.class_785;
import net.minecraft.class_796;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Block models baked through the mods' hooks: ground quads and free rotations. */
class ModelBakingTest {

    /** A quad of a baked model as a renderer hands it to the transforms: a copy of its vertices. */
    private record Quad(int[] d, class_2350 nominalFace, class_2350[] cull) implements MutableQuadView {
        /**
         * Each vertex takes 8 ints: position in slots 0 to 2 and texture u, v in slots 4 and 5,
         * stored as float bits. For example, vertex 2's y is at d[17].
         */
        public float x(int v) { return Float.intBitsToFloat(d[v * 8]); }
        public float y(int v) { return Float.intBitsToFloat(d[v * 8 + 1]); }
        public float z(int v) { return Float.intBitsToFloat(d[v * 8 + 2]); }
        public float u(int v) { return Float.intBitsToFloat(d[v * 8 + 4]); }
        public float v(int v) { return Float.intBitsToFloat(d[v * 8 + 5]); }
        public MutableQuadView pos(int v, float x, float y, float z) {
            // Raw bits are written, so a float read back through y(v) is exactly the value that
            // was set.
            d[v * 8] = Float.floatToRawIntBits(x); d[v * 8 + 1] = Float.floatToRawIntBits(y); d[v * 8 + 2] = Float.floatToRawIntBits(z);
            return this;
        }
        public MutableQuadView uv(int v, float u, float w) {
            d[v * 8 + 4] = Float.floatToRawIntBits(u); d[v * 8 + 5] = Float.floatToRawIntBits(w);
            return this;
        }
        public class_2350 cullFace() { return cull[0]; }
        public MutableQuadView cullFace(class_2350 face) { cull[0] = face; return this; }
    }

    @Test
    void aLayerNextToAStepLeansItsTopUpToTheStep() {
        Game.start(Path.of("run"));
        LayerBlock layer = ModBlocks.GRASS_LAYER;
        class_2680 thin = layer.method_9564(), full = thin.method_11657(LayerBlock.LAYERS, 8);
        class_3610 noFluid = class_3612.field_15906.method_15729(false);
        class_1920 view = new class_1920() {
            public class_2680 method_8320(class_2338 p) {
                int y = p.method_10264();
                // Stone below y 0 and air above it. At y 0, the block at x 1 is the full 8-layer
                // state and every other block is the thin default, so the layer at the origin has
                // a full step to its east.
                return y < 0 ? class_2246.field_10340.method_9564() : y > 0 ? class_2246.field_10124.method_9564() : p.method_10263() == 1 ? full : thin;
            }
            public class_3610 method_8316(class_2338 p) { return noFluid; }
            public int method_23752(class_2338 p, class_6539 r) { return 0; }
            public int method_31605() { return 384; }
            public int method_31607() { return -64; }
        };
        List<Quad> out = new ArrayList<>();
        Deque<RenderContext.QuadTransform> transforms = new ArrayDeque<>();
        // Transforms are pushed and popped on a stack, so each collected quad is run past all
        // those in force at the moment it is emitted.
        RenderContext context = new RenderContext() {
            public void pushTransform(QuadTransform t) { transforms.push(t); }
            public void popTransform() { transforms.pop(); }
            public BakedModelConsumer bakedModelConsumer() {
                return (model, state) -> {
                    // The quads with no face, then each face's own list, all made with the same
                    // seeded random, so the set is the same on every run.
                    List<class_777> quads = new ArrayList<>(model.method_4707(state, null, class_5819.method_43049(0)));
                    for (class_2350 d : class_2350.values()) quads.addAll(model.method_4707(state, d, class_5819.method_43049(0)));
                    for (class_777 q : quads) {
                        // The vertex data is cloned, so a transform that moves vertices changes
                        // only this copy and leaves the model's own quad as it was.
                        Quad quad = new Quad(q.method_3357().clone(), q.method_3358(), new class_2350[1]);
                        // allMatch stops at the first transform that returns false; such a quad is
                        // dropped and later transforms never see it.
                        if (transforms.stream().allMatch(t -> t.transform(quad))) out.add(quad);
                    }
                };
            }
        };
        // The cast below throws a ClassCastException unless the model baked for the thin state is
        // a ForwardingBakedModel.
        var model = class_310.method_1551().method_1554().method_4743().method_3335(thin);
        ((ForwardingBakedModel) model).emitBlockQuads(view, thin, new class_2338(0, 0, 0), () -> class_5819.method_43049(0), context);
        Quad top = out.stream().filter(q -> q.nominalFace() == class_2350.field_11036).findFirst().orElseThrow();
        for (int v = 0; v < 4; v++) {
            float expectedLow = 2 / 16f;
            // With the east neighbour full, the west corners must stay within 0.2 of 2/16 (the
            // thin top assumed here), and the east corners must be above 0.325.
            if (top.x(v) < 0.5f) assertTrue(Math.abs(top.y(v) - expectedLow) < 0.2f, "west corner stays near the layer's top: " + top.y(v));
            else assertTrue(top.y(v) > expectedLow + 0.2f, "east corner rises toward the step: " + top.y(v));
        }
    }

    @Test
    void aFreeRotationTurnsTheElementAboutX() {
        Game.start(Path.of("run"));
        class_785 element = new class_785.class_786().deserialize(JsonParser.parseString(
                "{\"from\":[0,0,0],\"to\":[16,16,16],\"rotation\":{\"origin\":[8,8,8],\"x\":30}}"), class_785.class, null);
        // Origin 8, 8, 8 is the block centre, 0.5 in block units. The point lies 0.5 above it on
        // Y, so a 30 degree turn about X sends it to y = 0.5 + 0.5·cos 30 ≈ 0.933 and z = 0.5 +
        // 0.5·sin 30 = 0.75, with x unchanged.
        Vector3f turned = new class_796().rotated(new Vector3f(0.5f, 1, 0.5f), element.field_4232);
        double a = Math.toRadians(30);
        assertEquals(0.5f, turned.x, 1e-5);
        assertEquals(0.5 + 0.5 * Math.cos(a), turned.y, 1e-5);
        assertEquals(0.5 + 0.5 * Math.sin(a), turned.z, 1e-5);
    }

    @Test
    void aPoplarIsTintedItsOwnColourBlockAndItemAndAGrassLayerItemTheDefaultGrass() {
        Game game = Game.start(Path.of("run"));
        if (game.client.field_1724 == null) {
            game.input("leave");
            game.client.method_1507(null);
            game.input("click Singleplayer");
            game.input("click Create New World");
            game.input("click Create New World");
        }
        var poplar = ModBlocks.POPLAR_COLOURS.entrySet().iterator().next();
        // The alpha byte is masked off, so only the RGB value is compared with the colour returned
        // below and with the printed hex.
        int colour = poplar.getValue() & 0xFFFFFF;
        assertEquals(colour, game.client.method_1505().method_1697(ModBlocks.FOLIAGE.get(poplar.getKey()).method_9564(), null, null, 0));
        // %06X pads to six hex digits, so a colour such as 0x00A0FF is matched as #00A0FF.
        assertTrue(game.input("give melvalor:" + poplar.getKey() + "_foliage").contains(String.format("drawn tinted #%06X", colour)));
        assertTrue(game.input("give melvalor:grass_layer").contains(String.format("drawn tinted #%06X", class_1933.method_49724())));
    }
}
