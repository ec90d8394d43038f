// Far terrain of the sample pack: the quad's colour, a little warmer where the far view stands in.
in vec4 color;
layout(location = 0) out vec4 outColor;

void main() {
#ifdef DISTANT_HORIZONS
    outColor = vec4(color.rgb * vec3(1.05, 1.0, 0.95), 1.0);
#else
    outColor = color;
#endif
}
