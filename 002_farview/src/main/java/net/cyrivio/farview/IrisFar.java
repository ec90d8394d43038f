package net.cyrivio.farview;

/**
 * Shared switches for drawing the far view alongside Iris (or Oculus), through the shader pack's own far-terrain
 * programs — see {@link IrisFarHooks}. Iris is never touched here unless it's loaded.
 */
public final class IrisFar {
  /**
   * Left null until FarPlatform is ready. Until then iris() returns false without caching the
   * answer, so it is asked again later.
   */
  private static Boolean iris;

  /** Whether the far view stood in when the pack was last built; null until then. */
  private static Boolean builtFor;

  static boolean iris() {
    if (iris == null) {
      if (!FarPlatform.ready())
        return false;
      iris = FarPlatform.get().loaded("iris") || FarPlatform.get().loaded("oculus");
    }
    return iris;
  }

  private IrisFar() {
  }

  /** Whether Iris is loaded and the far view is wanted and can draw. */
  public static boolean standsIn() {
    return iris() && FarView.wanted() && FarView.canDraw();
  }

  /** Records the state the pack's been built under, for {@link #checkFrame} to compare against. */
  public static void packBuilt(boolean far) {
    builtFor = far;
  }

  /**
   * Whether the far view stands in this frame. When that has changed since the pack was built and a pack is in use,
   * the pack is reloaded.
   */
  public static boolean checkFrame() {
    boolean now = standsIn();
    // No reload happens before the first packBuilt call. builtFor is updated before reloading so
    // the next frame doesn't reload again. Without a pack the mismatch stays, and the reload
    // happens once a pack comes into use.
    if (builtFor != null && builtFor != now && shadersOn()) {
      builtFor = now;
      IrisFarHooks.reload();
    }
    return now;
  }

  /** Whether a shader pack is in use at all. */
  static boolean shadersOn() {
    return iris() && IrisFarPipeline.packInUse();
  }

  /** The view distance reported while the far view stands in: the far view's planned reach. */
  public static int renderDistance() {
    return FarView.plannedReach();
  }

  /** The near plane the far passes are projected with. */
  public static float nearPlane() {
    return 16f;
  }

  /** The far plane the far passes are projected with: twice the planned reach. */
  public static float farPlane() {
    // Example: a reach of 4096 gives a far plane of 8192.
    return 2f * FarView.plannedReach();
  }
}
