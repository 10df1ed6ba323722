/*
 * Orders Files newest first. It compares file2's lastModified time against file1's, so larger
 * times sort earlier; Long.compareTo avoids overflow from subtracting the times.
 */
package unnamed;

import com.ZenneLor.skeditorFree.MainActivity;

import java.io.File;
import java.util.Comparator;

public final class RecentFirstComparator implements Comparator {

	final MainActivity activity;

	RecentFirstComparator(MainActivity a){
		activity = a;
	}

	@Override public final int compare(Object file1, Object file2) {
		return (Long.valueOf(((File)file2).lastModified()).compareTo(Long.valueOf(((File)file1).lastModified())));
	}

}
