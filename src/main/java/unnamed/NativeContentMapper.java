package unnamed;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.mediation.NativeContentAdMapper;

final public class NativeContentMapper extends NativeContentAdMapper {
	private final NativeContentAd ad;

	/**
	 * Headline, body, call to action and advertiser must be non-null because toString is called on
	 * each. Images and logo pass through unconverted.
	 */
	public NativeContentMapper(NativeContentAd ad) {
		this.ad = ad;

		// Set the mapped NativeContentAd assets.
		setHeadline(ad.getHeadline().toString());
		setImages(ad.getImages());
		setBody(ad.getBody().toString());
		setLogo(ad.getLogo());
		setCallToAction(ad.getCallToAction().toString());
		setAdvertiser(ad.getAdvertiser().toString());
		// Tells the Google Mobile Ads SDK that this mapper records impressions and handles clicks itself.
		setOverrideImpressionRecording(true);
		setOverrideClickHandling(true);
	}

	@Override public void trackView(View view) {
		// Views that are not a NativeAdView are left untouched.
		if (view instanceof NativeAdView) {
			NativeAdView adView = (NativeAdView) view;
			adView.setNativeAd(ad);
		}
	}
}
