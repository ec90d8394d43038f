// What every far view program shares: the info block FarRenderer fills, the chunk mask and the look-ups.
#include <minecraft:projection.glsl>
#include <minecraft:dynamictransforms.glsl>
#include <minecraft:fog.glsl>
#include <minecraft:sample_lightmap.glsl>

layout(std140) uniform FarInfo {
    vec4 farLevel[8];    // x, z: the level's first sample relative to the camera; z: its spacing
    ivec4 farReady[8];   // x, y: ready bits of the 64 slots; z, w: the window's origin modulo 8
    vec4 farGrid;        // 256, levels, 32, camera y
    vec4 farMask;        // x, z of the chunk mask's corner relative to the camera, its side, tree radius
    ivec4 farCam;        // the camera's block x, z
    vec4 farCamFrac;     // the camera's fraction of a block in x, z
    vec4 farSun;         // sun direction x, y, 0, strength
    ivec4 farRing[7];    // window x, z, side, offset into FarBandMask
    vec4 farRingF[7];    // tile blocks, fade start, outer reach, 0
    ivec4 farMisc;       // rings, debug tint, sea level, 0
};

uniform usamplerBuffer FarChunks;
uniform samplerBuffer FarSprites;
uniform sampler2D Sampler0;
uniform sampler2D Sampler2;

// Whether the game itself draws the chunk at this camera-relative place.
bool farGameDraws(vec2 p) {
    int side = int(farMask.z);
    ivec2 c = ivec2(floor((p - farMask.xy) / 16.0));
    if (c.x < 0 || c.y < 0 || c.x >= side || c.y >= side) return false;
    return texelFetch(FarChunks, c.y * side + c.x).r != 0u;
}

// A sprite's average colour: the atlas read at a coarse level inside its rectangle.
vec3 farSprite(int sprite) {
    vec4 r = texelFetch(FarSprites, sprite);
    return textureLod(Sampler0, (r.xy + r.zw) * 0.5, 4.0).rgb;
}

// Daylight from the lightmap, with a face shade.
vec3 farLight(float shade) {
    return sample_lightmap(Sampler2, ivec2(0, 240)).rgb * shade;
}

vec4 farFog(vec4 color, vec3 pos) {
    return apply_fog(color * ColorModulator, fog_spherical_distance(pos), fog_cylindrical_distance(pos),
            FogEnvironmentalStart, FogEnvironmentalEnd, FogRenderDistanceStart, FogRenderDistanceEnd, FogColor);
}

// The vertex of a quad that draws nothing.
const vec4 FAR_NONE = vec4(0.0, 0.0, 0.0, 0.0);
