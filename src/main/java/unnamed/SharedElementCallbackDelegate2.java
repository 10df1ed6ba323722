/*
 * Adapts the platform SharedElementCallback to a support-library SharedElementCallback21. Every
 * override passes its arguments unchanged to the wrapped callback and returns that callback's
 * result, so transitions driven by the framework reach code written against the support API.
 */
package unnamed;

import android.app.SharedElementCallback;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat21;
import android.view.View;

import java.util.List;
import java.util.Map;

// forwards the framework's shared element callbacks to the support library callback
public final class SharedElementCallbackDelegate2 extends SharedElementCallback {

	/**
	 * Set once in the constructor and called by every override, so a null here makes each callback
	 * throw NullPointerException.
	 */
	private ActivityCompat21.SharedElementCallback21 callback;

	public SharedElementCallbackDelegate2(ActivityCompat21.SharedElementCallback21 callback) { this.callback = callback; }

	@Override
	public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) { callback.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots); }

	@Override
	public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) { callback.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots); }

	@Override
	public void onRejectSharedElements(List<View> sharedElements) { callback.onRejectSharedElements(sharedElements); }

	@Override
	public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) { callback.onMapSharedElements(names, sharedElements); }

	/**
	 * The snapshot Parcelable from the wrapped callback is returned as is; onCreateSnapshotView
	 * later receives such a snapshot to rebuild a view from it.
	 */
	@Override
	public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) { return callback.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds); }

	@Override
	public View onCreateSnapshotView(Context context, Parcelable snapshot) { return callback.onCreateSnapshotView(context, snapshot); }
}
