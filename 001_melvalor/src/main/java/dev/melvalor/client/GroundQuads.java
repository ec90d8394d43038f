package dev.melvalor.client;

import dev.melvalor.block.BranchBlock;
import dev.melvalor.block.Grounding;
import dev.melvalor.block.SaguaroBlock;
import dev.melvalor.block.SmoothGround;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1920;
import net.minecraft.class_1922;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2429;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7923;

/**
 * Works out, once per block, the geometry for reshaping a state's model quads,
 * then applies it to each quad of the block's mesh.
 *
 * <h2>The three kinds</h2>
 * {@link Kind#SMOOTH}: the top face follows the smoothed corner heights and the
 * side faces become skirts reaching down to the neighbours' heights.
 * {@link Kind#GROUNDED}: every vertex is lowered by the depth of the smoothed
 * ground it rests on. {@link Kind#FOOTED}: only the vertices at floor level are
 * lowered onto the smoothed ground below.
 * @see dev.melvalor.block.SmoothGround
 */
public final class GroundQuads {
	/** Vertices at or below this height are the floor. */
	private static final float FLOOR_EPS = 0.001F;
	/**
	 * Tolerance for comparing heights, and for telling a quad's top vertices from its bottom ones.
	 */
	private static final float EPS = 1.0E-4F;
	/** Name endings of built blocks, which stand on a footing. */
	private static final List<String> BUILT = List.of("_log", "_wood", "_stem", "_hyphae", "_planks",
		"_stairs", "_slab", "_fence", "_fence_gate", "_wall", "_door", "bricks", "_wool", "_concrete", "_tiles",
		"cobblestone");

	private GroundQuads() {}

	public enum Kind {
		/** a smoothed ground block */
		SMOOTH,
		/** rests on the ground and sinks with it */
		GROUNDED,
		/** stands on smoothed ground; only its floor is lowered */
		FOOTED
	}

	/** One model quad: reading and writing its four vertices, and its cull face. */
	public interface Quad {
		class_2350 face();

		float x(int vertex);

		float y(int vertex);

		float z(int vertex);

		float u(int vertex);

		float v(int vertex);

		void pos(int vertex, float x, float y, float z);

		void uv(int vertex, float u, float v);

		class_2350 cullFace();

		void cullFace(class_2350 face);
	}

	/**
	 * The order decides a state that fits several kinds: smooth first, then resting, then
	 * standing. Null means its quads are left as they are.
	 */
	public static Kind kind(class_2680 state) {
		if (SmoothGround.smoothKind(state)) return Kind.SMOOTH;
		if (Grounding.rests(state)) return Kind.GROUNDED;
		return stands(state) ? Kind.FOOTED : null;
	}

	/**
	 * Other blocks stand when their registry name ends with an entry of BUILT, e.g. "oak_planks"
	 * ends with "_planks".
	 */
	static boolean stands(class_2680 state) {
		class_2248 block = state.method_26204();
		if (block instanceof BranchBlock || block instanceof SaguaroBlock) {
			// Branches and saguaros stand only when they connect downwards.
			return state.method_11654(class_2429.field_11330);
		}
		String name = class_7923.field_41175.method_10221(block).method_12832();
		return BUILT.stream().anyMatch(name::endsWith);
	}

	/** The shape for the block at {@code pos}, or {@code null} if its quads stay as they are. */
	public static Object shape(Kind kind, class_1920 view, class_2338 pos, class_2680 state) {
		// Missing inputs give no shape, so the quads stay unchanged.
		if (view == null || pos == null || kind == null) return null;
		return switch (kind) {
			case SMOOTH -> SmoothGround.enabled && SmoothGround.smooth(state) ? smooth(view, pos, state) : null;
			case GROUNDED -> grounded(view, pos);
			case FOOTED -> footed(view, pos);
		};
	}

	/** Reshapes {@code quad}; {@code false} if the quad is to be dropped. */
	public static boolean apply(Kind kind, Object shape, Quad quad) {
		// The shape must be the one shape() returned for this same kind, because it is cast to
		// that kind's type.
		return switch (kind) {
			case SMOOTH -> reshape(quad, (Smooth) shape);
			case GROUNDED -> {
				lower(quad, (float[]) shape, false);
				yield true;
			}
			case FOOTED -> {
				lower(quad, (float[]) shape, true);
				// A lowered floor no longer lies on the block boundary, so it is drawn whatever
				// the block below is.
				if (quad.cullFace() == class_2350.field_11033) quad.cullFace(null);
				yield true;
			}
		};
	}

	/**
	 * For a smoothed block only faces on the Y axis, or with no face, keep their culling. Side
	 * faces become skirts.
	 */
	public static boolean keepsCulling(Kind kind, class_2350 face) {
		return kind != Kind.SMOOTH || face == null || face.method_10166() == class_2350.class_2351.field_11052;
	}

	/**
	 * The top height, the four corner heights of the top face, the bottom heights of each
	 * side's skirt at its two ends, and whether the side texture is stretched rather than cut.
	 */
	record Smooth(float top, float[] corners, float[][] skirt, boolean stretch) {
		/**
		 * Bilinear blend of the corners, where corner k sits at x = k & 1 and z = k >> 1. For
		 * example, corners {1, 1, 0.5, 0.5} give at(0.5, 0.5) = 0.75.
		 */
		float at(float x, float z) {
			float n = corners[0] + (corners[1] - corners[0]) * x;
			float s = corners[2] + (corners[3] - corners[2]) * x;
			return n + (s - n) * z;
		}
	}

	private static Smooth smooth(class_1920 view, class_2338 pos, class_2680 state) {
		SmoothGround.Patch p = SmoothGround.read(view, pos);
		float top = p.h(0, 0);
		float[] c = new float[4];
		boolean flat = true;
		for (int k = 0; k < 4; k++) {
			c[k] = SmoothGround.corner(p, 0, 0, k & 1, k >> 1);
			flat &= Math.abs(c[k] - top) < EPS;
		}
		float[][] skirt = new float[4][];
		for (class_2350 d : class_2350.class_2353.field_11062) {
			int ndx = d.method_10148();
			int ndz = d.method_10165();
			int[] ends = ends(d);
			float[] b = new float[2];
			// Kind 1 shares the neighbour's corner, moved into its own coordinates. Kind 2 takes
			// the neighbour's flat height. Any other kind gives a height of 1 or 0, decided by the
			// neighbour's state.
			byte kind = p.kind(ndx, ndz);
			class_2338 side = pos.method_10093(d);
			for (int e = 0; e < 2; e++) {
				int cx = ends[e] & 1;
				int cz = ends[e] >> 1;
				b[e] = switch (kind) {
					case 1 -> SmoothGround.corner(p, ndx, ndz, cx - ndx, cz - ndz);
					case 2 -> p.h(ndx, ndz);
					default -> view.method_8320(side).method_26216(view, side) ? 1.0F : 0.0F;
				};
				// An end counts as flat when its bottom, floored at 0, equals the top or rises
				// above it. Then no skirt shows there.
				flat &= Math.abs(Math.max(0.0F, b[e]) - top) < EPS || b[e] >= top;
			}
			skirt[d.method_10161()] = b;
		}
		// Null when the top and every skirt are flat, so the quads stay unchanged.
		return flat ? null : new Smooth(top, c, skirt, state.method_27852(class_2246.field_10477));
	}

	/** The corner indices at the two ends of a side. */
	private static int[] ends(class_2350 d) {
		return switch (d) {
			case field_11043 -> new int[]{0, 1};
			case field_11035 -> new int[]{2, 3};
			case field_11039 -> new int[]{0, 2};
			default -> new int[]{1, 3};
		};
	}

	private static boolean reshape(Quad quad, Smooth s) {
		class_2350 face = quad.face();
		// Bottom faces and quads without a face keep their shape.
		if (face == null || face == class_2350.field_11033) return true;
		if (face == class_2350.field_11036) {
			for (int i = 0; i < 4; i++) {
				quad.pos(i, quad.x(i), s.at(quad.x(i), quad.z(i)), quad.z(i));
			}
			return true;
		}
		float[] b = s.skirt[face.method_10161()];
		// North and south faces run along X, so x is the position along the side.
		boolean alongX = face.method_10166() == class_2350.class_2351.field_11051;
		float hi = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < 4; i++) {
			hi = Math.max(hi, quad.y(i));
		}
		float vTop = 0.0F;
		float vBottom = 0.0F;
		for (int i = 0; i < 4; i++) {
			if (quad.y(i) > hi - EPS) {
				vTop = quad.v(i);
			} else {
				vBottom = quad.v(i);
			}
		}
		// Texture v per unit of height. The floor at EPS avoids dividing by zero on a flat quad.
		// For example, v from 0.2 to 0.3 over height 1 gives 0.1.
		float perBlock = (vBottom - vTop) / Math.max(hi, EPS);
		boolean visible = false;
		float[] ys = new float[4];
		float[] vs = new float[4];
		for (int i = 0; i < 4; i++) {
			float x = quad.x(i);
			float z = quad.z(i);
			float t = alongX ? x : z;
			float top = s.at(x, z);
			// The bottom is kept at or above -1 and never above the top, so the skirt cannot turn
			// over.
			float bottom = Math.min(top, Math.max(-1.0F, b[0] + (b[1] - b[0]) * t));
			boolean isTop = quad.y(i) > hi - EPS;
			ys[i] = isTop ? top : bottom;
			// Only the part above y = 0 counts as visible.
			visible |= top - Math.max(0.0F, bottom) > EPS;
			// A stretched texture spans the whole skirt. Otherwise it is cut by the skirt's
			// height, at most one block.
			vs[i] = s.stretch ? isTop ? vTop : vBottom
				: isTop ? vTop : vTop + perBlock * Math.min(1.0F, top - bottom);
		}
		// A skirt that is nowhere higher than EPS is dropped.
		if (!visible) return false;
		// The skirt's bottom edge is pushed slightly outwards.
		float ox = face.method_10148() * 0.002F;
		float oz = face.method_10165() * 0.002F;
		for (int i = 0; i < 4; i++) {
			boolean isTop = quad.y(i) > hi - EPS;
			quad.pos(i, quad.x(i) + (isTop ? 0.0F : ox), ys[i], quad.z(i) + (isTop ? 0.0F : oz));
			quad.uv(i, quad.u(i), vs[i]);
		}
		// A skirt can reach past the block's faces, so it is never culled.
		quad.cullFace(null);
		return true;
	}

	private static float[] grounded(class_1920 view, class_2338 pos) {
		class_1922 world = view;
		// When the block below also rests, the client level is read instead of the view.
		class_638 level = class_310.method_1551().field_1687;
		if (level != null && Grounding.rests(view.method_8320(pos.method_10074()))) {
			world = level;
		}
		class_2338 ground = SmoothGround.enabled ? Grounding.ground(world, pos) : null;
		if (ground == null) {
			// Without smoothed ground the same sink applies at all four corners; a zero sink gives
			// null.
			float sink = (float) Grounding.sink(world, pos);
			return sink == 0.0F ? null : new float[]{sink, sink, sink, sink};
		}
		SmoothGround.Patch p = SmoothGround.read(world, ground);
		float logs = (float) Grounding.logsUnder(world, pos);
		float[] d = new float[4];
		boolean none = true;
		for (int k = 0; k < 4; k++) {
			// Depth is 1 minus the corner height, kept within [-0.5, 1], plus the logs under. For
			// example, a corner of 0.75 with 1 log gives 1.25.
			d[k] = clamp(1.0F - SmoothGround.corner(p, 0, 0, k & 1, k >> 1), -0.5F, 1.0F) + logs;
			none &= d[k] == 0.0F;
		}
		return none ? null : d;
	}

	private static float[] footed(class_1920 view, class_2338 pos) {
		class_2338 below = pos.method_10074();
		class_2680 ground = view.method_8320(below);
		if (!SmoothGround.smooth(ground)) return null;
		float[] d = new float[4];
		if (!SmoothGround.enabled) {
			// With smoothing off, the depth is uniform and comes from the ground state's property
			// out of 8. For example, 6 gives 0.25.
			Arrays.fill(d, 1.0F - ground.method_11654(class_2741.field_12536) / 8.0F);
		} else {
			SmoothGround.Patch p = SmoothGround.read(view, below);
			for (int k = 0; k < 4; k++) {
				d[k] = clamp(1.0F - SmoothGround.corner(p, 0, 0, k & 1, k >> 1), -0.5F, 1.0F);
			}
		}
		// Null when every depth is within FLOOR_EPS of zero.
		for (float v : d) {
			if (Math.abs(v) > FLOOR_EPS) return d;
		}
		return null;
	}

	/** Lowers the vertices by the depths at the four corners, interpolated across the block. */
	private static void lower(Quad quad, float[] d, boolean floorOnly) {
		for (int i = 0; i < 4; i++) {
			// With floorOnly, only vertices at or below FLOOR_EPS move.
			if (floorOnly && quad.y(i) > FLOOR_EPS) continue;
			// Vertices just outside the block take the depths at its edge.
			float x = clamp(quad.x(i), 0.0F, 1.0F);
			float z = clamp(quad.z(i), 0.0F, 1.0F);
			float n = d[0] + (d[1] - d[0]) * x;
			float s = d[2] + (d[3] - d[2]) * x;
			quad.pos(i, quad.x(i), quad.y(i) - (n + (s - n) * z), quad.z(i));
		}
	}

	private static float clamp(float v, float lo, float hi) {
		return v < lo ? lo : v > hi ? hi : v;
	}
}
