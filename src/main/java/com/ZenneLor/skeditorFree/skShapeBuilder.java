package com.ZenneLor.skeditorFree;

/**
 * Builds the per-square vertex data for skRenderer: positions (two triangles), colours and normals.
 * Side ids: 0 front (+z, faces the camera at start), 1 right (+x), 2 back (-z), 3 left (-x),
 * 4 top (+y), 5 bottom (-y).
 *
 * The corners are picked by parameter name, as skRenderer fills them: *Left has the smaller x,
 * *Right the larger x, near* the larger z, far* the smaller z, and *Top the SMALLER y (so the +y
 * square is made of the *Bottom corners and the -y square of the *Top corners).
 * Every square winds counter-clockwise seen from outside its cube, which is GL's default front face.
 * Passing the point-mirrored corners (near/far, left/right and top/bottom all swapped) with the
 * opposite side id, as skRenderer does for the shell, gives the same square facing inwards.
 */
public class skShapeBuilder {

	/** Number of floats in one square's positions: 6 vertices x (x, y, z). */
	public static final int POSITION_FLOATS = 18;
	/** Number of floats in one square's colours: 6 vertices x RGBA. */
	public static final int COLOR_FLOATS = 24;

	/** Outward unit normals, indexed by side id. */
	private static final float[][] NORMALS = {
		{0.0f, 0.0f, 1.0f},
		{1.0f, 0.0f, 0.0f},
		{0.0f, 0.0f, -1.0f},
		{-1.0f, 0.0f, 0.0f},
		{0.0f, 1.0f, 0.0f},
		{0.0f, -1.0f, 0.0f}
	};

	/**
	 * Returns the two triangles (a, b, c) and (a, c, d) of one square of a cube, 18 floats.
	 * a, b, c, d run counter-clockwise seen from outside, starting at the corner that shows lower
	 * left. An unknown side gives 18 zeros (a degenerate square that draws nothing).
	 */
	public static float[] generateSquareData(int side, float[] nearLeftBottom, float[] nearRightBottom, float[] nearLeftTop, float[] nearRightTop, float[] farLeftBottom, float[] farRightBottom, float[] farLeftTop, float[] farRightTop) {
		float[] a, b, c, d;
		switch (side) {
			case 0:
				// front, +z, seen from +z: x grows to the right, y upwards
				a = nearLeftTop;
				b = nearRightTop;
				c = nearRightBottom;
				d = nearLeftBottom;
				break;
			case 1:
				// right, +x, seen from +x: -z to the right, y upwards
				a = nearRightTop;
				b = farRightTop;
				c = farRightBottom;
				d = nearRightBottom;
				break;
			case 2:
				// back, -z, seen from -z: -x to the right, y upwards
				a = farRightTop;
				b = farLeftTop;
				c = farLeftBottom;
				d = farRightBottom;
				break;
			case 3:
				// left, -x, seen from -x: +z to the right, y upwards
				a = farLeftTop;
				b = nearLeftTop;
				c = nearLeftBottom;
				d = farLeftBottom;
				break;
			case 4:
				// top, +y (the *Bottom corners hold the larger y), seen from above: x to the right, -z up
				a = nearLeftBottom;
				b = nearRightBottom;
				c = farRightBottom;
				d = farLeftBottom;
				break;
			case 5:
				// bottom, -y (the *Top corners hold the smaller y), seen from below: x to the right, +z up
				a = farLeftTop;
				b = farRightTop;
				c = nearRightTop;
				d = nearLeftTop;
				break;
			default:
				return new float[POSITION_FLOATS];
		}
		float[] out = new float[POSITION_FLOATS];
		put(out, 0, a);
		put(out, 3, b);
		put(out, 6, c);
		put(out, 9, a);
		put(out, 12, c);
		put(out, 15, d);
		return out;
	}

	/**
	 * Returns the RGBA colour of the square's 6 vertices, 24 floats, from a packed ARGB int.
	 * Colour rule: red, green and blue are always the int's bytes /255. Alpha is its top byte /255,
	 * except that a top byte of 0 gives 1.0 (opaque). The picking colours of skRenderer are plain
	 * ints with alpha byte 0 (lookup index, or 0xFF0000 | index for the shell); they must reach the
	 * framebuffer with their rgb intact, and onDrawFrame rebuilds red<<16|green<<8|blue from the
	 * read-back pixel. Really transparent skin pixels never get here: skPngReader makes them read
	 * as TransparentColor and buildCubes skips that colour before calling this.
	 */
	public static float[] getSquareColorData(int color) {
		float r = ((color >> 16) & 0xFF) / 255f;
		float g = ((color >> 8) & 0xFF) / 255f;
		float b = (color & 0xFF) / 255f;
		int alphaByte = (color >>> 24) & 0xFF;
		float a = (alphaByte == 0) ? 1.0f : alphaByte / 255f;
		float[] out = new float[COLOR_FLOATS];
		for (int i = 0; i < 6; i++) {
			out[i * 4] = r;
			out[i * 4 + 1] = g;
			out[i * 4 + 2] = b;
			out[i * 4 + 3] = a;
		}
		return out;
	}

	/**
	 * Returns the outward unit normal of the side, repeated for the square's 6 vertices, 18 floats.
	 * An unknown side gives 18 zeros.
	 */
	public static float[] getSquareNormalData(int side) {
		float[] out = new float[POSITION_FLOATS];
		if (side < 0 || side >= NORMALS.length) {
			return out;
		}
		for (int i = 0; i < 6; i++) {
			put(out, i * 3, NORMALS[side]);
		}
		return out;
	}

	private static void put(float[] dst, int offset, float[] v) {
		dst[offset] = v[0];
		dst[offset + 1] = v[1];
		dst[offset + 2] = v[2];
	}
}
