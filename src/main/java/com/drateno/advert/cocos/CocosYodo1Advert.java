/*
 * Static bridge that lets native game code drive the ad SDK and get ad events back as integer
 * codes. `init` stores the activity. The show, hide and ready-check methods use that activity, so
 * `init` must run before any of them. Each show call is posted to the UI thread. Its callback
 * forwards events to a native method: 4 for shown, -1 for failed, 2 for clicked, 0 for closed, and
 * for video 1 for a rewarded close.
 */
package com.drateno.advert.cocos;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;

public class CocosYodo1Advert {

	/**
	 * Set only by `init` and never cleared; a show, hide or ready call made before `init`
	 * dereferences null.
	 */
	static Activity mainactivity;

	public static void init(Activity activity, String appkey) {
		mainactivity = activity;
		Yodo1Advert.initSDK(mainactivity, appkey);
	}

	public static void setUserConsent(boolean userConsent) {
		Yodo1Advert.setUserConsent(userConsent);
	}

	public static void setTagForUnderAgeOfConsent(boolean isUnderAgeOfConsent) {
		Yodo1Advert.setTagForUnderAgeOfConsent(isUnderAgeOfConsent);
	}

	public static void setDoNotSell(boolean isDoNotSell) {
		Yodo1Advert.setDoNotSell(isDoNotSell);
	}

	public static void showInterstitial() {
		// The SDK call runs on the UI thread, so this method returns before the interstitial is
		// shown and before any event reaches the native side.
		mainactivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Yodo1Advert.showInterstitial(mainactivity,new InterstitialCallback() {
					@Override
					public void onInterstitialShowSucceeded() {
						showInterstitialAdEvent(4);
					}

					@Override
					public void onInterstitialShowFailed(AdErrorCode errorCode) {
						showInterstitialAdEvent(-1);
					}

					@Override
					public void onInterstitialClicked() {
						showInterstitialAdEvent(2);
					}

					@Override
					public void onInterstitialClosed() {
						showInterstitialAdEvent(0);
					}
				});
			}
		});
	}

	public static boolean hasInter() {
		return Yodo1Advert.interstitialIsReady(mainactivity);
	}

	public static void showVideo() {
		mainactivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When no video is ready, nothing is shown and no event, not even the failure code
				// -1, is sent to the native side.
				if (Yodo1Advert.videoIsReady(mainactivity))
					Yodo1Advert.showVideo(mainactivity, new VideoCallback() {
						@Override
						public void onVideoShow() {
							showVideoEvent(4);
						}

						@Override
						public void onVideoShowFailed(AdErrorCode errorCode) {
							showVideoEvent(-1);
						}

						@Override
						public void onVideoClicked() {
							showVideoEvent(2);
						}

						@Override
						public void onVideoClosed(boolean isRewardedTheUser) {
							// A close reports 1 when the user earned the reward and 0 otherwise,
							// so the native side can tell a completed view from an early close.
							if (isRewardedTheUser) {
								showVideoEvent(1);
							} else {
								showVideoEvent(0);
							}
						}
					});
			}
		});
	}

	public static boolean hasVideo() {
		return Yodo1Advert.videoIsReady(mainactivity);
	}

	public static void setBannerAlign(final Activity activity,final int alignment) {
		// Only the posting goes through the stored activity; the alignment itself is applied to
		// the `activity` argument, which may be a different one.
		mainactivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Yodo1Advert.setBannerAlign(activity, alignment);
			}
		});
	}

	public static void showBanner() {
		mainactivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Yodo1Advert.showBanner(mainactivity, new BannerCallback() {
					@Override
					public void onBannerShow() {
						showBanner(4);
					}

					@Override
					public void onBannerShowFailed(AdErrorCode errorCode) {
						showBanner(-1);
					}

					@Override
					public void onBannerClicked() {
						showBanner(2);
					}

					@Override
					public void onBannerClosed() {
						showBanner(0);
					}
				});
			}
		});
	}

	public static void hideBanner() {
		mainactivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Yodo1Advert.hideBanner(mainactivity);
			}
		});
	}

	/**
	 * Implemented on the native side; `eventId` uses the same codes as the callbacks above.
	 */
	public native static void showInterstitialAdEvent(int eventId);

	public native static void showVideoEvent(int eventId);

	public native static void showBanner(int eventId);


}
