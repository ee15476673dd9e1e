#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;

in vec4 vertexColor;
in vec2 texCoord0;
in float clock;
flat in int kind;

out vec4 fragColor;

// Black fox energy: the texture's light tinted violet, flickering with the effect's age; outer layers are dimmer.
void main() {
    vec4 texel = texture(Sampler0, texCoord0);
    float flicker = 0.85 + 0.15 * sin(clock * 1.7 + texCoord0.x * 12.0);
    vec3 violet = mix(vec3(0.55, 0.25, 0.85), vec3(1.0, 0.9, 1.0), texel.r);
    float layer = 1.0 / (1.0 + float(kind) * 0.35);
    vec4 color = vec4(violet * flicker, texel.a * layer) * vertexColor * ColorModulator;
    if (color.a < 0.004) {
        discard;
    }
    fragColor = color;
}
