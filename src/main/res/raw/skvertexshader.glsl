// Per-vertex data passed on to the fragment shader; lighting is done per fragment.
uniform mat4 u_MVPMatrix;	// model * view * projection
uniform mat4 u_MVMatrix;	// model * view (eye space)

attribute vec4 a_Position;
attribute vec4 a_Color;
attribute vec3 a_Normal;

varying vec3 v_Position;
varying vec4 v_Color;
varying vec3 v_Normal;

void main()
{
	v_Position = vec3(u_MVMatrix * a_Position);
	v_Color = a_Color;
	v_Normal = vec3(u_MVMatrix * vec4(a_Normal, 0.0));
	gl_Position = u_MVPMatrix * a_Position;
}
