// Stand-in for Iris's IrisLodRenderProgram: a shader pack's far-terrain (DH) program.
package net.irisshaders.iris.compat.dh;

import net.irisshaders.iris.gl.program.ProgramImages;
import net.irisshaders.iris.gl.program.ProgramSamplers;
import net.irisshaders.iris.gl.program.ProgramUniforms;
import net.irisshaders.iris.pipeline.IrisRenderingPipeline;
import net.irisshaders.iris.shaderpack.programs.ProgramSource;
import net.irisshaders.iris.uniforms.custom.CustomUniforms;

import org.lwjgl.opengl.GL20C;

public class IrisLodRenderProgram {
    // Read by the far view through reflection, by these names.
    private int id;
    private ProgramUniforms uniforms = new ProgramUniforms();
    private ProgramSamplers samplers = new ProgramSamplers();
    private CustomUniforms customUniforms = new CustomUniforms();
    private ProgramImages images = new ProgramImages();

    // Uniform locations; -1 where the program lacks the uniform.
    public int modelOffsetUniform = -1;
    public int worldYOffsetUniform = -1;
    public int mircoOffsetUniform = -1;
    public int projectionUniform = -1;
    public int projectionInverseUniform = -1;
    public int modelViewUniform = -1;
    public int modelViewInverseUniform = -1;
    public int normalMatrix3fUniform = -1;
    public int clipDistanceUniform = -1;

    private IrisLodRenderProgram() {}

    /** Compiles the pack's program; the stand-in has no shader pack compiler. */
    public static IrisLodRenderProgram createProgram(String name, boolean isShadowPass, boolean translucent,
            ProgramSource source, CustomUniforms uniforms, IrisRenderingPipeline pipeline) {
        throw new UnsupportedOperationException("stand-in: no shader pack compiler for " + name);
    }

    public void bind() {
        GL20C.glUseProgram(id);
    }

    public void unbind() {
        GL20C.glUseProgram(0);
    }

    public void free() {
        GL20C.glDeleteProgram(id);
    }
}
