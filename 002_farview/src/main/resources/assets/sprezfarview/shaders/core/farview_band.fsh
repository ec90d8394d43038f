#version 330 core
#include <sprezfarview:farview.glsl>

in vec3 pos;
in vec4 color;
flat in float fade;
flat in int ring;
out vec4 fragColor;

// A screen-door test for fading: true where this pixel stays hidden at that opacity.
bool farHidden(float opacity) {
    ivec2 p = ivec2(gl_FragCoord.xy) & 3;
    int bayer[16] = int[16](0, 8, 2, 10, 12, 4, 14, 6, 3, 11, 1, 9, 15, 7, 13, 5);
    return opacity < (float(bayer[p.y * 4 + p.x]) + 0.5) / 16.0;
}

void main() {
    // Fading in as the tile arrives, and out toward the ring's outer edge.
    vec4 r = farRingF[ring];
    float fadeOut = 1.0 - clamp((length(pos.xz) - r.y) / max(r.z - r.y, 1.0), 0.0, 1.0);
    if (farHidden(fade * fadeOut) || farGameDraws(pos.xz)) discard;
    fragColor = farFog(color, pos);
}
