#version 330 core
#include <sprezfarview:farview.glsl>

// Coloured as the coarsest level's sample above it, where that tile has arrived.
uniform samplerBuffer FarGround;
uniform samplerBuffer FarCanopy;
uniform usamplerBuffer FarSample;

in vec3 pos;
out vec4 fragColor;

void main() {
    if (farGameDraws(pos.xz)) discard;
    int l = max(int(farGrid.y) - 1, 0);
    float s = farLevel[l].z;
    ivec2 u = clamp(ivec2(floor((pos.xz - farLevel[l].xy) / s + 0.5)), ivec2(0), ivec2(255));
    ivec4 r = farReady[l];
    int slot = (((u.y >> 5) + r.w) & 7) * 8 + (((u.x >> 5) + r.z) & 7);
    int bits = slot < 32 ? r.x : r.y;
    vec3 rgb = FogColor.rgb;
    if (((bits >> (slot & 31)) & 1) != 0) {
        int at = (l * 64 + slot) * 1024 + (u.y & 31) * 32 + (u.x & 31);
        uint info = texelFetch(FarSample, at).r;
        rgb = ((info >> 24) & 1u) != 0u ? texelFetch(FarCanopy, at).rgb * 0.8
            : farSprite(int(info & 65535u)) * texelFetch(FarGround, at).rgb;
        rgb *= farLight(1.0);
    }
    fragColor = farFog(vec4(rgb, 1.0), pos);
}
