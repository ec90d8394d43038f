// Stand-in for Iris's CapturedRenderingState: the game's matrices as Iris captured them.
package net.irisshaders.iris.uniforms;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

public class CapturedRenderingState {
    public static final CapturedRenderingState INSTANCE = new CapturedRenderingState();

    private Matrix4fc gbufferModelView = new Matrix4f();
    private Matrix4fc gbufferProjection = new Matrix4f();

    private CapturedRenderingState() {}

    public Matrix4fc getGbufferModelView() {
        return gbufferModelView;
    }

    public void setGbufferModelView(Matrix4fc m) {
        gbufferModelView = new Matrix4f(m);
    }

    public Matrix4fc getGbufferProjection() {
        return gbufferProjection;
    }

    public void setGbufferProjection(Matrix4fc m) {
        gbufferProjection = new Matrix4f(m);
    }
}
