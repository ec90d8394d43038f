// Stand-in for Iris's DHCompat: what a shader pack's pipeline asks of the far-terrain mod (Distant Horizons) each frame.
package net.irisshaders.iris.compat.dh;

import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.pipeline.IrisRenderingPipeline;
import net.irisshaders.iris.uniforms.CapturedRenderingState;

import org.joml.Matrix4f;

public class DHCompat {
    /** The distance in chunks the stand-in's Distant Horizons draws its far terrain to. */
    private static final int DH_CHUNKS = 128;
    private static boolean lastPackIncompatible;

    /** Made with each pipeline: a pack without far-terrain programs can't draw the far-terrain mod's land. */
    public DHCompat(IrisRenderingPipeline pipeline, boolean renderingEnabled) {
        lastPackIncompatible = renderingEnabled && pipeline.getDHTerrainShader().isEmpty();
    }

    /** Whether a far-terrain mod draws: the stand-in's Distant Horizons draws whenever it is installed. */
    public static boolean hasRenderingEnabled() {
        return FabricLoader.getInstance().isModLoaded("distanthorizons");
    }

    /** Whether the far terrain is drawn this frame. */
    public static boolean checkFrame() {
        return hasRenderingEnabled();
    }

    public static float getNearPlane() {
        return hasRenderingEnabled() ? 16f : 0f;
    }

    public static float getFarPlane() {
        return hasRenderingEnabled() ? DH_CHUNKS * 16 * 2f : 0f;
    }

    public static int getRenderDistance() {
        return hasRenderingEnabled() ? DH_CHUNKS * 16 : 0;
    }

    /** The game's projection with the far terrain's near and far planes. */
    public static Matrix4f getProjection() {
        Matrix4f game = new Matrix4f(CapturedRenderingState.INSTANCE.getGbufferProjection());
        return new Matrix4f().setPerspective(game.perspectiveFov(), game.m11() / game.m00(), getNearPlane(), Math.max(getFarPlane(), 1f));
    }

    /** Whether the last pack built lacks the far-terrain programs while a far-terrain mod draws. */
    public static boolean lastPackIncompatible() {
        return lastPackIncompatible;
    }

    /** Lets the pipeline go; the stand-in's far-terrain mod made no framebuffers to free. */
    public void clearPipeline() {
    }

    /** The far terrain's depth texture; the stand-in's far-terrain mod draws none. */
    public int getDepthTex() {
        return 0;
    }

    public int getDepthTexNoTranslucent() {
        return 0;
    }
}
