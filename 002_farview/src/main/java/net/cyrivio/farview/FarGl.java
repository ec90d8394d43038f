package net.cyrivio.farview;

import com.mojang.blaze3d.platform.GlStateManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

import org.lwjgl.opengl.EXTTextureFilterAnisotropic;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL12C;
import org.lwjgl.opengl.GL13C;
import org.lwjgl.opengl.GL15C;
import org.lwjgl.opengl.GL20C;
import org.lwjgl.opengl.GL30C;
import org.lwjgl.opengl.GL31C;
import org.lwjgl.opengl.GL33C;

/**
 * GL plumbing for the far view's direct OpenGL drawing: programs built from the view's shader resources, texel
 * buffers, the depth pass and the atlas sampler.
 */
final class FarGl {
    /** The uniform block binding the programs' {@code FarInfo} block is bound to. */
    static final int INFO_BINDING = 7;

    private FarGl() {
    }

    /**
     * A program from {@code shaders/core/name.vsh} and {@code .fsh} in the view's resources, every {@code #include} in
     * it expanded, its {@code FarInfo} block bound to {@link #INFO_BINDING}, and its samplers set from the given pairs of
     * uniform name and texture unit.
     */
    static Program program(String name, Object... samplers) {
        int vs = shader(GL20C.GL_VERTEX_SHADER, name + ".vsh");
        int fs;
        try {
            fs = shader(GL20C.GL_FRAGMENT_SHADER, name + ".fsh");
        } catch (RuntimeException e) {
            // The vertex shader is deleted too when the fragment shader can't be made.
            GL20C.glDeleteShader(vs);
            throw e;
        }
        int p = GL20C.glCreateProgram();
        GL20C.glAttachShader(p, vs);
        GL20C.glAttachShader(p, fs);
        // Must come before linking, since it takes effect at the link.
        GL30C.glBindFragDataLocation(p, 0, "fragColor");
        GL20C.glLinkProgram(p);
        // Attached shaders are only flagged here and are freed with the program.
        GL20C.glDeleteShader(vs);
        GL20C.glDeleteShader(fs);
        if (GL20C.glGetProgrami(p, GL20C.GL_LINK_STATUS) == 0) {
            String log = GL20C.glGetProgramInfoLog(p);
            // The failed program is deleted before the throw.
            GL20C.glDeleteProgram(p);
            throw new IllegalStateException("Far view: couldn't link " + name + ": " + log);
        }
        int block = GL31C.glGetUniformBlockIndex(p, "FarInfo");
        // -1 is GL's invalid index read as an int. Programs without a FarInfo block are left
        // unbound.
        if (block != -1) {
            GL31C.glUniformBlockBinding(p, block, INFO_BINDING);
        }
        // Sampler uniforms are set on the program in use, so it is made current here and program 0
        // is put back after.
        GlStateManager._glUseProgram(p);
        // Names and units alternate. A trailing name without a unit is ignored, and each unit must
        // be an Integer.
        for (int k = 0; k + 1 < samplers.length; k += 2) {
            int at = GL20C.glGetUniformLocation(p, (String) samplers[k]);
            // A sampler the shader lacks or never uses has no location and is skipped.
            if (at >= 0) {
                GL20C.glUniform1i(at, (int) samplers[k + 1]);
            }
        }
        GlStateManager._glUseProgram(0);
        return new Program(p);
    }

    /** One shader from {@code shaders/core}, its {@code #include}s expanded and made fit for a GL 3.3 driver. */
    private static int shader(int type, String file) {
        // Each shader starts a fresh set, so includes shared by the .vsh and .fsh go into both.
        String source = expand(read("shaders/core/" + file), new HashSet<>());
        // Drop the separate shader objects extension and the explicit varying locations.
        source = source.replace("#extension GL_ARB_separate_shader_objects : require\n", "");
        // "layout(location = 2) flat out ivec2 uv;" becomes "flat out ivec2 uv;".
        source = VARYING_LOCATION.matcher(source).replaceAll("$1");
        // Vulkan-style built-in names to GL's.
        source = source.replace("gl_VertexIndex", "gl_VertexID").replace("gl_InstanceIndex", "gl_InstanceID");
        int s = GL20C.glCreateShader(type);
        GL20C.glShaderSource(s, source);
        GL20C.glCompileShader(s);
        if (GL20C.glGetShaderi(s, GL20C.GL_COMPILE_STATUS) == 0) {
            String log = GL20C.glGetShaderInfoLog(s);
            GL20C.glDeleteShader(s);
            throw new IllegalStateException("Far view: couldn't compile " + file + ": " + log);
        }
        return s;
    }

    /** The game's own includes, written out here. */
    private static final String INCLUDE_FOG = """
            uniform vec4 FogColor;
            uniform float FogEnvironmentalStart;
            uniform float FogEnvironmentalEnd;
            uniform float FogRenderDistanceStart;
            uniform float FogRenderDistanceEnd;

            float linear_fog_value(float vertexDistance, float fogStart, float fogEnd) {
                if (vertexDistance <= fogStart) {
                    return 0.0;
                } else if (vertexDistance >= fogEnd) {
                    return 1.0;
                }
                return (vertexDistance - fogStart) / (fogEnd - fogStart);
            }

            float total_fog_value(float sphericalVertexDistance, float cylindricalVertexDistance, float environmentalStart, float environmantalEnd, float renderDistanceStart, float renderDistanceEnd) {
                return max(linear_fog_value(sphericalVertexDistance, environmentalStart, environmantalEnd), linear_fog_value(cylindricalVertexDistance, renderDistanceStart, renderDistanceEnd));
            }

            vec4 apply_fog(vec4 inColor, float sphericalVertexDistance, float cylindricalVertexDistance, float environmentalStart, float environmantalEnd, float renderDistanceStart, float renderDistanceEnd, vec4 fogColor) {
                float fogValue = total_fog_value(sphericalVertexDistance, cylindricalVertexDistance, environmentalStart, environmantalEnd, renderDistanceStart, renderDistanceEnd);
                return vec4(mix(inColor.rgb, fogColor.rgb, fogValue * fogColor.a), inColor.a);
            }

            float fog_spherical_distance(vec3 pos) {
                return length(pos);
            }

            float fog_cylindrical_distance(vec3 pos) {
                float distXZ = length(pos.xz);
                float distY = abs(pos.y);
                return max(distXZ, distY);
            }
            """;
    private static final String INCLUDE_DYNAMIC = """
            uniform mat4 ModelViewMat;
            uniform vec4 ColorModulator;
            """;
    private static final String INCLUDE_PROJECTION = """
            uniform mat4 ProjMat;
            """;
    /**
     * uv in 0..255 maps onto the centres of a 16-texel map: (240, 240) gives 240/256 + 1/32 =
     * 15.5/16. The clamp keeps reads between the first and last centres.
     */
    private static final String INCLUDE_LIGHTMAP = """
            vec4 sample_lightmap(sampler2D lightMap, ivec2 uv) {
                return texture(lightMap, clamp((uv / 256.0) + 0.5 / 16.0, vec2(0.5 / 16.0), vec2(15.5 / 16.0)));
            }
            """;
    /** The game's includes by name, used instead of reading them from resources. */
    private static final java.util.Map<String, String> GAME_INCLUDES = java.util.Map.of(
            "minecraft:fog.glsl", INCLUDE_FOG,
            "minecraft:dynamictransforms.glsl", INCLUDE_DYNAMIC,
            "minecraft:projection.glsl", INCLUDE_PROJECTION,
            "minecraft:sample_lightmap.glsl", INCLUDE_LIGHTMAP);

    /**
     * Only a whole line of the form #include <ns:path> matches, trailing space allowed. Quoted
     * includes are left as they are.
     */
    private static final java.util.regex.Pattern INCLUDE =
            java.util.regex.Pattern.compile("^#include <([^>]+)>\\s*$", java.util.regex.Pattern.MULTILINE);
    private static final java.util.regex.Pattern VARYING_LOCATION = java.util.regex.Pattern
            .compile("^layout\\(location = \\d+\\) ((?:flat )?(?:in|out) )", java.util.regex.Pattern.MULTILINE);

    static final class Program {
        final int id;
        private final java.util.Map<String, Integer> uniforms = new java.util.HashMap<>();

        Program(int id) {
            this.id = id;
        }

        /** A uniform's location, asked of the driver once and remembered. */
        int uniform(String name) {
            // computeIfAbsent caches -1 as well, so a missing uniform is asked for only once.
            return uniforms.computeIfAbsent(name, n -> GL20C.glGetUniformLocation(id, n));
        }

        void close() {
            GL20C.glDeleteProgram(id);
        }
    }

    /**
     * Every {@code #include} in a source expanded, recursively and each at most once: the game's own from
     * {@link #GAME_INCLUDES}, the rest from {@code shaders/include} in the namespace before the {@code :}.
     */
    private static String expand(String source, Set<String> done) {
        java.util.regex.Matcher m = INCLUDE.matcher(source);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String name = m.group(1);
            String text;
            // A name already expanded anywhere in this shader becomes empty, which also ends
            // include cycles.
            if (!done.add(name)) {
                text = "";
            } else if (GAME_INCLUDES.containsKey(name)) {
                // The game's includes go in as written, without further expansion.
                text = GAME_INCLUDES.get(name);
            } else {
                // Before the first colon is the namespace, and the rest is the path under
                // shaders/include.
                String[] at = name.split(":", 2);
                text = expand(read(at[0], "shaders/include/" + at[1]), done);
            }
            // quoteReplacement keeps $ and \ in included text from being read as group references.
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(text));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** A file from the view's own resources, by the path after its namespace. */
    private static String read(String path) {
        return read("sprezfarview", path);
    }

    /** A file from the game's resources, by namespace and path. */
    private static String read(String namespace, String path) {
        class_2960 id = new class_2960(namespace, path);
        // A missing resource throws rather than compiling an empty shader.
        class_3298 resource = class_310.method_1551().method_1478().method_14486(id)
                .orElseThrow(() -> new IllegalStateException("Far view: no " + id));
        try (InputStream in = resource.method_14482()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Far view: couldn't read " + id, e);
        }
    }

    /**
     * A buffer of texels, read by shaders through a texture buffer of the given format.
     */
    static final class TexelBuffer {
        final int buffer;
        final int texture;
        final long size;

        TexelBuffer(long size, int format) {
            // At least 16 bytes: a size of 0 still allocates 16.
            this.size = Math.max(16, size);
            buffer = GL15C.glGenBuffers();
            GL15C.glBindBuffer(GL31C.GL_TEXTURE_BUFFER, buffer);
            GL15C.glBufferData(GL31C.GL_TEXTURE_BUFFER, this.size, GL15C.GL_DYNAMIC_DRAW);
            GL15C.glBindBuffer(GL31C.GL_TEXTURE_BUFFER, 0);

            texture = GL11C.glGenTextures();
            // The texture is set up on unit 15, and the active unit is put back as it was.
            int unit = GlStateManager._getActiveTexture();
            GL13C.glActiveTexture(GL13C.GL_TEXTURE15);
            GL11C.glBindTexture(GL31C.GL_TEXTURE_BUFFER, texture);
            GL31C.glTexBuffer(GL31C.GL_TEXTURE_BUFFER, format, buffer);
            GL11C.glBindTexture(GL31C.GL_TEXTURE_BUFFER, 0);
            GL13C.glActiveTexture(unit);
        }

        /** Overwrite {@code data.remaining()} bytes at {@code offset}. */
        void write(long offset, ByteBuffer data) {
            // offset plus data.remaining() must not pass size, or GL raises an error and writes
            // nothing.
            GL15C.glBindBuffer(GL31C.GL_TEXTURE_BUFFER, buffer);
            GL15C.glBufferSubData(GL31C.GL_TEXTURE_BUFFER, offset, data);
            GL15C.glBindBuffer(GL31C.GL_TEXTURE_BUFFER, 0);
        }

        void bind(int unit) {
            // Leaves that unit active and the texture bound. The caller restores any state it
            // needs.
            GL13C.glActiveTexture(GL13C.GL_TEXTURE0 + unit);
            GL11C.glBindTexture(GL31C.GL_TEXTURE_BUFFER, texture);
        }

        void close() {
            GL11C.glDeleteTextures(texture);
            GL15C.glDeleteBuffers(buffer);
        }
    }

    /**
     * A fullscreen pass that turns the far view's depth ({@code FarDepth}, on unit 0) into the game's depth, through
     * the projection terms given in {@code Planes}; where the far view drew nothing it is discarded.
     */
    static Program depthProgram() {
        // Vertex ids 0, 1, 2 give p (0,0), (2,0), (0,2), so positions (-1,-1), (3,-1), (-1,3).
        // That is one triangle over the whole screen, drawn with three vertices and no vertex
        // data.
        int vs = compile(GL20C.GL_VERTEX_SHADER, "far depth",
                "#version 330\nvoid main() {\n    vec2 p = vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);\n    gl_Position = vec4(p * 2.0 - 1.0, 0.0, 1.0);\n}\n");
        // Depth 1.0, where the far view drew nothing, is discarded. Planes.xy turn its depth into
        // eye z, and Planes.zw turn that into the game's depth, clamped to 0..1.
        int fs;
        try {
            fs = compile(GL20C.GL_FRAGMENT_SHADER, "far depth",
                    "#version 330\nuniform sampler2D FarDepth;\nuniform vec4 Planes;\nout vec4 fragColor;\nvoid main() {\n    float d = texelFetch(FarDepth, ivec2(gl_FragCoord.xy), 0).r;\n    if (d >= 1.0) {\n        discard;\n    }\n    // Its distance (eye z) from the far view's depth, and that as the game's depth.\n    float z = -Planes.y / (Planes.x + (d * 2.0 - 1.0));\n    float game = -Planes.z - Planes.w / z;\n    gl_FragDepth = clamp(game * 0.5 + 0.5, 0.0, 1.0);\n    fragColor = vec4(0.0);\n}\n");
        } catch (RuntimeException e) {
            GL20C.glDeleteShader(vs);
            throw e;
        }
        int p = GL20C.glCreateProgram();
        GL20C.glAttachShader(p, vs);
        GL20C.glAttachShader(p, fs);
        GL20C.glLinkProgram(p);
        GL20C.glDeleteShader(vs);
        GL20C.glDeleteShader(fs);
        if (GL20C.glGetProgrami(p, GL20C.GL_LINK_STATUS) == 0) {
            String log = GL20C.glGetProgramInfoLog(p);
            GL20C.glDeleteProgram(p);
            throw new IllegalStateException("Far view: couldn't link the depth pass: " + log);
        }
        GlStateManager._glUseProgram(p);
        // Only FarDepth's unit is set here. Planes has to be set by whoever draws.
        GL20C.glUniform1i(GL20C.glGetUniformLocation(p, "FarDepth"), 0);
        GlStateManager._glUseProgram(0);
        return new Program(p);
    }

    /** One shader compiled from the given source. */
    private static int compile(int type, String name, String source) {
        int s = GL20C.glCreateShader(type);
        GL20C.glShaderSource(s, source);
        GL20C.glCompileShader(s);
        if (GL20C.glGetShaderi(s, GL20C.GL_COMPILE_STATUS) == 0) {
            String log = GL20C.glGetShaderInfoLog(s);
            GL20C.glDeleteShader(s);
            throw new IllegalStateException("Far view: couldn't compile " + name + ": " + log);
        }
        return s;
    }

    /**
     * The sampler the atlas is drawn through: clamped at the edges, trilinear when minified, nearest when magnified,
     * and 8x anisotropic where the driver offers it.
     */
    static int atlasSampler() {
        int s = GL33C.glGenSamplers();
        GL33C.glSamplerParameteri(s, GL11C.GL_TEXTURE_WRAP_S, GL12C.GL_CLAMP_TO_EDGE);
        GL33C.glSamplerParameteri(s, GL11C.GL_TEXTURE_WRAP_T, GL12C.GL_CLAMP_TO_EDGE);
        // Mipmapped minification: a texture drawn through this sampler needs its mipmap levels.
        GL33C.glSamplerParameteri(s, GL11C.GL_TEXTURE_MIN_FILTER, GL11C.GL_LINEAR_MIPMAP_LINEAR);
        GL33C.glSamplerParameteri(s, GL11C.GL_TEXTURE_MAG_FILTER, GL11C.GL_NEAREST);
        // Without the extension, filtering stays without anisotropy.
        if (GL.getCapabilities().GL_EXT_texture_filter_anisotropic) {
            GL33C.glSamplerParameterf(s, EXTTextureFilterAnisotropic.GL_TEXTURE_MAX_ANISOTROPY_EXT, 8.0F);
        }
        return s;
    }
}
