package com.ZenneLor.skeditorFree;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file from res/raw, e.g. the shader sources.
 */
public class skRawResourceReader {

	/**
	 * Returns the resource's text with lines joined by '\n', or null on failure (logged).
	 */
	public static String readTextFileFromRawResource(final Context context, final int resourceId) {
		StringBuilder body = new StringBuilder();
		try (InputStream in = context.getResources().openRawResource(resourceId);
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line).append('\n');
			}
		} catch (Exception e) {
			Log.e("skRawResourceReader", "cannot read raw resource 0x" + Integer.toHexString(resourceId) + ": " + e);
			return null;
		}
		return body.toString();
	}
}
