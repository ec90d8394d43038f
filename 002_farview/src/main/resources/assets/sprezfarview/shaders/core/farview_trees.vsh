#version 330 core
#include <sprezfarview:farview.glsl>

// The trees: per slot 2048 trees of 20 quads near (a trunk and three crown boxes) or 5 afar
// (one column), each box five quads (four sides and a top).
uniform samplerBuffer FarTreeGeometry;
uniform samplerBuffer FarTreeColors;
uniform samplerBuffer FarTreeTiles;

out vec3 pos;
out vec4 color;

void main() {
    int q = gl_VertexID >> 2, corner = gl_VertexID & 3;
    int k = q / 40960, local = q - k * 40960;
    vec4 tile = texelFetch(FarTreeTiles, k);
    int per = int(tile.z);
    int tree = per > 0 ? local / per : 0, piece = local - tree * per;
    int n = k * 2048 + tree;
    vec4 g0 = texelFetch(FarTreeGeometry, 2 * n), g1 = texelFetch(FarTreeGeometry, 2 * n + 1);
    int form = int(g1.z);
    bool dead = form >= 8;
    form &= 7;
    float h = g0.w, base = g1.x, crown = max(g1.y, 0.5), depth = max(h - base, 1.0);
    int box = piece / 5, face = piece - box * 5;
    // The box: bottom, top and half width, from the tree's foot; a width of 0 draws nothing.
    vec3 b = vec3(0.0);
    bool leaves = true;
    if (per == 5) {
        if (dead || form == 2) {
            b = h > 6.0 ? vec3(-2.0, h, 0.5) : vec3(0.0);
            leaves = false;
        } else {
            b = vec3(form == 3 ? h - max(1.5, 0.2 * h) : base, h, form == 1 ? crown * 0.7 : crown);
        }
    } else if (box == 0) {
        b = vec3(-2.0, dead || form == 2 || form == 3 ? h : base + 0.3 * depth, h > 18.0 ? 1.0 : 0.5);
        leaves = false;
    } else if (!(dead || form == 2)) {
        if (form == 1) {
            b = box == 1 ? vec3(base, base + 0.45 * depth, crown)
                : box == 2 ? vec3(base + 0.35 * depth, base + 0.75 * depth, crown * 0.65)
                : vec3(base + 0.65 * depth, h, crown * 0.3 + 0.5);
        } else if (form == 3) {
            b = box == 1 ? vec3(h - max(1.5, 0.15 * h), h, crown) : vec3(0.0);
        } else {
            b = box == 1 ? vec3(base, base + 0.7 * depth, crown)
                : box == 2 ? vec3(base + 0.5 * depth, h, crown * 0.65) : vec3(0.0);
        }
    }
    if (per == 0 || b.z <= 0.0) {
        gl_Position = FAR_NONE;
        return;
    }
    // Corners of the face: 0 north, 1 south, 2 west, 3 east, 4 the top.
    float u = corner >= 2 ? 1.0 : -1.0, v = corner == 1 || corner == 2 ? 1.0 : -1.0;
    vec3 c;
    float shade;
    if (face == 4) {
        c = vec3(u, 1.0, v);
        shade = 1.0;
    } else if (face < 2) {
        c = vec3(u, v, face == 0 ? -1.0 : 1.0);
        shade = 0.8;
    } else {
        c = vec3(face == 2 ? -1.0 : 1.0, v, u);
        shade = 0.6;
    }
    float y = c.y > 0.0 ? b.y : b.x;
    pos = vec3(tile.x + g0.x + c.x * b.z, g0.y + y - farGrid.w, tile.y + g0.z + c.z * b.z);
    vec4 rgb = texelFetch(FarTreeColors, 2 * n + (leaves ? 0 : 1));
    color = vec4(rgb.rgb * farLight(shade), 1.0);
    gl_Position = ProjMat * ModelViewMat * vec4(pos, 1.0);
}
