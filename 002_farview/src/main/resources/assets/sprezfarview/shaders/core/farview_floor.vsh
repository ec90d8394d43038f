#version 330 core
#include <sprezfarview:farview.glsl>

// The floor: one quad at sea level under the coarsest level's window.
out vec3 pos;

void main() {
    int corner = gl_VertexID & 3;
    int l = max(int(farGrid.y) - 1, 0);
    float s = farLevel[l].z;
    vec2 from = farLevel[l].xy - 0.5 * s;
    vec2 c = vec2(corner >= 2 ? 1.0 : 0.0, corner == 1 || corner == 2 ? 1.0 : 0.0) * 256.0 * s;
    pos = vec3(from.x + c.x, float(farMisc.z) - farGrid.w, from.y + c.y);
    gl_Position = ProjMat * ModelViewMat * vec4(pos, 1.0);
}
