#version 330 core
#include <sprezfarview:farview.glsl>

// The level terrain: one flat quad per sample, 1024 quads per tile; tile (l * 8 + b) * 8 + a.
uniform samplerBuffer FarHeight;
uniform samplerBuffer FarCrown;
uniform samplerBuffer FarGround;
uniform samplerBuffer FarCanopy;
uniform usamplerBuffer FarSample;

out vec3 pos;
out vec4 color;

void main() {
    int q = gl_VertexID >> 2, corner = gl_VertexID & 3;
    int texel = q & 1023, t = q >> 10;
    int a = t & 7, b = (t >> 3) & 7, l = t >> 6;
    int i = texel & 31, j = texel >> 5;
    ivec4 r = farReady[l];
    int slot = ((b + r.w) & 7) * 8 + ((a + r.z) & 7);
    int bits = slot < 32 ? r.x : r.y;
    if (((bits >> (slot & 31)) & 1) == 0) {
        gl_Position = FAR_NONE;
        return;
    }
    int at = (l * 64 + slot) * 1024 + j * 32 + i;
    float s = farLevel[l].z;
    vec2 centre = farLevel[l].xy + vec2(a * 32 + i, b * 32 + j) * s;
    vec2 off = vec2(corner >= 2 ? 0.5 : -0.5, corner == 1 || corner == 2 ? 0.5 : -0.5) * s;
    uint info = texelFetch(FarSample, at).r;
    vec4 ground = texelFetch(FarGround, at);
    vec4 canopy = texelFetch(FarCanopy, at);
    bool wet = ((info >> 24) & 1u) != 0u;
    // Within the tree radius the trees are drawn one by one over bare ground.
    bool bare = length(centre) < farMask.w;
    float y = texelFetch(FarHeight, at).r;
    vec3 rgb = farSprite(int(info & 65535u)) * ground.rgb;
    if (wet) {
        rgb = canopy.rgb * 0.8;
    } else if (!bare) {
        rgb = mix(rgb, canopy.rgb, canopy.a);
        y += texelFetch(FarCrown, at).r * step(0.5, canopy.a);
    }
    pos = vec3(centre + off, y - farGrid.w).xzy;
    color = vec4(rgb * farLight(1.0), 1.0);
    gl_Position = ProjMat * ModelViewMat * vec4(pos, 1.0);
}
