/*
 * Passes a picked color on to the chooser's own listener. It swaps the incoming key for the
 * chooser's label, then dismisses the chooser.
 */
package unnamed;

import com.ZenneLor.skeditorFree.skColorChooser;
import com.ZenneLor.skeditorFree.skColorChooser$OnColorChangedListener;

public final class ColorChooserListener implements skColorChooser$OnColorChangedListener {
	final skColorChooser chooser;

	public ColorChooserListener(skColorChooser chooser) { this.chooser = chooser; }

	/**
	 * The key argument is ignored; the label from getLabel is sent in its place.
	 */
	@Override public void colorChanged(String key, int color) {
		skColorChooser.getListener(chooser).colorChanged(skColorChooser.getLabel(chooser), color);
		chooser.dismiss();
	}
}
