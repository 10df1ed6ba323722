// Diffuse plus ambient lighting when u_useLighting is 1; otherwise the colour passes unchanged,
// so the colour-coded picking frame reads back exactly.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

uniform vec3 u_LightPos;	// light position in eye space
uniform float u_useLighting;	// 1.0 = lit, 0.0 = unlit

varying vec3 v_Position;
varying vec4 v_Color;
varying vec3 v_Normal;

void main()
{
	if (u_useLighting > 0.5) {
		vec3 lightVector = normalize(u_LightPos - v_Position);
		float diffuse = max(dot(normalize(v_Normal), lightVector), 0.0);
		gl_FragColor = vec4(v_Color.rgb * (0.35 + 0.65 * diffuse), v_Color.a);
	} else {
		gl_FragColor = v_Color;
	}
}
