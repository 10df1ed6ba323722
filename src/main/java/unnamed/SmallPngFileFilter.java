/*
 * Accepts names ending in ".png" in any letter case whose file is under 8192 bytes; a missing file
 * has length 0 and passes.
 */
package unnamed;

import com.ZenneLor.skeditorFree.MainActivity;

import java.io.File;
import java.io.FilenameFilter;

public final class SmallPngFileFilter implements FilenameFilter {

	final MainActivity activity;

	SmallPngFileFilter(MainActivity a){
		activity = a;
	}

	@Override public final boolean accept(File dir, String name){
		return name.toLowerCase().endsWith(".png") && new File(dir,name).length() < 8192;
	}

}
