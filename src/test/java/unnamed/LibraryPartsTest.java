/*
 * Unit tests for the app's ad listener adapters, native ad mappers, two transforms over zzai and
 * shared-element callback delegates. A dynamic proxy stands in for each mediation listener and
 * logs every call it receives to a StringBuilder. Each test then compares the whole log, or a list
 * of values, against one expected sequence. So the tests check order and mapping of events as well
 * as values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.SharedElementCallback;
import android.view.View;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.google.android.gms.internal.zzai;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
	/**
	 * The Robolectric application context, needed to create the views used below.
	 */
	final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Wraps values in a fixed-size list so a whole sequence can be compared by one assertEquals,
	 * since lists compare element by element.
	 */
	static List<Object> l(Object... o) {
		return Arrays.asList(o);
	}

	/** a listener that checks each event's source and writes the event's name and further argument */
	static <T> T recorder(Class<T> type, Object source, StringBuilder log) {
		// Every call on the proxy reaches this handler, which takes a[0] as the event source. So
		// only the interface's event methods, which all take the source first, may be called on
		// it; toString or hashCode would find a null array. Non-void methods would get null back.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
			assertSame(source, a[0]);
			// An event with one more argument logs it right after the name:
			// onAdFailedToLoad(adapter, 3) logs "onAdFailedToLoad3 ".
			log.append(m.getName()).append(a.length > 1 ? a[1] : "").append(' ');
			return null;
		}));
	}

	@Test
	public void bannerAdapterForwardsEveryEvent() {
		AbstractAdViewAdapter adapter = new AbstractAdViewAdapter();
		StringBuilder log = new StringBuilder();
		// The recorder insists that each event names the AbstractAdViewAdapter as its source, so
		// the adapter must pass it on unchanged.
		BannerListenerAdapter b = new BannerListenerAdapter(adapter, recorder(MediationBannerListener.class, adapter, log));
		b.onAdClicked();
		b.onAdClosed();
		b.onAdFailedToLoad(3);
		b.onAdLeftApplication();
		b.onAdLoaded();
		b.onAdOpened();
		// Each logged event ends with a space, hence the trailing one.
		assertEquals("onAdClicked onAdClosed onAdFailedToLoad3 onAdLeftApplication onAdLoaded onAdOpened ", log.toString());
	}

	@Test
	public void rewardedVideoAdapterForwardsEveryEvent() {
		AbstractAdViewAdapter adapter = new AbstractAdViewAdapter();
		StringBuilder log = new StringBuilder();
		// The rewarded adapter is given no listener; it must fetch this field, which
		// AbstractAdViewAdapter.a returns.
		adapter.rewardedVideoAdListener = recorder(MediationRewardedVideoAdListener.class, adapter, log);
		// Non-null so the final assertion can see it cleared.
		adapter.rewardedVideoAd = "ad";
		RewardItem reward = new RewardItem() {
			public String getType() { return "coin"; }
			public int getAmount() { return 5; }
			// The recorder logs the reward through toString, so "5coins" shows where the reward
			// reached the listener.
			public String toString() { return "5coins"; }
		};
		RewardedVideoListenerAdapter r = new RewardedVideoListenerAdapter(adapter);
		r.onRewarded(reward);
		r.onRewardedVideoAdClosed();
		r.onRewardedVideoAdFailedToLoad(2);
		r.onRewardedVideoAdLeftApplication();
		r.onRewardedVideoAdLoaded();
		r.onRewardedVideoAdOpened();
		r.onRewardedVideoStarted();
		// The rewarded-video names map onto the mediation listener's names, for example
		// onRewardedVideoAdClosed to onAdClosed and onRewardedVideoStarted to onVideoStarted.
		assertEquals("onRewarded5coins onAdClosed onAdFailedToLoad2 onAdLeftApplication onAdLoaded onAdOpened onVideoStarted ", log.toString());
		// After these events the ad must have been dropped; AbstractAdViewAdapter.b is what sets
		// the field to null.
		assertNull(adapter.rewardedVideoAd);
	}

	@Test
	public void nativeMappersCopyAssetsAndTrackOnlyNativeAdViews() {
		NativeAd.Image img = new NativeAd.Image() {
			public Drawable getDrawable() { return null; }
			public Uri getUri() { return null; }
			public double getScale() { return 1; }
		};
		// The same image serves as every asset, so the comparisons check that the mappers hand
		// back the very objects they were given.
		List<NativeAd.Image> imgs = new ArrayList<>(Arrays.asList(img));
		NativeContentAd content = new NativeContentAd() {
			public CharSequence getHeadline() { return "head"; }
			public List<NativeAd.Image> getImages() { return imgs; }
			public CharSequence getBody() { return "body"; }
			public NativeAd.Image getLogo() { return img; }
			public CharSequence getCallToAction() { return "go"; }
			public CharSequence getAdvertiser() { return "adv"; }
		};
		NativeAppInstallAd app = new NativeAppInstallAd() {
			public CharSequence getHeadline() { return "head"; }
			public List<NativeAd.Image> getImages() { return imgs; }
			public CharSequence getBody() { return "body"; }
			public NativeAd.Image getIcon() { return img; }
			public CharSequence getCallToAction() { return "go"; }
			public Double getStarRating() { return 4.5; }
			public CharSequence getStore() { return "store"; }
			public CharSequence getPrice() { return "free"; }
		};
		NativeContentMapper c = new NativeContentMapper(content);
		// Both override flags must come back true for either mapper.
		assertEquals(l("head", imgs, "body", img, "go", "adv", true, true), l(c.getHeadline(), c.getImages(), c.getBody(),
				c.getLogo(), c.getCallToAction(), c.getAdvertiser(), c.getOverrideImpressionRecording(), c.getOverrideClickHandling()));
		NativeAppInstallMapper a = new NativeAppInstallMapper(app);
		assertEquals(l("head", imgs, "body", img, "go", 4.5, "store", "free", true, true), l(a.getHeadline(), a.getImages(), a.getBody(),
				a.getIcon(), a.getCallToAction(), a.getStarRating(), a.getStore(), a.getPrice(), a.getOverrideImpressionRecording(), a.getOverrideClickHandling()));

		NativeAdView view = new NativeAdView(ctx);
		// trackView on a NativeAdView must give it the wrapped ad; the second call must replace
		// the first ad.
		c.trackView(view);
		assertSame(content, view.getNativeAd());
		a.trackView(view);
		assertSame(app, view.getNativeAd());
		// Plain views get no ad; these calls only have to return without throwing.
		c.trackView(new View(ctx));
		a.trackView(new View(ctx));
	}

	/**
	 * Reads every public long of the state by reflection. Index i of two results names the same
	 * field only if getFields returns the same order on each call.
	 */
	static long[] fields(zzai s) throws Exception {
		Field[] f = zzai.class.getFields();
		long[] v = new long[f.length];
		for (int i = 0; i < f.length; i++) v[i] = f[i].getLong(s);
		return v;
	}

	@Test
	public void transformsWorkEachBitPositionAlone() throws Exception {
		// A fixed seed makes the random states the same on each run.
		Random random = new Random(21);
		// Pass 0 checks BitsliceTransform, pass 1 BlockTransform2.
		for (int t = 0; t < 2; t++) {
			zzai s = new zzai(), rotated = new zzai();
			for (Field f : zzai.class.getFields()) {
				long v = random.nextLong();
				f.setLong(s, v);
				// The copy holds each value rotated left by 13 bits, so bit k of s sits at bit (k
				// + 13) mod 64 of rotated.
				f.setLong(rotated, Long.rotateLeft(v, 13));
			}
			long[] before = fields(s);
			(t == 0 ? new BitsliceTransform(s, (byte) 0) : new BlockTransform2(s, (byte) 0)).process(null, null);
			(t == 0 ? new BitsliceTransform(rotated, (byte) 0) : new BlockTransform2(rotated, (byte) 0)).process(null, null);
			long[] after = fields(s), rotatedAfter = fields(rotated);
			// A transform that left the state untouched would pass the rotation check, so some
			// field must change.
			assertFalse(Arrays.equals(before, after));
			// Rotating the input must rotate the output the same way, which holds only if each bit
			// position is worked on alone. A shift or carry between bits would break it: bit 0 of
			// after must equal bit 13 of rotatedAfter.
			for (int i = 0; i < after.length; i++) assertEquals(Long.rotateLeft(after[i], 13), rotatedAfter[i]);
		}
	}

	@Test
	public void sharedElementDelegatesForwardCallsAndResults() {
		List<Object> got = new ArrayList<>();
		Parcelable snapshot = new Bundle();
		View view = new View(ctx);
		// Two delegates are nested, so every call and its return value must pass through both
		// layers to the support callback.
		SharedElementCallbackDelegate2 d = new SharedElementCallbackDelegate2(new SharedElementCallbackDelegate(new SharedElementCallback() {
			public void onSharedElementStart(List<String> n, List<View> e, List<View> s) { got.addAll(l("start", n, e, s)); }
			public void onSharedElementEnd(List<String> n, List<View> e, List<View> s) { got.addAll(l("end", n, e, s)); }
			public void onRejectSharedElements(List<View> e) { got.addAll(l("reject", e)); }
			public void onMapSharedElements(List<String> n, Map<String, View> e) { got.addAll(l("map", n, e)); }
			public Parcelable onCaptureSharedElementSnapshot(View v, Matrix m, RectF r) { got.addAll(l("capture", v, m, r)); return snapshot; }
			public View onCreateSnapshotView(Context c, Parcelable s) { got.addAll(l("create", c, s)); return view; }
		}));
		List<String> names = Arrays.asList("hat");
		// snapshots is a separate empty list, so a swap of the two view lists shows in the log.
		List<View> views = Arrays.asList(view), snapshots = new ArrayList<>();
		Map<String, View> map = Map.of("hat", view);
		Matrix matrix = new Matrix();
		RectF bounds = new RectF(1, 2, 3, 4);
		d.onSharedElementStart(names, views, snapshots);
		// The lists are passed in the other order than for the start event, so each argument
		// position is checked on its own.
		d.onSharedElementEnd(names, snapshots, views);
		d.onRejectSharedElements(views);
		d.onMapSharedElements(names, map);
		// Returned objects must come back as the same instances, not copies.
		assertSame(snapshot, d.onCaptureSharedElementSnapshot(view, matrix, bounds));
		assertSame(view, d.onCreateSnapshotView(ctx, snapshot));
		// The expected list is each event name followed by its arguments, in the order the calls
		// were made.
		assertEquals(l("start", names, views, snapshots, "end", names, snapshots, views, "reject", views, "map", names, map,
				"capture", view, matrix, bounds, "create", ctx, snapshot), got);
	}
}
