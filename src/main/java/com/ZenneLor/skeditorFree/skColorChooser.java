/*
 * Dialog holding a listener, a label and a starting color. onCreate shows a ColorChooserView that
 * starts from that color and reports through a ColorChooserListener wrapping this dialog. The
 * static getters let that wrapper reach the label and the caller's listener.
 */
package com.ZenneLor.skeditorFree;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import unnamed.ColorChooserListener;

public class skColorChooser extends Dialog {
	private skColorChooser$OnColorChangedListener listener;
	private int color;
	private String label;
	 
	// accessors used by ColorChooserListener
	public static String getLabel(skColorChooser chooser) {
		return chooser.label;
	}
	
	public static skColorChooser$OnColorChangedListener getListener(skColorChooser chooser) {
		return chooser.listener;
	}
		 
		public skColorChooser(Context context, skColorChooser$OnColorChangedListener listener, String label, int color) {
			super(context);
			this.listener = listener;
			this.label = label;
			this.color = color;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			 // This local shadows the field: the view receives the wrapper, not the caller's
			 // listener directly.
			 ColorChooserListener listener = new ColorChooserListener(this); 

			setContentView(new skColorChooser$ColorChooserView(getContext(),listener,color));
		
			setTitle("Color Chooser");
		}
	}
