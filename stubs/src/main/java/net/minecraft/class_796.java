// Stand-in for Minecraft's BakedQuadFactory (class_796): the vertex rotation of model baking.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class class_796 {
    private static final float FACTOR_22_5 = 1.0f / (float) Math.cos(Math.PI / 8) - 1.0f;
    private static final float FACTOR_45 = 1.0f / (float) Math.cos(Math.PI / 4) - 1.0f;

    /** Turns a vertex (in block units) by an element rotation, rescaling the other axes when asked. */
    private void method_3463(Vector3f vector, class_789 rotation) {
        if (rotation == null) return;
        Vector3f axis;
        Vector3f scale;
        if (rotation.comp_1119() == class_2350.class_2351.field_11048) {
            axis = new Vector3f(1, 0, 0);
            scale = new Vector3f(0, 1, 1);
        } else if (rotation.comp_1119() == class_2350.class_2351.field_11052) {
            axis = new Vector3f(0, 1, 0);
            scale = new Vector3f(1, 0, 1);
        } else {
            axis = new Vector3f(0, 0, 1);
            scale = new Vector3f(1, 1, 0);
        }
        Quaternionf q = new Quaternionf().rotationAxis(rotation.comp_1120() * ((float) Math.PI / 180f), axis);
        if (rotation.comp_1121()) {
            scale.mul(Math.abs(rotation.comp_1120()) == 22.5f ? FACTOR_22_5 : FACTOR_45);
            scale.add(1, 1, 1);
        } else {
            scale.set(1, 1, 1);
        }
        method_3462(vector, new Vector3f(rotation.comp_1118()), new Matrix4f().rotation(q), scale);
    }

    private void method_3462(Vector3f vertex, Vector3f origin, Matrix4f matrix, Vector3f scale) {
        Vector4f v = matrix.transform(new Vector4f(vertex.x() - origin.x(), vertex.y() - origin.y(), vertex.z() - origin.z(), 1.0f));
        v.mul(new Vector4f(scale, 1.0f));
        vertex.set(v.x() + origin.x(), v.y() + origin.y(), v.z() + origin.z());
    }

    /** The element's corner turned as baking turns it (stand-in entry for the private vertex rotation). */
    public Vector3f rotated(Vector3f corner, class_789 rotation) {
        Vector3f v = new Vector3f(corner);
        method_3463(v, rotation);
        return v;
    }
}
