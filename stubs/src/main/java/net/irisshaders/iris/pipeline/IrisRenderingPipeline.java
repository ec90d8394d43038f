// Stand-in for Iris's IrisRenderingPipeline: a loaded shader pack's pipeline, its far-terrain programs.
package net.irisshaders.iris.pipeline;

import java.util.Optional;

import net.irisshaders.iris.gl.framebuffer.GlFramebuffer;
import net.irisshaders.iris.shaderpack.programs.ProgramSource;
import net.irisshaders.iris.uniforms.custom.CustomUniforms;

public class IrisRenderingPipeline {
    private final CustomUniforms customUniforms = new CustomUniforms();
    private final ProgramSource dhTerrain, dhWater;

    /** A pipeline whose pack has these far-terrain programs (either may be null). */
    public IrisRenderingPipeline(ProgramSource dhTerrain, ProgramSource dhWater) {
        this.dhTerrain = dhTerrain;
        this.dhWater = dhWater;
    }

    public CustomUniforms getCustomUniforms() {
        return customUniforms;
    }

    public Optional<ProgramSource> getDHTerrainShader() {
        return Optional.ofNullable(dhTerrain);
    }

    public Optional<ProgramSource> getDHWaterShader() {
        return Optional.ofNullable(dhWater);
    }

    public GlFramebuffer createDHFramebuffer(ProgramSource source, boolean translucent) {
        return new GlFramebuffer();
    }

    /** Begins the translucent pass (far view's mixin draws far water at its return). */
    public void beginTranslucents() {
    }
}
