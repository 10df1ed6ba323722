package unnamed;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;

final public class NativeAppInstallMapper extends NativeAppInstallAdMapper {
	private final NativeAppInstallAd ad;

	/**
	 * Headline, body, call to action, store and price must be non-null because toString is called
	 * on each. Images, icon and rating pass through unconverted.
	 */
	public NativeAppInstallMapper(NativeAppInstallAd ad) {
		this.ad = ad;

		// Set the mapped NativeAppInstallAd assets.
		setHeadline(ad.getHeadline().toString());
		setImages(ad.getImages());
		setBody(ad.getBody().toString());
		setIcon(ad.getIcon());
		setCallToAction(ad.getCallToAction().toString());
		setStarRating(ad.getStarRating());
		setStore(ad.getStore().toString());
		setPrice(ad.getPrice().toString());
		// Tells the Google Mobile Ads SDK that this mapper records impressions
		// and handles clicks itself.
		setOverrideImpressionRecording(true);
		setOverrideClickHandling(true);
	}

	/**
	 * Hands the ad to a NativeAdView, if that is what the view is.
	 */
	@Override public void trackView(View view) {
		// Views that are not a NativeAdView are left untouched.
		if (view instanceof NativeAdView) {
			NativeAdView adView = (NativeAdView) view;
			adView.setNativeAd(ad);
		}
	}
}
