// Stand-in for Iris's IrisRenderingPipeline: a loaded shader pack's pipeline: its defines, programs and frame passes.
package net.irisshaders.iris.pipeline;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.irisshaders.iris.Iris;
import net.irisshaders.iris.compat.dh.DHCompat;
import net.irisshaders.iris.gl.framebuffer.GlFramebuffer;
import net.irisshaders.iris.gl.shader.StandardMacros;
import net.irisshaders.iris.helpers.StringPair;
import net.irisshaders.iris.shaderpack.programs.ProgramSource;
import net.irisshaders.iris.uniforms.custom.CustomUniforms;
import net.minecraft.class_310;

public class IrisRenderingPipeline {
    private final CustomUniforms customUniforms = new CustomUniforms();
    private final Map<String, ProgramSource> programs;
    private final List<StringPair> defines;
    private final DHCompat dhCompat;
    private String lastFar;

    /** Builds the pack's pipeline: the defines first, then the far-terrain compat over it. */
    public IrisRenderingPipeline(String pack, Map<String, ProgramSource> programs) {
        this.programs = programs;
        this.defines = StandardMacros.createStandardEnvironmentDefines();
        Iris.LOG.info("Iris: pipeline of {} built with the defines {}", pack,
                String.join(" ", defines.stream().map(d -> d.value().isEmpty() ? d.key() : d.key() + "=" + d.value()).toList()));
        this.dhCompat = new DHCompat(this, DHCompat.hasRenderingEnabled());
    }

    public List<StringPair> getDefines() {
        return defines;
    }

    public CustomUniforms getCustomUniforms() {
        return customUniforms;
    }

    public Optional<ProgramSource> getDHTerrainShader() {
        return Optional.ofNullable(programs.get("dh_terrain"));
    }

    public Optional<ProgramSource> getDHWaterShader() {
        return Optional.ofNullable(programs.get("dh_water"));
    }

    /** The pack's far-terrain framebuffer: it draws into the pack's first colour target, which with no composite passes here is the game's main one. */
    public GlFramebuffer createDHFramebuffer(ProgramSource source, boolean translucent) {
        GlFramebuffer framebuffer = new GlFramebuffer();
        framebuffer.addColorAttachment(0, class_310.method_1551().method_1522().method_30277());
        return framebuffer;
    }

    /** Each tick: asks whether far terrain is drawn and takes its uniforms (the passes run as the level renderer draws). */
    public void frame() {
        boolean far = DHCompat.checkFrame();
        if (Iris.pipeline() != this) return;
        String now = !far ? "off" : "dhRenderDistance " + DHCompat.getRenderDistance() + ", dhNearPlane " + DHCompat.getNearPlane()
                + ", dhFarPlane " + DHCompat.getFarPlane() + ", depth textures " + dhCompat.getDepthTex() + "/" + dhCompat.getDepthTexNoTranslucent()
                + (DHCompat.lastPackIncompatible() ? ", the pack lacks dh_terrain" : "");
        if (!now.equals(lastFar)) Iris.LOG.info("Iris: far terrain in the pack's passes: {}", now);
        lastFar = now;
    }

    /** Begins the translucent pass, after the level renderer's opaque layers (far view's mixin draws far water at its return). */
    public void beginTranslucents() {
    }

    public void destroy() {
        dhCompat.clearPipeline();
    }
}
