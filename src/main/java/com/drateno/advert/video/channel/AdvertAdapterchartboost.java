/*
 * Connects Chartboost rewarded video to the shared video adapter base. onCreate initializes the
 * core, sets activity attributes and registers the delegate, so it must run before any reload or
 * show has callbacks delivered. reloadVideoAdvert asks the SDK to cache a video, and the delegate
 * reports the outcome to the latest reload callback. showVideoAdvert plays the cached video, and
 * the delegate sends playback events to the latest show callback. Both callbacks are held in
 * fields that each new call overwrites, so events always go to the most recent caller.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.plugin.chartboost.AdConfigChartboost;
import com.drateno.advert.plugin.chartboost.AdvertCoreChartboost;
import com.drateno.advert.video.AdVideoAdapterBase;
import com.drateno.sdk.kit.YLog;

/**
 * Adapts the Chartboost rewarded video to the common video adapter. It forwards SDK delegate
 * events to the Drateno callbacks, always using the "Default" location.
 */
public class AdvertAdapterchartboost extends AdVideoAdapterBase {

    /**
     * Assigned by showVideoAdvert and replaced on each call; until the first show it is null, and
     * playback events are only logged.
     */
    private Yodo1AdCallback videoCallback;
    /**
     * Assigned by reloadVideoAdvert; load results reach only the most recent reload caller.
     */
    private Yodo1ReloadCallback reloadCallback;

    /**
     * Only the events that map to a Drateno callback forward anything. The rest only log.
     */
    private ChartboostDelegate delegate = new ChartboostDelegate() {


        /**
         * 记录点击失败时被调用。如果Chartboost SDK无法向我们的服务器记录点击，则可能发生这种情况。如果在指定的超时时间段后仍无法发送信息，则操作将被取消。
         *
         * @param uri   URI是您应该处理的结果URL，以获得您期望的反映。
         * @param error 存储错误。
         */
        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {
            YLog.i("Chartboost " + "didFailToRecordClick"
                    + ", error = " + error + ", uri = " + uri);
        }


        /**
         * 如果您设置了此选项，则是否显示视频广告的最终决定权在您手上。如果您从此方法返回false，则视频广告将不会显示。
         */
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            YLog.i("Chartboost " + "shouldDisplayRewardedVideo"
                    + ", location = " + location);
            // Returning true lets every cached rewarded video play; returning false here would
            // stop all displays even when hasRewardedVideo reports one ready.
            return true;
        }

        /**
         * 当奖励的视频广告已被加载时调用.
         *
         * @param location 存储有关视频广告请求位置的信息
         */
        @Override
        public void didCacheRewardedVideo(String location) {
            YLog.i("Chartboost " + "didCacheRewardedVideo"
                    + ", location = " + location);
            if (reloadCallback != null) {
                // Success is reported under this adapter's code, so the caller can tell which
                // channel now has a video ready.
                reloadCallback.onReloadSuccess(getAdvertCode());
            }
        }

        /**
         * 当获取奖励视频广告失败时调用。
         *
         * @param location 存储有关视频广告请求位置的信息。
         * @param error    如果奖励的视频广告获取失败，则错误对象指示原因
         */
        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            YLog.e("Chartboost " + "didFailToLoadRewardedVideo"
                    + ", location = " + location
                    + ", error = " + error);
            if (reloadCallback != null) {
                // Load failures use code 6 with sub-code 0, the same pattern the other adapters
                // use; the message carries the name of the SDK error constant.
                reloadCallback.onReloadFailed(6,0,"error : " + error.name(),getAdvertCode());
            }
        }

        /**
         * 在视频广告关闭后立即调用，无论是在点击后还是在完成后。
         *
         * @param location 存储有关视频广告请求位置的信息
         */
        @Override
        public void didDismissRewardedVideo(String location) {
            YLog.i("Chartboost " + "didDismissRewardedVideo"
                    + ", location = " + location);
            if (videoCallback != null) {
                // Event 0 is sent on dismiss, which follows every close, clicked or not.
                videoCallback.onEvent(0,getAdvertCode());
            }
        }

        /**
         * 当关闭奖励的视频广告而不单击时调用。
         *
         * @param location 存储有关视频广告请求位置的信息
         */
        @Override
        public void didCloseRewardedVideo(String location) {
            // Close only logs; the close signal reaches the caller as event 0 from
            // didDismissRewardedVideo, so the caller gets one event, not two.
            YLog.i("Chartboost " + "didCloseRewardedVideo"
                    + ", location = " + location);
        }

        /**
         * 在用户成功点击奖励视频广告后调用。
         *
         * @param location 存储有关视频广告请求位置的信息
         */
        @Override
        public void didClickRewardedVideo(String location) {
            YLog.i("Chartboost " + "didClickRewardedVideo"
                    + ", location = " + location);
            if (videoCallback != null) {
                // A click is reported as event 2.
                videoCallback.onEvent(2,getAdvertCode());
            }
        }

        /**
         * 在用户成功收看奖励的视频广告后调用。
         *
         * @param location   存储有关视频广告请求位置的信息
         * @param reward     此字段包含从控制面板设置的视频广告完成的预配置奖励数。
         */
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            YLog.i("Chartboost " + "didCompleteRewardedVideo"
                    + ", location = " + location + ", reward = " + reward);
            if (videoCallback != null) {
                // Completion is reported as event 5; the reward amount from the SDK is logged but
                // not forwarded.
                videoCallback.onEvent(5,getAdvertCode());
            }
        }

        /**
         * 在奖励视频广告显示时调用。
         *
         * @param location   存储有关视频广告请求位置的信息
         */
        @Override
        public void didDisplayRewardedVideo(String location) {
            YLog.i("Chartboost " + "didDisplayRewardedVideo"
                    + ", location = " + location);
            if (videoCallback != null) {
                // A display is reported as event 4.
                videoCallback.onEvent(4,getAdvertCode());
            }
        }

        /**
         * 在开始在应用程序内显示视频之前调用。
         *
         * @param location   存储有关视频广告请求位置的信息
         */
        @Override
        public void willDisplayVideo(String location) {
            YLog.i("Chartboost " + "willDisplayVideo"
                    + ", location = " + location);
        }
    };

    @Override
    public String getAdvertCode() {
        // This code is passed with every callback and error to identify the channel.
        return "Chartboost";
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
        // Core initialization comes first, then activity attributes and the delegate are set on
        // the static Chartboost API.
        AdvertCoreChartboost.getInstance().init(activity);
        Chartboost.setActivityAttrs(activity);
        // The delegate is registered statically, so a later onCreate re-registers the same
        // delegate; without this call no SDK event reaches the Drateno callbacks.
        Chartboost.setDelegate(delegate);
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AdvertCoreChartboost.getInstance().validateAdsAdapter(activity);
    }

    @Override
    public void onResume(Activity activity) {
        AdvertCoreChartboost.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        AdvertCoreChartboost.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        AdvertCoreChartboost.getInstance().onDestroy(activity);
    }


    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        // The callback is stored before the readiness check, so the error below and any later
        // playback events go to the same caller.
        videoCallback = callback;
        YLog.i("Chartboost, showRewardVideo ...");
        // Readiness comes from videoAdvertIsLoaded, which also returns false when both Chartboost
        // IDs are empty.
        if (videoAdvertIsLoaded(activity)) {
            Chartboost.showRewardedVideo("Default");
        } else {
            if(callback != null){
                // Error code 2 with the message "not successfully preloaded"; it is sent only when
                // a callback was given.
                videoCallback.onAdError(2,"未成功预加载",getAdvertCode());
            }
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
        // The request is skipped only when both the app ID and the signature are empty; for
        // example, an app ID of "x" with an empty signature still proceeds.
        if (TextUtils.isEmpty(AdConfigChartboost.CHARTBOOST_APP_ID) && TextUtils.isEmpty(AdConfigChartboost.CHARTBOOST_SIGNATURE_ID)) {
            // No reload callback fires in this branch, so the caller receives neither success nor
            // failure.
            YLog.e("Chartboost " + " appid " + " is null");
        } else {
            YLog.i("Chartboost, reloadVideoAdvert ...");
            // The result arrives asynchronously through didCacheRewardedVideo or
            // didFailToLoadRewardedVideo.
            Chartboost.cacheRewardedVideo("Default");
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        if (TextUtils.isEmpty(AdConfigChartboost.CHARTBOOST_APP_ID) && TextUtils.isEmpty(AdConfigChartboost.CHARTBOOST_SIGNATURE_ID)) {
            YLog.e("Chartboost " + " appid " + " is null");
            return false;
        } else {
            YLog.i("Chartboost, videoAdvertIsLoaded ==" + Chartboost.hasRewardedVideo("Default"));
            // Cache state is queried from the SDK on every call rather than tracked in a field.
            return Chartboost.hasRewardedVideo("Default");
        }
    }


}
