// Stand-in for Fabric Renderer API's MutableQuadView: a quad whose vertices can be read and changed.
package net.fabricmc.fabric.api.renderer.v1.mesh;

import net.minecraft.class_2350;

public interface MutableQuadView {
    float x(int vertexIndex);

    float y(int vertexIndex);

    float z(int vertexIndex);

    float u(int vertexIndex);

    float v(int vertexIndex);

    MutableQuadView pos(int vertexIndex, float x, float y, float z);

    MutableQuadView uv(int vertexIndex, float u, float v);

    class_2350 nominalFace();

    class_2350 cullFace();

    MutableQuadView cullFace(class_2350 face);
}
