package net.cyrivio.farview;

import java.io.IOException;

import net.irisshaders.iris.Iris;
import net.irisshaders.iris.pipeline.IrisRenderingPipeline;

import org.joml.Matrix4f;
import org.slf4j.LoggerFactory;

/**
 * What the shader mod's mixins call, handed on to {@link IrisFarPipeline}. The shader mod's types
 * stay in here and there, so {@link IrisFar} loads without it.
 */
public final class IrisFarHooks {
  private IrisFarHooks() {
  }

  /** The shader mod made its pipeline for a pack. */
  public static void created(IrisRenderingPipeline pipeline) {
    IrisFarPipeline.created(pipeline);
  }

  /** The shader mod let its pipeline go. */
  public static void cleared() {
    IrisFarPipeline.cleared();
  }

  public static Matrix4f projection() {
    return IrisFarPipeline.projection();
  }

  public static int depthTexture() {
    return IrisFarPipeline.depthTexture();
  }

  public static int depthTextureNoWater() {
    return IrisFarPipeline.depthTextureNoWater();
  }

  /** Builds the shader pack in use again, so it takes up whether the far view stands in. */
  public static void reload() {
    try {
      Iris.reload();
    } catch (IOException e) {
      LoggerFactory.getLogger("sprezfarview").warn("Far view: couldn't reload the shader pack", e);
    }
  }
}
