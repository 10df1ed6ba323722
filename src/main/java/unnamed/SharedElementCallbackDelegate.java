/*
 * Adapts a support-library SharedElementCallback to the SharedElementCallback21 base type. Each of
 * the six transition hooks passes its arguments straight to the wrapped callback and returns that
 * callback's result unchanged. Snapshot capture and snapshot view creation therefore behave
 * exactly as the wrapped callback defines.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcelable;
import android.support.v4.app.SharedElementCallback;
import android.view.View;

import java.util.List;
import java.util.Map;

public final class SharedElementCallbackDelegate extends android.support.v4.app.ActivityCompat21.SharedElementCallback21{

	/**
	 * The wrapped callback is set once in the constructor and receives every forwarded call; a
	 * null here would make every hook throw.
	 */
	private SharedElementCallback delegate;

	public SharedElementCallbackDelegate(SharedElementCallback arg0){
		delegate = arg0;
	}

	@Override public final void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots){
		delegate.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
	}

	@Override public final void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots){
		delegate.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
	}

	@Override public final void onRejectSharedElements(List<View> rejectedElements){
		delegate.onRejectSharedElements(rejectedElements);
	}

	@Override public final void onMapSharedElements(List<String> names, Map<String, View> sharedElements){
		delegate.onMapSharedElements(names, sharedElements);
	}

	@Override public final Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds){
		return delegate.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
	}

	@Override public final View onCreateSnapshotView(Context context, Parcelable snapshot){
		return delegate.onCreateSnapshotView(context, snapshot);
	}

}
