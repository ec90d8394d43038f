// Far water of the sample pack: the quad's colour, half see-through.
in vec4 color;
layout(location = 0) out vec4 outColor;

void main() {
    outColor = vec4(color.rgb, 0.5);
}
