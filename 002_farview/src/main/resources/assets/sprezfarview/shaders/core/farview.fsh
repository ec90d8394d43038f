#version 330 core
#include <sprezfarview:farview.glsl>

in vec3 pos;
in vec4 color;
out vec4 fragColor;

void main() {
    if (farGameDraws(pos.xz)) discard;
    fragColor = farFog(color, pos);
}
