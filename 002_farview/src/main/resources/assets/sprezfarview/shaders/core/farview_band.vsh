#version 330 core
#include <sprezfarview:farview.glsl>

// The band rings: one quad per face of the bound page. Face words: x, z, direction, flags and
// slot; y + 64, width and height; sprite and material; tint.
uniform usamplerBuffer BandFaces;
uniform samplerBuffer BandTiles;
uniform usamplerBuffer FarBandMask;

out vec3 pos;
out vec4 color;
flat out float fade;
flat out int ring;

void main() {
    int corner = gl_VertexID & 3;
    uvec4 f = texelFetch(BandFaces, gl_VertexID >> 2);
    int slot = int(f.x >> 18);
    vec4 tile = texelFetch(BandTiles, slot);
    ring = int(tile.w);
    fade = float(texelFetch(FarBandMask, farRing[ring].w + slot).r) / 255.0;
    if (fade <= 0.0) {
        gl_Position = FAR_NONE;
        return;
    }
    float s = tile.z;
    float x = float(f.x & 63u) * s, z = float((f.x >> 6) & 63u) * s;
    int dir = int((f.x >> 12) & 7u);
    bool wet = ((f.x >> 15) & 1u) != 0u;
    float y = float(int(f.y & 4095u) - 64);
    float w = float((f.y >> 12) & 511u) * s, h = float(f.y >> 21);
    if (dir < 2) h *= s;
    // The corners in the order that faces them outward (counter-clockwise seen from outside).
    vec3 c;
    float shade;
    if (dir == 0) {
        c = vec3(corner >= 2 ? w : 0.0, 0.0, corner == 1 || corner == 2 ? h : 0.0);
        shade = 1.0;
    } else if (dir == 1) {
        c = vec3(corner == 1 || corner == 2 ? w : 0.0, 0.0, corner >= 2 ? h : 0.0);
        shade = 0.5;
    } else if (dir == 2) {
        c = vec3(corner >= 2 ? w : 0.0, corner == 1 || corner == 2 ? h : 0.0, 0.0);
        shade = 0.8;
    } else if (dir == 3) {
        c = vec3(corner == 1 || corner == 2 ? w : 0.0, corner >= 2 ? h : 0.0, s);
        shade = 0.8;
    } else if (dir == 4) {
        c = vec3(0.0, corner >= 2 ? h : 0.0, corner == 1 || corner == 2 ? w : 0.0);
        shade = 0.6;
    } else {
        c = vec3(s, corner == 1 || corner == 2 ? h : 0.0, corner >= 2 ? w : 0.0);
        shade = 0.6;
    }
    pos = vec3(tile.x + x + c.x, y + c.y - farGrid.w, tile.y + z + c.z);
    vec3 tint = vec3((f.w >> 16) & 255u, (f.w >> 8) & 255u, f.w & 255u) / 255.0;
    vec3 rgb = wet ? tint : farSprite(int(f.z & 65535u)) * tint;
    // With the debug tint on, each ring is half drawn in a colour of its own.
    if (farMisc.y != 0) rgb = mix(rgb, vec3(ring % 3 == 0, ring % 3 == 1, ring % 3 == 2), 0.5);
    color = vec4(rgb * farLight(shade), 1.0);
    gl_Position = ProjMat * ModelViewMat * vec4(pos, 1.0);
}
