package net.cyrivio.farview;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import me.jellysquid.mods.sodium.client.render.SodiumWorldRenderer;

import net.minecraft.class_1923;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_310;

import org.slf4j.LoggerFactory;

/**
 * Tells whether Sodium has built the sections around a chunk's surface, so the far view can wait for them.
 *
 * <p>Without Sodium or Embeddium, or with {@code -Dsprezfarview.dontWaitForSections}, every chunk counts as built.
 */
final class GameSections {
  private GameSections() {
  }

  /**
   * Read once when the class loads, so changing the system property afterwards has no effect.
   */
  private static final boolean SODIUM =
          (FarPlatform.get().loaded("sodium") || FarPlatform.get().loaded("embeddium"))
                  && !Boolean.getBoolean("sprezfarview.dontWaitForSections");

  /**
   * Packed chunk → the lowest and highest section to check, 16 bits each, counted from the world's lowest section.
   */
  private static final Long2IntOpenHashMap TOPS = new Long2IntOpenHashMap();

  /** The chunks found built on an earlier check. */
  private static final LongOpenHashSet BUILT = new LongOpenHashSet();

  private static int frame;

  private static final boolean DEBUG = Boolean.getBoolean("sprezfarview.debugSections");

  static long held;
  static long frames;

  /**
   * Called once a frame. Every 64 frames it drops what's remembered of chunks outside the view's square (with two
   * chunks' margin).
   */
  static void beginFrame(int x0, int z0, int side) {
    frame++;
    frames++;
    if (DEBUG && frame % 1_200 == 0)
      LoggerFactory.getLogger("sprezfarview").info(
              "Far view: {} chunk-frames held for Sodium in {} frames ({} a frame)",
              held, frames, String.format("%.2f", (double) held / frames));
    // Pruning runs only every 64 frames. A chunk at x0 - 2 is kept and one at x0 - 3 is dropped.
    if ((frame & 63) == 0) {
      TOPS.keySet().removeIf(k -> outside(k, x0, z0, side));
      BUILT.removeIf(k -> outside(k, x0, z0, side));
    }
  }

  private static boolean outside(long key, int x0, int z0, int side) {
    int x = class_1923.method_8325(key), z = class_1923.method_8332(key);
    return x < x0 - 2 || z < z0 - 2 || x > x0 + side + 2 || z > z0 + side + 2;
  }

  /** Forgets a chunk's height and its last readiness. */
  static void gone(int x, int z) {
    long key = class_1923.method_8331(x, z);
    TOPS.remove(key);
    BUILT.remove(key);
  }

  /**
   * Whether Sodium has built the sections a chunk's surface lies in (always true without Sodium).
   */
  static boolean built(class_310 mc, int x, int z) {
    if (!SODIUM)
      return true;
    long key = class_1923.method_8331(x, z);
    // A chunk found built is checked again only one frame in eight, staggered by its position.
    boolean was = BUILT.contains(key);
    // The offset differs between neighbouring chunks, so their rechecks fall on different frames.
    // Example: frame 5, x 1, z 0 gives 12 & 7 = 4, so the chunk counts as built without asking
    // Sodium.
    if (was && ((frame + x * 7 + z * 13) & 7) != 0)
      return true;
    // -1 marks a chunk whose heights haven't been sampled yet. Once sampled, the range is kept
    // until gone() or pruning drops it.
    int tops = TOPS.getOrDefault(key, -1);
    if (tops < 0) {
      // The surface height at the four corners and the middle gives the range of sections to check.
      class_2818 chunk = mc.field_1687.method_8497(x, z);
      int low = Integer.MAX_VALUE, top = Integer.MIN_VALUE;
      // k 0 to 3 sample (0,0), (15,0), (0,15) and (15,15); k 4 samples (8,8).
      for (int k = 0; k < 5; k++) {
        int h = chunk.method_12005(class_2902.class_2903.field_13202,
                k == 4 ? 8 : (k & 1) * 15, k == 4 ? 8 : (k >> 1) * 15);
        low = Math.min(low, h);
        top = Math.max(top, h);
      }
      int min = mc.field_1687.method_32891();
      // The subtraction shows method_32891 is in sections. Example: min -4 and low 64 give
      // floorDiv(63, 16) = 3, so s0 = 7. Clamping at 0 and s1 >= s0 keeps the range non-empty.
      int s0 = Math.max(0, Math.floorDiv(low - 1, 16) - min);
      int s1 = Math.max(s0, Math.floorDiv(top - 1, 16) - min);
      tops = s0 | (s1 << 16);
      TOPS.put(key, tops);
    }
    int min = mc.field_1687.method_32891();
    int s0 = tops & 0xFFFF, s1 = tops >>> 16;
    boolean now = Sodium.built(x, s0 + min, s1 + min, z);
    if (now)
      BUILT.add(key);
    else {
      BUILT.remove(key);
      // Counts chunk-frames spent waiting, for the debug log only.
      held++;
    }
    return now;
  }

  private static final class Sodium {
    // Checks about four sections spread from y0 to y1, and always y1 itself.
    static boolean built(int x, int y0, int y1, int z) {
      SodiumWorldRenderer renderer = SodiumWorldRenderer.instanceNullable();
      // With no renderer there is nothing to wait for, so the chunk counts as built.
      if (renderer == null)
        return true;
      // Example: y0 2 and y1 9 give step 2, so sections 2, 4, 6 and 8 are checked, then 9. When y0
      // equals y1 only that one section is checked.
      int step = Math.max(1, (y1 - y0 + 3) / 4);
      for (int y = y0; y <= y1; y += step)
        if (!renderer.isSectionReady(x, y, z))
          return false;
      return y1 == y0 || renderer.isSectionReady(x, y1, z);
    }
  }
}
