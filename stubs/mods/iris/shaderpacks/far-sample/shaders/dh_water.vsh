// Far water of the sample pack: placed like the terrain.
in uvec4 vPosition;
in vec4 iris_color;
uniform vec3 modelOffset;
uniform mat4 iris_ModelViewMatrix;
uniform mat4 iris_ProjectionMatrix;
out vec4 color;

void main() {
    gl_Position = iris_ProjectionMatrix * iris_ModelViewMatrix * vec4(vec3(vPosition.xyz) + modelOffset, 1.0);
    color = iris_color;
}
