package android.support.v4.app;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcelable;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the support library v4's ActivityCompat21, public here: only its nested
 * SharedElementCallback21, the six callbacks that the app's delegates forward; not the real
 * support library.
 */
public class ActivityCompat21 {
	public abstract static class SharedElementCallback21 {
		public abstract void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots);

		public abstract void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots);

		public abstract void onRejectSharedElements(List<View> rejectedSharedElements);

		public abstract void onMapSharedElements(List<String> names, Map<String, View> sharedElements);

		public abstract Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds);

		public abstract View onCreateSnapshotView(Context context, Parcelable snapshot);
	}
}
