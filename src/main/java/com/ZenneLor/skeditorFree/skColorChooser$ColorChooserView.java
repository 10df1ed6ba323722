/*
 * Custom view that draws a hue bar, a 256 by 256 saturation/value square, a hex readout and
 * Ok/Cancel buttons, all laid out in a 460-unit design space multiplied by scale. The constructor
 * builds huePalette and, from the start color's hue, shadeMap. A touch on the bar changes hue and
 * rebuilds shadeMap. A touch on the square sets currentColor from shadeMap, and the buttons send
 * currentColor or originalColor to the listener. onDraw sets hueBarX, svX, okX and cancelX, which
 * onTouchEvent hit-tests, so touches depend on an earlier draw, and onMeasure supplies scale.
 */
package com.ZenneLor.skeditorFree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

public class skColorChooser$ColorChooserView extends View {
	private Paint paint;
	private skColorChooser$OnColorChangedListener listener;
	private int currentColor;
	private int originalColor;
	private int defaultWidth;
	private int defaultHeight;
	/**
	 * -1 means the cursor has not been placed yet, and onDraw then searches for it. 0 in either
	 * coordinate hides the cursor.
	 */
	private int cursorX = -1;
	private int cursorY = 0;
	private float hue =0;
	/**
	 * Six ramps of 43 colors each (i runs 0, 6, up to 252), giving 258 entries: red to magenta,
	 * magenta to blue, blue to cyan, cyan to green, green to yellow, yellow to red. onDraw uses
	 * indices 0 to 255.
	 */
	private final int[] huePalette = new int[258];
	/**
	 * Row-major, 256 by 256: the entry for column x and row y is at y*256+x.
	 */
	private int[] shadeMap = new int[ 65536];
	/**
	 * Measured side divided by 460, set in onMeasure; for example, a 920 px view gives 2.0.
	 */
	private float scale = 1;
	/**
	 * Centering offsets computed in onDraw, applied as the parent's padding and added to or
	 * removed from touch coordinates.
	 */
	int offsetX = 0;
	int offsetY = 0;
	float hueBarWidth = 340;
	float hueBarTop = 8;
	float hueBarHeight = 40;
	float hueBarX;
	float svWidth = 256;
	float svTop = 66;
	float svHeight = 256;
	float svX;
	float buttonWidth = 150;
	float buttonHeight = 40;
	float okX;
	float okY;
	float cancelX;
	float cancelY;
	public skColorChooser$ColorChooserView(Context context, skColorChooser$OnColorChangedListener listener, int color) {
		super(context);
		okX = 8;
		okY = 344;
		cancelX = 140;
		cancelY = 344;
		this.listener = listener;
		defaultWidth = 0;
		defaultHeight = 0;
		
		float[] hsv = new float[3];
		Color.colorToHSV(color,hsv);
	    
		// Only the hue of the start color is kept, and it decides the shades.
		hue = hsv[0];
		rebuildShadeMap();
		
		this.originalColor = color;
		this.currentColor = color;
		
		float i = 0;
		int c = 0;
		while (i < 256) {
			huePalette[c] = Color.rgb(255,0,(int)i);
			i += 6;
			c++;
		}
	
		i = 0;
	
		while (i < 256) {
			huePalette[c] = Color.rgb(255 - (int)i,0,255);
			i += 6;
			c++;
		}
	
		i = 0;
	
		while (i < 256) {
			huePalette[c] = Color.rgb(0,(int)i,255);
			i += 6;
			c++;
		}
	
		i = 0;
	
		while (i < 256) {
			huePalette[c] = Color.rgb(0,255,255 - (int)i);
			i += 6;
			c++;
			
		}
	
		i = 0;
	
		while (i < 256) {
			huePalette[c] = Color.rgb((int)i,255,0);
			i += 6;
			c++;
		}
	
		i = 0;
	
		while (i < 256) {
			huePalette[c] = Color.rgb(255,255 - (int)i,0);
			i += 6;
			c++;
		}
	
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
	}
	/**
	 * Converts hue to a palette index with hueIndex = 255 - hue*255/360. It then walks the same
	 * six ramps as the constructor, counting entries, and takes the color where the count reaches
	 * that index. For example, hue 0 gives index 255: the first five ramps cover 215 entries, so
	 * the color is entry 40 of the yellow-to-red ramp, i = 240, which is rgb(255,15,0). Hue 360
	 * gives index 0, pure red.
	 */
	private void rebuildShadeMap() {
		int c;
		float i;
		int hueIndex = 0;
		int px = 0;
		hueIndex = 255 - (int)(hue * 255 / 360);
		c = 0;
		i = 0;
		int shadeColor = 0;
		boolean found = false;
		while (i < 256) {
			if (c == hueIndex) {
				shadeColor = Color.rgb(255,0,(int)i);
				found = true;
				break;
			}
			i += 6;
			c++;
		}
		i = 0;
		if (!found) {
			while (i < 256) {
				if (c == hueIndex) {
					shadeColor = Color.rgb(255 - (int)i,0,255);
					found = true;
					break;
				}
				i += 6;
				c++;
			}
			if (!found) {
				i = 0;
				while (i < 256) {
					if (c == hueIndex) {
						shadeColor = Color.rgb(0,(int)i,255);
						found = true;
						break;
					}
					i += 6;
					c++;
				}
				if (!found) {
					i = 0;
					while (i < 256) {
						if (c == hueIndex) {
							shadeColor = Color.rgb(0,255,255 - (int)i);
							found = true;
							break;
						}
						i += 6;
						c++;
					}
					if (!found) {
						i = 0;
						while (i < 256) {
							if (c == hueIndex) {
								shadeColor = Color.rgb((int)i,255,0);
								found = true;
								break;
							}
							i += 6;
							c++;
						}
						if (!found) {
							i = 0;
							while (i < 256) {
								if (c == hueIndex) {
									shadeColor = Color.rgb(255,255 - (int)i,0);
									found = true;
									break;
								}
								i += 6;
								c++;
							}
							if (!found) {
								// This is used when no entry matches, that is, when hueIndex lies
								// outside the 258 palette entries.
								shadeColor = Color.RED;
							}
						}
					}
				}
			}
		}
		
		
		//rebuild shades of the current hue
		int[] lastshades = new int[256];
		
		// Row 0 blends from white at x=0 to shadeColor at x=255. Each lower row scales the row-0
		// color in its column by (255-y)/255, so row 255 is black. For example, at y=128 each
		// channel keeps 127/255 of its top value.
		for (int y = 0;y < 256;y++) {
			for (int x=0;x < 256;x++) {
				if (y == 0) {
					shadeMap[px] = Color.rgb(255 - ((255 - Color.red(shadeColor))*x)/255,255 - ((255 - Color.green(shadeColor))*x)/255,255 - ((255 - Color.blue(shadeColor))*x)/255);
					lastshades[x] = shadeMap[px];
				} else
				{
					shadeMap[px] = Color.rgb(((255-y)*Color.red(lastshades[x]))/255,((255-y)*Color.green(lastshades[x]))/255,((255-y)*Color.blue(lastshades[x]))/255);
				}
				px++;
			}
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		int c;
		float x = 0;
		
		if (cursorX == -1) {
			// This runs on the first draw only. It compares whole packed color ints and keys
			// matches closer than 20 by their difference, so among equal differences the last
			// pixel scanned wins. Each value packs y<<16 | x.
			HashMap<Integer,Integer> shadeMatches = new HashMap<Integer,Integer>();
			int px=0;
			
			for (int y = 0;y < 256;y++) {
				for (int x1=0;x1 < 256;x1++) {
					int diff = Math.abs(shadeMap[px] - currentColor);
					if (diff < 20) {
						shadeMatches.put(diff,y<<16 | x1);
					}
					px++;
				}
			}
			int closestDiff = -1;
			int coord = -1;
			for (int diff:shadeMatches.keySet()) {
				if (diff < closestDiff || closestDiff == -1) {
					coord = shadeMatches.get(diff);
					closestDiff = diff;
				}
			}
			if (coord != -1) {
				// svX is set further down, so the square's left edge is worked out here.
				cursorX = (int)((coord & 0xFFFF) / 256f * svWidth * scale + canvas.getWidth()/2 - (svWidth/2*scale));
				cursorY = (int)((coord >> 16) / 256f  * svHeight * scale + svTop * scale);
			} else {
				if (cursorX == -1) {
					// With no match the cursor goes to 0,0, which the draw check further down
					// treats as hidden.
					cursorX = cursorY = 0;
				}
			}
			
		}
		
		paint.setTextSize(22*scale);
		// The view is centered inside its parent by setting half the leftover width and height as
		// the parent's padding.
		int h = ((View)getParent()).getHeight();
		int w = ((View)getParent()).getWidth();
		int vh = canvas.getHeight();
		int vw = canvas.getWidth();
		offsetX = 0;
		offsetY = 0;
		if (vw < w) {
			offsetX = (w - vw)/2;
		}
		if (vh < h) {
			offsetY = (h - vh)/2;
		}
		((View)getParent()).setPadding(offsetX,offsetY,0,0);
		hueBarX = vw/2 - (hueBarWidth/2*scale);
		int hueIndex = 255 - (int)(hue * 255 / 360);
		
		for (c = 0;c < 256;c++) {
				// The current hue is marked with a thicker black line instead of its palette
				// color.
				if (hueIndex == c) {
					paint.setColor(Color.BLACK);
					paint.setStrokeWidth(3*scale);
				} else
				{
					paint.setColor(huePalette[c]);
					paint.setStrokeWidth(2*scale);
				}
				canvas.drawLine(hueBarX + c*scale*hueBarWidth/256,hueBarTop*scale,hueBarX + c *scale*hueBarWidth / 256,(hueBarTop+hueBarHeight)*scale,paint);
			}
		svX = vw/2 - (svWidth/2*scale);
		paint.setStrokeWidth(2*scale);
		for (x = 0;x < 256;x++) {
			// Each column is a vertical gradient from its row-0 shade to black, so only the top
			// row of shadeMap is read here.
			LinearGradient grad = new LinearGradient(0,svTop*scale,0,(svTop + svHeight)*scale,new int[]{shadeMap[(int)x],Color.BLACK},null,Shader.TileMode.REPEAT);
			paint.setShader(grad);
			canvas.drawLine(svX + x*scale,svTop*scale,svX + x*scale,(svTop + svHeight)*scale,paint);
		}
		paint.setShader(null);
		// Ok lines up with the bar's left edge, and Cancel, further down, with its right edge.
		okX = hueBarX;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(currentColor == Color.WHITE ? Color.BLACK : currentColor);
		canvas.drawRect(okX,okY*scale,okX + buttonWidth*scale,(okY+buttonHeight)*scale,paint);
		
		// White text is used when the channel sum is under 384 or the swatch is white (white
		// swatches are drawn black). For example, rgb(100,100,100) sums to 300 and gets white
		// text.
		boolean whiteText = (Color.red(currentColor) + Color.green(currentColor) + Color.blue(currentColor)) < 128*3 || currentColor == Color.WHITE;
		paint.setColor(whiteText ? Color.WHITE : Color.BLACK);
		canvas.drawText("Ok",okX + (buttonWidth*scale)/2,(okY + 26)*scale,paint);
		
		if (cursorX != 0 && cursorY != 0) {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(cursorX,cursorY,10*scale,paint);
		}
		
		cancelX = vw/2 + (hueBarWidth/2*scale) - (buttonWidth*scale);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(originalColor == Color.WHITE ? Color.BLACK : originalColor);
		canvas.drawRect(cancelX,cancelY*scale,cancelX + buttonWidth*scale,(cancelY+buttonHeight)*scale,paint);
		
		whiteText = (Color.red(originalColor) + Color.green(originalColor) + Color.blue(originalColor)) < 128*3 || originalColor == Color.WHITE;
		paint.setColor(whiteText ? Color.WHITE : Color.BLACK);
		canvas.drawText("Cancel",cancelX + (buttonWidth*scale)/2,(cancelY + 26)*scale,paint);
		paint.setTextSize(13*scale);
		paint.setColor(Color.GRAY);
		// Hex readout of currentColor, for example "Red: FF   Green: 0F   Blue: 00".
		canvas.drawText("Red: " + String.format("%02x",Color.red(currentColor)).toUpperCase() + "   Green: " + String.format("%02x",Color.green(currentColor)).toUpperCase() + "   Blue: " + String.format("%02x",Color.blue(currentColor)).toUpperCase(),vw/2,okY*scale - 16,paint);
		
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.LEFT);
	
		canvas.drawText("*", 0, 0, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int width = resolveDimension(widthMode, widthSize);
		int height = resolveDimension(heightMode,heightSize);
		int viewDimension = Math.min(width,height);
		
		setMeasuredDimension(viewDimension,viewDimension);
		scale = viewDimension / 460f;
	}
	private int resolveDimension(int mode,int size) {
		switch (mode) {
			case MeasureSpec.AT_MOST:
			case MeasureSpec.EXACTLY:
				return size;
			case MeasureSpec.UNSPECIFIED:
			default:
				return Math.min(defaultWidth,defaultHeight);
		}
	}
	float touchX = 0;
	float touchY = 0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Only DOWN and MOVE are handled, so dragging keeps updating the color and a drag across a
		// button fires the listener repeatedly.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
			float x = event.getX();
			float y = event.getY();
			
			paint.setColor(Color.MAGENTA);

			touchX = x;
			touchY = y;

			// The bar's hit box reaches 10 px beyond its left, right and top edges, and x is
			// clamped back onto the bar.
			if (x > hueBarX - 10 && x < hueBarX + hueBarWidth*scale + 10 && y > hueBarTop*scale - 10 && y < hueBarTop*scale + ((hueBarHeight)*scale)) {
				//hue picker
				x += offsetX;
				if (x < hueBarX + offsetX) {
					x = hueBarX + offsetX;
				}
				if (x > hueBarX + offsetX + hueBarWidth*scale) {
					x = hueBarX + offsetX + hueBarWidth*scale;
				}
				

			
				x = x - offsetX - hueBarX;
				x = x / scale / hueBarWidth;
				// The fraction along the bar f = (x - hueBarX)/(scale*340) maps to hue = 360 -
				// f*360; for example, the middle of the bar gives 180.
				hue = 360 - x * 360;
				// After a hue change the cursor jumps to the top-right of the square, so
				// currentColor becomes the full shade of the new hue.
				cursorX = (int)(svX + svWidth*scale) - 1;
				cursorY = (int)(svTop*scale);

				rebuildShadeMap();
				// Converts view coordinates back to a shadeMap index as column + row*256. Here
				// that is about column 255 of row 0.
				int coord = (int)((cursorX - svX)/scale) + ((int)((cursorY - svTop*scale)/scale) * 256);
				if (coord > 0 && coord < shadeMap.length)  {
					currentColor = shadeMap[coord];
					invalidate();
				}
				
			} else if (x > svX - 10 && x < svX + svWidth*scale + 10 && y > svTop*scale - 10 && y < svTop*scale + ((svHeight+10)*scale)) {
				x += offsetX;
				y += offsetY;
				if (x < svX + offsetX) { 
					x = svX + offsetX;
				}
				// The right and bottom edges are pinned one pixel inside, to the last column and row.
				if (x > svX + offsetX + svWidth*scale - 1) {
					x = svX + offsetX + svWidth*scale - 1;
				}
				if (y < svTop*scale + offsetY) {
					y = svTop*scale + offsetY;
				}
				if (y > svTop*scale + offsetY + ((svHeight*scale)) - 1) {
					y = svTop*scale + offsetY + ((svHeight*scale)) - 1;
				}


				// The cursor is stored in view coordinates with the centering offset removed
				// again.
				cursorX = (int)x - offsetX;
				cursorY = (int)y - offsetY;

				// For example, a cursor at svX+128*scale, svTop*scale+64*scale gives 128 + 64*256
				// = 16512.
				int coord = (int)((cursorX - svX)/scale) + ((int)((cursorY - svTop*scale)/scale) * 256);
		

				if (coord > 0 && coord < shadeMap.length)  {
					currentColor = shadeMap[coord];
					invalidate();
				}
				 
			} else if (x > okX  && x < okX + buttonWidth*scale && y > okY*scale && y < okY*scale + ((buttonHeight)*scale)) {
				//OK button
				listener.colorChanged("",currentColor);
			} else if (x > cancelX  && x < cancelX + buttonWidth*scale && y > cancelY*scale && y < cancelY*scale +((buttonHeight)*scale)) {
				//Cancel Button
				listener.colorChanged("",originalColor);
			}
			invalidate();
			
		}
		
		// Always consumes the event, so later MOVE events keep arriving.
		return true;
	}
	
}
