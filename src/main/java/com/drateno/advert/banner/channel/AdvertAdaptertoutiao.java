/*
 * Shows a Toutiao banner through the banner adapter base. onCreate reads the banner id from online
 * config, builds a TTAdNative from the activity and starts one load. The load listener stores the
 * banner view, sets isLoaded and wires the click, show and dislike handlers. showBanner does not
 * load anything: it stores the caller's callback, then attaches the already loaded view with the
 * current align, or reports the last load error. So onCreate must run first, and events reach a
 * callback only after showBanner has supplied one.
 */
package com.drateno.advert.banner.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.banner.AdBannerAdapterBase;
import com.drateno.advert.banner.Yodo1BannerAlign;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.plugin.toutiao.AdvertCoreToutiao;
import com.drateno.sdk.kit.YLog;

public class AdvertAdaptertoutiao extends AdBannerAdapterBase {

    private TTAdNative mTTAdNative;
    /**
     * Replaced by each showBanner call and read later by the load listener and the interaction
     * handlers, which check it for null because events may arrive before any showBanner.
     */
    private Yodo1AdCallback callback;
    private String banner_id;
    /**
     * Alignment passed to Yodo1BannerAlign when the view is attached; setBannerAlign only stores a
     * new value, so it takes effect on the next showBanner.
     */
    private int align = 34;
    private int refreshTime = 15;// 刷新时间
    private View bannerView;
    /**
     * Set when the load returns a non-null ad, even if that ad then gives no view; hasLoadBanner
     * reports it and only removeBanner clears it.
     */
    private boolean isLoaded = false;
    /**
     * Holds the text of the last load error; it stays empty until onError runs, so showBanner can
     * report an empty message.
     */
    private String errorMsg = "";

    @Override
    public String getAdvertCode() {
        return "Toutiao";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(final Activity activity) {
        AdvertCoreToutiao.init(activity);
        banner_id = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, "Toutiao", "ad_toutiao_banner_id");
        if (TextUtils.isEmpty(banner_id)) {
            YLog.e("Gdt  SDKKey  is null");
            // callback is only set by showBanner, so it may still be null here
            if (callback != null) {
                callback.onAdError(0, "SDK_KEY null", getAdvertCode());
            }
        } else {
            //step2:创建TTAdNative对象,createAdNative(Context context) banner广告context需要传入Activity对象
            mTTAdNative = AdvertCoreToutiao.get().createAdNative(activity);
            //step4:创建广告请求参数AdSlot,具体参数含义参考文档
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(banner_id) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 257)
                    .build();
            //step5:请求广告
            mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
                @Override
                public void onError(int code, String message) {
                    YLog.d("Toutiao  Banner : " + code + "   " + message);
                    // Nothing is sent to the callback here; the text is kept for showBanner, which
                    // reports it when no view was loaded.
                    errorMsg = "Toutiao  Banner : " + code + "   " + message;
                }

                @Override
                public void onBannerAdLoad(TTBannerAd ad) {
                    if (ad == null) {
                        return;
                    }
                    isLoaded = true;
                    bannerView = ad.getBannerView();
                    // A null view leaves isLoaded true but bannerView null, so hasLoadBanner says
                    // loaded while showBanner reports errorMsg.
                    if (bannerView == null) {
                        return;
                    }

                    //设置广告互动监听回调
                    ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            if (callback != null) {
                                callback.onEvent(2, getAdvertCode());
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            if (callback != null) {
                                callback.onEvent(4, getAdvertCode());
                            }
                        }
                    });

                    //在banner中显示dislike icon，选中后隐藏banner
                    ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            // Choosing a dislike reason detaches the view but keeps bannerView, so
                            // a later showBanner attaches the same view again.
                            hideBanner(activity);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(banner_id)) {
            YLog.e("Gdt  SDKKey  is null");
            // Unlike the listeners, this path uses the callback without a null check, so callers
            // must pass a non-null callback.
            callback.onAdError(0, "SDK_KEY null", getAdvertCode());
            return;
        }

        // The view exists only after the asynchronous load started in onCreate has succeeded; a
        // call before that reports errorMsg instead.
        if (bannerView != null) {
            YLog.d("Gdt showBanner ");
            Yodo1BannerAlign.setYodo1BannerLayout(activity, bannerView, align);
        } else {
            callback.onAdError(0, errorMsg, getAdvertCode());
        }
    }

    @Override
    public void removeBanner(Activity activity) {
        isLoaded = false;
        if (bannerView != null) {
            Yodo1BannerAlign.removeYodo1BannerLayout(activity, bannerView);
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        YLog.d("Toutiao hideBanner ");
        if (bannerView != null) {
            Yodo1BannerAlign.removeYodo1BannerLayout(activity, bannerView);
        }
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        this.align = align;
        YLog.d("Toutiao setBannerAlign");
    }

    @Override
    public boolean hasLoadBanner() {
        return isLoaded;
    }

    @Override
    public void validateAdsAdapter(Activity activity) {

    }
}
