// Stand-in for Iris's IrisLodRenderProgram: a shader pack's far-terrain (DH) program.
package net.irisshaders.iris.compat.dh;

import net.irisshaders.iris.gl.program.ProgramImages;
import net.irisshaders.iris.gl.program.ProgramSamplers;
import net.irisshaders.iris.gl.program.ProgramUniforms;
import net.irisshaders.iris.pipeline.IrisRenderingPipeline;
import net.irisshaders.iris.shaderpack.programs.ProgramSource;
import net.irisshaders.iris.uniforms.custom.CustomUniforms;

import net.minecraft.class_310;
import org.lwjgl.opengl.GL20C;

/**
 * Compiles the pack's vertex and fragment sources with a "#version 330 core" line and the
 * pipeline's defines put in front, binds three attribute slots, links, and records the uniform
 * locations. It throws when there is no GL context or when compiling or linking fails. The
 * uniform, sampler and image holders it carries do nothing when updated in this stub.
 */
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

    /** Compiles and links the pack's program with the pipeline's defines; needs a GL context. */
    public static IrisLodRenderProgram createProgram(String name, boolean isShadowPass, boolean translucent,
            ProgramSource source, CustomUniforms uniforms, IrisRenderingPipeline pipeline) {
        if (class_310.method_1551() == null || class_310.method_1551().method_1522() == null)
            throw new IllegalStateException("no GL context (the game runs headless): the shader pack's program " + name + " is not compiled");
        StringBuilder head = new StringBuilder("#version 330 core\n");
        pipeline.getDefines().forEach(d -> head.append("#define ").append(d.key()).append(' ').append(d.value()).append('\n'));
        IrisLodRenderProgram p = new IrisLodRenderProgram();
        p.id = GL20C.glCreateProgram();
        p.customUniforms = uniforms;
        GL20C.glAttachShader(p.id, shader(GL20C.GL_VERTEX_SHADER, head + source.getVertexSource().orElseThrow(), name));
        GL20C.glAttachShader(p.id, shader(GL20C.GL_FRAGMENT_SHADER, head + source.getFragmentSource().orElseThrow(), name));
        GL20C.glBindAttribLocation(p.id, 0, "vPosition");
        GL20C.glBindAttribLocation(p.id, 1, "iris_color");
        GL20C.glBindAttribLocation(p.id, 2, "irisExtra");
        GL20C.glLinkProgram(p.id);
        if (GL20C.glGetProgrami(p.id, GL20C.GL_LINK_STATUS) == 0) throw new IllegalStateException(name + ": " + GL20C.glGetProgramInfoLog(p.id));
        p.modelOffsetUniform = GL20C.glGetUniformLocation(p.id, "modelOffset");
        p.worldYOffsetUniform = GL20C.glGetUniformLocation(p.id, "worldYOffset");
        p.mircoOffsetUniform = GL20C.glGetUniformLocation(p.id, "mircoOffset");
        p.projectionUniform = GL20C.glGetUniformLocation(p.id, "iris_ProjectionMatrix");
        p.projectionInverseUniform = GL20C.glGetUniformLocation(p.id, "iris_ProjectionMatrixInverse");
        p.modelViewUniform = GL20C.glGetUniformLocation(p.id, "iris_ModelViewMatrix");
        p.modelViewInverseUniform = GL20C.glGetUniformLocation(p.id, "iris_ModelViewMatrixInverse");
        p.normalMatrix3fUniform = GL20C.glGetUniformLocation(p.id, "iris_NormalMatrix");
        p.clipDistanceUniform = GL20C.glGetUniformLocation(p.id, "clipDistance");
        return p;
    }

    private static int shader(int type, String text, String name) {
        int s = GL20C.glCreateShader(type);
        GL20C.glShaderSource(s, text);
        GL20C.glCompileShader(s);
        if (GL20C.glGetShaderi(s, GL20C.GL_COMPILE_STATUS) == 0) throw new IllegalStateException(name + ": " + GL20C.glGetShaderInfoLog(s));
        return s;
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
