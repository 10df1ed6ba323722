/*
 * Turns GLSL source into shader and program objects for the current GL context, so callers must
 * run on a thread where that context is current. compileShader checks the source, creates the
 * shader, compiles it and checks the compile status. createAndLinkProgram takes two such handles
 * and binds the attribute names to fixed locations before linking. It then checks the link status.
 * Both return a nonzero handle or throw, so a returned value is always usable.
 */
package com.ZenneLor.skeditorFree;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles shaders and links them into a program. Failures are logged and thrown as
 * RuntimeException; the failed GL object is deleted first.
 */
public class skShaderHelper {

	/**
	 * Compiles source as a shader of the given type (GLES20.GL_VERTEX_SHADER or
	 * GLES20.GL_FRAGMENT_SHADER) and returns its handle.
	 */
	public static int compileShader(final int shaderType, final String source) {
		// kind is used only in messages; an unknown type is still handed to glCreateShader.
		String kind = (shaderType == GLES20.GL_VERTEX_SHADER) ? "vertex" : (shaderType == GLES20.GL_FRAGMENT_SHADER) ? "fragment" : ("type " + shaderType);
		// Catches the null that skRawResourceReader returns when a resource cannot be read, before
		// any GL object exists.
		if (source == null || source.length() == 0) {
			Log.e("skShaderHelper", "no source for " + kind + " shader");
			throw new RuntimeException("No source for " + kind + " shader.");
		}
		int shaderHandle = GLES20.glCreateShader(shaderType);
		// A handle of 0 means creation failed, for example with an invalid type or no current
		// context.
		if (shaderHandle == 0) {
			Log.e("skShaderHelper", "glCreateShader failed for " + kind + " shader, error " + GLES20.glGetError());
			throw new RuntimeException("Error creating " + kind + " shader.");
		}
		GLES20.glShaderSource(shaderHandle, source);
		GLES20.glCompileShader(shaderHandle);
		final int[] compileStatus = new int[1];
		// A status of 0 means the compile failed. The info log is read before glDeleteShader,
		// because the log cannot be read after the shader is deleted.
		GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		if (compileStatus[0] == 0) {
			String info = GLES20.glGetShaderInfoLog(shaderHandle);
			Log.e("skShaderHelper", "error compiling " + kind + " shader: " + info);
			GLES20.glDeleteShader(shaderHandle);
			throw new RuntimeException("Error compiling " + kind + " shader: " + info);
		}
		Log.i("skShaderHelper", kind + " shader compiled: " + shaderHandle);
		return shaderHandle;
	}

	/**
	 * Attaches both shaders, binds attributes[i] to location i, links and returns the program.
	 */
	public static int createAndLinkProgram(final int vertexShaderHandle, final int fragmentShaderHandle, final String[] attributes) {
		int programHandle = GLES20.glCreateProgram();
		if (programHandle == 0) {
			Log.e("skShaderHelper", "glCreateProgram failed, error " + GLES20.glGetError());
			throw new RuntimeException("Error creating program.");
		}
		// The shaders are only attached, never detached or deleted here, so the caller still owns
		// both handles.
		GLES20.glAttachShader(programHandle, vertexShaderHandle);
		GLES20.glAttachShader(programHandle, fragmentShaderHandle);
		// With null, no locations are bound and the linker picks them. With {"a_Position",
		// "a_Color"}, they get locations 0 and 1.
		if (attributes != null) {
			for (int i = 0; i < attributes.length; i++) {
				// Bindings take effect only at link time, so this loop must come before
				// glLinkProgram.
				GLES20.glBindAttribLocation(programHandle, i, attributes[i]);
			}
		}
		GLES20.glLinkProgram(programHandle);
		final int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
		if (linkStatus[0] == 0) {
			String info = GLES20.glGetProgramInfoLog(programHandle);
			Log.e("skShaderHelper", "error linking program: " + info);
			// Only the program is deleted on failure; the attached shader handles stay with the
			// caller.
			GLES20.glDeleteProgram(programHandle);
			throw new RuntimeException("Error linking program: " + info);
		}
		Log.i("skShaderHelper", "program linked: " + programHandle);
		return programHandle;
	}
}
