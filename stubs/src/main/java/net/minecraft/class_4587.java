// Stand-in for Minecraft's MatrixStack (class_4587): a stack of pose transforms.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    public void method_22905(float x, float y, float z) {
        class_4665 top = stack.peek();
        top.position.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0F) {
                top.normal.scale(-1.0F);
            }
        } else {
            // Minecraft also multiplies these factors by the inverse cube root of their product,
            // which this stub leaves out.
            top.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
        }
    }

    public class_4665 method_23760() {
        return stack.peek();
    }

    public void method_22903() {
        class_4665 top = stack.peek();
        stack.push(new class_4665(new Matrix4f(top.position), new Matrix3f(top.normal)));
    }

    public void method_22909() {
        stack.pop();
    }

    public void method_22904(double x, double y, double z) {
        stack.peek().position.translate((float) x, (float) y, (float) z);
    }

    public void method_22907(org.joml.Quaternionf rotation) {
        stack.peek().position.rotate(rotation);
        stack.peek().normal.rotate(rotation);
    }

    public static final class class_4665 {
        final Matrix4f position;
        final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        public Matrix4f method_23761() {
            return position;
        }
    }
}
