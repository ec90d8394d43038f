package dev.melvalor.client;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.class_2350;
import net.minecraft.class_3518;
import net.minecraft.class_789;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Element rotations given as free x, y and z angles instead of one axis. Each such rotation is
 * read into a stand-in vanilla rotation that carries the full matrix beside it, and
 * {@link #apply} multiplies points by that matrix.
 */
public final class FreeRotations {
    /**
     * Identity map: each stand-in by its own reference, never by equals, so two equal stand-ins
     * can never hand back each other's matrix.
     */
    private static final Map<class_789, Matrix4f> TURNS =
            Collections.synchronizedMap(new IdentityHashMap<>());

    private FreeRotations() {
    }

    /**
     * A stand-in carrying this rotation, or null when it names an axis or has none of x, y and z,
     * leaving it to vanilla.
     */
    public static class_789 read(JsonObject rotation, Vector3f origin) {
        if (rotation.has("axis") || (!rotation.has("x") && !rotation.has("y") && !rotation.has("z"))) {
            return null;
        }
        float x = class_3518.method_15277(rotation, "x", 0.0f);
        float y = class_3518.method_15277(rotation, "y", 0.0f);
        float z = class_3518.method_15277(rotation, "z", 0.0f);
        boolean rescale = class_3518.method_15258(rotation, "rescale", false);
        float d = (float) (Math.PI / 180.0);
        // JOML builds Rz·Ry·Rx, so a point is turned about x first, then y, then z.
        Matrix4f m = new Matrix4f().rotationZYX(z * d, y * d, x * d);
        if (rescale && (x != 0.0f || y != 0.0f || z != 0.0f)) {
            // scale multiplies on the right, so it stretches the point before the rotation. For a
            // 45 degree y turn alone, unit x ends near (0.707, 0, -0.707), and its reach of 0.707
            // gives a scale of about 1.414, while y keeps a scale of 1.
            m.scale(1.0f / reach(m, 1, 0, 0), 1.0f / reach(m, 0, 1, 0), 1.0f / reach(m, 0, 0, 1));
        }
        class_789 standIn = new class_789(origin, class_2350.class_2351.field_11052, 0.0f, false);
        TURNS.put(standIn, m);
        return standIn;
    }

    /** The largest component of the given axis after rotation; dividing by it rescales that axis. */
    private static float reach(Matrix4f m, float x, float y, float z) {
        Vector3f v = m.transformDirection(new Vector3f(x, y, z));
        return Math.max(Math.max(Math.abs(v.x), Math.abs(v.y)), Math.abs(v.z));
    }

    /**
     * Rotates the point around the element's own origin; false, leaving the point alone, when the
     * rotation is not one of ours.
     */
    public static boolean apply(Vector3f point, class_789 rotation) {
        Matrix4f m = rotation == null ? null : TURNS.get(rotation);
        if (m == null) {
            return false;
        }
        // Copied so the origin is not altered, since point itself is changed in place. With origin
        // (8, 8, 8) and a 90 degree y turn, point (16, 8, 8) ends at (8, 8, 0).
        Vector3f origin = new Vector3f(rotation.comp_1118());
        m.transformPosition(point.sub(origin));
        point.add(origin);
        return true;
    }
}
