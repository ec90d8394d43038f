package net.cyrivio.farview;

import com.mojang.blaze3d.platform.GlStateManager;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import net.irisshaders.iris.api.v0.IrisApi;
import net.irisshaders.iris.compat.dh.IrisLodRenderProgram;
import net.irisshaders.iris.gl.framebuffer.GlFramebuffer;
import net.irisshaders.iris.gl.program.ProgramImages;
import net.irisshaders.iris.gl.program.ProgramSamplers;
import net.irisshaders.iris.gl.program.ProgramUniforms;
import net.irisshaders.iris.gl.texture.DepthBufferFormat;
import net.irisshaders.iris.pipeline.IrisRenderingPipeline;
import net.irisshaders.iris.shaderpack.programs.ProgramSource;
import net.irisshaders.iris.targets.Blaze3dRenderTargetExt;
import net.irisshaders.iris.targets.DepthTexture;
import net.irisshaders.iris.uniforms.CapturedRenderingState;
import net.irisshaders.iris.uniforms.custom.CustomUniforms;
import net.minecraft.class_276;
import net.minecraft.class_286;
import net.minecraft.class_310;
import net.cyrivio.farview.mixin.ShaderInstanceAccessor;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL20C;
import org.lwjgl.opengl.GL30C;
import org.lwjgl.opengl.GL43C;
import org.lwjgl.system.MemoryStack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws the far view through the shader pack's far-terrain programs (dh_terrain, and dh_water when the pack has it),
 * into the pack's far-terrain framebuffers over a depth texture of its own. A copy of that depth is kept from before
 * the water is drawn.
 */
final class IrisFarPipeline {
  private static final Logger LOGGER = LoggerFactory.getLogger("sprezfarview");

  /**
   * At most one exists at a time. created() frees the previous one before making another.
   */
  static IrisFarPipeline current;

  /**
   * Looked up on the first idOf call and shared by every instance. uniforms() depends on them.
   */
  private static Field programId, programUniforms, programSamplers, programCustom, programImages;

  private final IrisLodRenderProgram solid, water;
  private final GlFramebuffer solidFramebuffer, waterFramebuffer;
  /** The programs' GL ids, read once by reflection. */
  private final int solidId, waterId;

  private DepthTexture depth, depthNoWater;
  private int width, height;
  private int version = -1;

  private IrisFarPipeline(IrisRenderingPipeline pipeline, ProgramSource terrain, ProgramSource waterSource) {
    CustomUniforms custom = pipeline.getCustomUniforms();
    solid = IrisLodRenderProgram.createProgram(terrain.getName(), false, false, terrain, custom, pipeline);
    solidFramebuffer = pipeline.createDHFramebuffer(terrain, false);
    if (waterSource != null) {
      water = IrisLodRenderProgram.createProgram(waterSource.getName(), false, true, waterSource, custom, pipeline);
      waterFramebuffer = pipeline.createDHFramebuffer(waterSource, true);
    } else {
      water = null;
      waterFramebuffer = null;
    }
    // idOf runs here, so the reflective fields are filled before any draw calls uniforms().
    solidId = idOf(solid);
    waterId = water == null ? 0 : idOf(water);
  }

  static boolean packInUse() {
    return IrisApi.getInstance().isShaderPackInUse();
  }

  /** Called when Iris creates its pipeline — a pack without far-terrain programs simply means no far view with it. */
  static void created(IrisRenderingPipeline pipeline) {
    // Freed first, so the old pipeline's programs and textures go even when the new pack gets no
    // far view.
    cleared();
    if (!IrisFar.standsIn())
      return;
    // On any failure the error is logged and current stays null, so nothing is drawn through the
    // pack.
    try {
      if (pipeline.getDHTerrainShader().isEmpty()) {
        LOGGER.info("Far view: the shader pack has no far-terrain programs (dh_terrain): the far view isn't drawn with it");
        return;
      }
      current = new IrisFarPipeline(pipeline, pipeline.getDHTerrainShader().get(),
              pipeline.getDHWaterShader().orElse(null));
      LOGGER.info("Far view: drawn with the shader pack's far-terrain programs");
    } catch (Throwable e) {
      LOGGER.warn("Far view: couldn't take up the shader pack's far-terrain programs", e);
      current = null;
    }
  }

  static void cleared() {
    if (current != null) {
      current.free();
      current = null;
    }
  }

  /** The far land's own depth texture — 0 when the far view isn't drawn through the pack. */
  static int depthTexture() {
    IrisFarPipeline p = current;
    // Also 0 before the first drawSolid, while the depth textures don't exist yet.
    return p != null && p.depth != null && FarView.drawingThroughPack()
            ? p.depth.getTextureId()
            : 0;
  }

  /** The far land's own depth as it was before the water was drawn — 0 when the far view isn't drawn through the pack. */
  static int depthTextureNoWater() {
    IrisFarPipeline p = current;
    return p != null && p.depthNoWater != null && FarView.drawingThroughPack()
            ? p.depthNoWater.getTextureId()
            : 0;
  }

  /**
   * The projection the far passes are drawn under: the game's field of view and aspect, with the near and far planes
   * of {@link IrisFar}.
   */
  static Matrix4f projection() {
    Matrix4f world = new Matrix4f(CapturedRenderingState.INSTANCE.getGbufferProjection());
    // In a perspective matrix m00 is m11 divided by the aspect, so m11 / m00 recovers the aspect.
    return new Matrix4f().setPerspective(world.perspectiveFov(), world.m11() / world.m00(),
            IrisFar.nearPlane(), IrisFar.farPlane());
  }

  /** (Re)creates the depth textures whenever the main target's size or depth buffer has changed. */
  private void sizeDepth() {
    class_276 target = class_310.method_1551().method_1522();
    int now = ((Blaze3dRenderTargetExt) target).iris$getDepthBufferVersion();
    // Recreated on a change of size or of the depth buffer version. The first call always creates,
    // because depth is null.
    if (depth != null && target.field_1482 == width && target.field_1481 == height && now == version)
      return;
    version = now;
    if (depth != null) {
      depth.destroy();
      depthNoWater.destroy();
    }
    width = target.field_1482;
    height = target.field_1481;
    depth = new DepthTexture("Far view depth", width, height, DepthBufferFormat.DEPTH32F);
    depthNoWater = new DepthTexture("Far view depth (no water)", width, height, DepthBufferFormat.DEPTH32F);
    // Both framebuffers share the one depth texture, so the water is tested against the land's
    // depth. The texture must be attached again each time it is recreated.
    solidFramebuffer.addDepthAttachment(depth.getTextureId());
    if (waterFramebuffer != null)
      waterFramebuffer.addDepthAttachment(depth.getTextureId());
  }

  /**
   * The opaque far land, over a freshly cleared depth, whose result is then copied into the no-water depth texture.
   */
  void drawSolid(DhMeshes meshes, FarView.Frame frame) {
    sizeDepth();
    // The caller's read and draw framebuffers are saved here and restored at the end.
    int read = GL11C.glGetInteger(GL30C.GL_READ_FRAMEBUFFER_BINDING);
    int draw = GL11C.glGetInteger(GL30C.GL_DRAW_FRAMEBUFFER_BINDING);
    solidFramebuffer.bind();
    GlStateManager._depthMask(true);
    // The depth is cleared to the far end for the depth test below.
    boolean reverse = false;
    // The clear value and the depth function must change together: 1 with LESS, or 0 with GREATER.
    GL30C.glClearBufferfv(GL11C.GL_DEPTH, 0, new float[]{reverse ? 0f : 1f});
    GlStateManager._enableDepthTest();
    GlStateManager._depthFunc(reverse ? GL11C.GL_GREATER : GL11C.GL_LESS);
    // Blending is off on all eight draw buffers, so the opaque land overwrites rather than mixes.
    for (int i = 0; i < 8; i++)
      GL30C.glDisablei(GL11C.GL_BLEND, i);
    GlStateManager._enableCull();
    solid.bind();
    uniforms(solid, solidId, frame);
    meshes.draw(false, solid.modelOffsetUniform, frame);
    solid.unbind();
    // Copied after the land and before the water, because the water pass also writes this depth.
    GL43C.glCopyImageSubData(depth.getTextureId(), GL11C.GL_TEXTURE_2D, 0, 0, 0, 0,
            depthNoWater.getTextureId(), GL11C.GL_TEXTURE_2D, 0, 0, 0, 0, width, height, 1);
    class_286.method_43436();
    ShaderInstanceAccessor.sprezfarview$setLastProgramId(-1);
    GlStateManager._glBindFramebuffer(GL30C.GL_READ_FRAMEBUFFER, read);
    GlStateManager._glBindFramebuffer(GL30C.GL_DRAW_FRAMEBUFFER, draw);
  }

  /** The far water, blended over the solid land and tested against its depth. */
  void drawWater(DhMeshes meshes, FarView.Frame frame) {
    // depth is null until drawSolid has run at least once.
    if (water == null || depth == null)
      return;
    int read = GL11C.glGetInteger(GL30C.GL_READ_FRAMEBUFFER_BINDING);
    int draw = GL11C.glGetInteger(GL30C.GL_DRAW_FRAMEBUFFER_BINDING);
    waterFramebuffer.bind();
    GlStateManager._enableDepthTest();
    GlStateManager._depthFunc(GL11C.GL_LESS);
    GlStateManager._depthMask(true);
    for (int i = 0; i < 8; i++)
      GL30C.glEnablei(GL11C.GL_BLEND, i);
    // Colour is blended by source alpha; alpha is added as one plus the destination times one
    // minus source alpha.
    GlStateManager._blendFuncSeparate(GL11C.GL_SRC_ALPHA, GL11C.GL_ONE_MINUS_SRC_ALPHA, GL11C.GL_ONE, GL11C.GL_ONE_MINUS_SRC_ALPHA);
    GlStateManager._enableCull();
    water.bind();
    uniforms(water, waterId, frame);
    meshes.draw(true, water.modelOffsetUniform, frame);
    water.unbind();
    for (int i = 0; i < 8; i++)
      GL30C.glDisablei(GL11C.GL_BLEND, i);
    class_286.method_43436();
    ShaderInstanceAccessor.sprezfarview$setLastProgramId(-1);
    GlStateManager._glBindFramebuffer(GL30C.GL_READ_FRAMEBUFFER, read);
    GlStateManager._glBindFramebuffer(GL30C.GL_DRAW_FRAMEBUFFER, draw);
  }

  /** Sets the uniforms the pack's far-terrain programs read, then the program's own samplers, uniforms and images. */
  private static void uniforms(IrisLodRenderProgram program, int id, FarView.Frame frame) {
    Matrix4fc modelView = CapturedRenderingState.INSTANCE.getGbufferModelView();
    Matrix4f projection = projection();
    // One 16-float buffer is reused for all four matrices, since each is uploaded before the next
    // fills it. The stack is popped when the try block ends.
    try (MemoryStack stack = MemoryStack.stackPush()) {
      FloatBuffer m = stack.mallocFloat(16);
      matrix(program.modelViewUniform, modelView, m);
      matrix(program.modelViewInverseUniform, new Matrix4f(modelView).invert(), m);
      matrix(program.projectionUniform, projection, m);
      matrix(program.projectionInverseUniform, new Matrix4f(projection).invert(), m);
      if (program.normalMatrix3fUniform >= 0) {
        FloatBuffer n = stack.mallocFloat(9);
        // The normal matrix is the transpose of the inverse of the model-view's 3x3 part.
        new Matrix4f(modelView).invert().transpose3x3(new Matrix3f()).get(n);
        GL20C.glUniformMatrix3fv(program.normalMatrix3fUniform, false, n);
      }
    }
    // A uniform the program lacks has location -1 and is skipped.
    if (program.mircoOffsetUniform >= 0)
      GL20C.glUniform1f(program.mircoOffsetUniform, 0.01f);
    if (program.worldYOffsetUniform >= 0)
      GL20C.glUniform1f(program.worldYOffsetUniform, 0f);
    if (program.clipDistanceUniform >= 0)
      GL20C.glUniform1f(program.clipDistanceUniform, frame.own());
    try {
      ((ProgramSamplers) programSamplers.get(program)).update();
      ((ProgramUniforms) programUniforms.get(program)).update();
      ((CustomUniforms) programCustom.get(program)).push(program);
      ((ProgramImages) programImages.get(program)).update();
    } catch (ReflectiveOperationException e) {
      // Reflection failures are rethrown unchecked.
      throw new IllegalStateException(e);
    }
    // The pack's "far" uniform, when the far view supplies a value for it.
    float far = FarView.packFar();
    // A negative value means the far view supplies none.
    if (far >= 0f) {
      // A -1 location is cached too, so a program without "far" isn't looked up every frame.
      int location = farLocations.computeIfAbsent(id, k -> GL20C.glGetUniformLocation(k, "far"));
      if (location >= 0)
        GL20C.glUniform1f(location, far);
    }
  }

  /** The location of the "far" uniform, by program id. */
  private static final Map<Integer, Integer> farLocations = new HashMap<>();

  private static void matrix(int location, Matrix4fc m, FloatBuffer b) {
    if (location >= 0) {
      m.get(b);
      GL20C.glUniformMatrix4fv(location, false, b);
    }
  }

  private static int idOf(IrisLodRenderProgram program) {
    try {
      // programId doubles as the marker that all five fields have been opened.
      if (programId == null) {
        Class<?> c = IrisLodRenderProgram.class;
        programId = open(c, "id");
        programUniforms = open(c, "uniforms");
        programSamplers = open(c, "samplers");
        programCustom = open(c, "customUniforms");
        programImages = open(c, "images");
      }
      return programId.getInt(program);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Iris's far-terrain program has changed", e);
    }
  }

  /**
   * The fields are made accessible because they are private.
   */
  private static Field open(Class<?> c, String name) throws NoSuchFieldException {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  private void free() {
    solid.free();
    if (water != null)
      water.free();
    // Freed program ids may be handed out again to programs with other locations.
    farLocations.clear();
    if (depth != null) {
      depth.destroy();
      depthNoWater.destroy();
    }
  }
}
