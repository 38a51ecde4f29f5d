/*
 * Interstitial adapter that spreads AdMob loading across four ad unit slots, each with its own
 * InterstitialAd and listener. onCreate reads the four unit ids from online config, builds one
 * shared AdRequest with mediation extras and creates the slots, so it must run before the other
 * calls. reloadInterstitialAdvert asks every slot to load, each listener sets its slot's isLoded
 * entry to true on load, and showIntersititalAdvert shows the first flagged slot and clears its
 * flag. The lists keys, interstitialAds and isLoded stay aligned by slot index, and the latest
 * reload and show callbacks receive every slot's events.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.google.ads.mediation.tapjoy.TapjoyAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.vungle.mediation.VungleInterstitialAdapter;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.interstitial.AdInterstitialAdapterBase;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.plugin.admob.AdvertCoreAdMob;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;

public class AdvertAdapteradmob extends AdInterstitialAdapterBase{

    /**
     * Built once in onCreate and reused for every loadAd call; it stays null until onCreate has
     * run.
     */
    private AdRequest adRequest;
    /**
     * Replaced on each reload and show call, and read by all slot listeners, so events from any
     * slot go to the most recently passed callback.
     */
    private Yodo1ReloadCallback reloadCallback;
    private Yodo1AdCallback intersititalCallback;

	@Override
	public String getAdvertCode() {
		return "AdMob";
	}

    private ArrayList<String> keys;
    private ArrayList<InterstitialAd> interstitialAds;
    /**
     * Slot count, set from keys.size() in onCreate; while it is 0 the reload and show loops do
     * nothing.
     */
    int ads=0;
    /**
     * One flag per slot, same index as interstitialAds: set true by onAdLoaded and back to false
     * right after that slot is shown.
     */
    public ArrayList<Boolean> isLoded;
    
	@Override
	public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
        // keys is null until onCreate runs, so calling this first reports failure code 5 instead
        // of loading.
        if(keys == null || keys.size() == 0){
            YLog.e("Admob  APPID  is null");
            reloadCallback.onReloadFailed(5,0,"",getAdvertCode());
        } else{
            // Every slot is asked to load on each call, so one reload can produce several success
            // or failure callbacks, one per slot.
            for(int i =0;i<ads;i++) {
                YLog.i("admob"+"  请求第  " + (i + 1)+" 个广告位");
                reloadAdvert(interstitialAds.get(i));
            }
        }
	}

	@Override
    public boolean interstitialAdvertIsLoaded(Activity activity){
        boolean flag;
        if (keys == null || keys.size() == 0) {
            YLog.e("Admob  APPID  is null");
            flag = false;
        } else {
            // True as soon as any slot's flag is true.
            flag=reloadAdvertForAll(interstitialAds);
        }
        return flag;
    }

	@Override
	public void showIntersititalAdvert(Activity activity, Yodo1AdCallback intersititalCallback) {
        this.intersititalCallback = intersititalCallback;
        int index = 0;
        if (keys == null || keys.size() == 0) {
            YLog.e("Admob  APPID  is null");
            intersititalCallback.onAdError(2, "未成功预加载", getAdvertCode());
        }else{
            // Slots are tried in order and the first flagged one is shown. Example with ads 4:
            // slot 0 unflagged, slot 1 flagged, so slot 1 is shown, its flag cleared, and the loop
            // stops.
            while (index >= 0 && index < ads) {
                YLog.i("admob"+"  展示第  " + (index + 1)+" 个广告位");
                if(isLoaded(interstitialAds.get(index),index)){
                    interstitialAds.get(index).show();
                    isLoded.set(index,false);
                    break;

                }else {
                    YLog.i("admob第"+(index + 1) + "个广告位广告预加载失败");
                    // The error goes out only when the last slot is reached unflagged, so the
                    // caller hears of a failure once, after all four slots were checked.
                    if( index == ads-1){
                        intersititalCallback.onAdError(2, "未成功预加载", getAdvertCode());
                    }
                }
                index++;
            }
        }
	}

	@Override
	public void validateAdsAdapter(Activity activity) {
		AdvertCoreAdMob.getInstance().validateAds(activity);
		
	}

	@Override
	public void onCreateApplication(Application application) {
		
	}

	@Override
	public void onCreate(final Activity activity) {
		AdvertCoreAdMob.getInstance().initAdMob(activity);
        // The lists are created here, so any call made before onCreate finds keys null and takes
        // the "APPID is null" branch.
        isLoded=new ArrayList<Boolean>();
        keys=new ArrayList<String>();
        keys.add(Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd,"AdMob","ad_admob_interstitial_id1"));
        keys.add(Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd,"AdMob","ad_admob_interstitial_id2"));
        keys.add(Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd,"AdMob","ad_admob_interstitial_id3"));
        keys.add(Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd,"AdMob","ad_admob_interstitial_id4"));
        // Four lookups were added whatever their values, so ads becomes 4.
        ads = keys.size();
        if (keys == null || keys.size() == 0) {
            YLog.e("Admob  APPID  is null");

        }else{
            YLog.d("Admob Keys : " +keys );
            // Per-network extras travel with the shared request: AppLovin audio muted, Tapjoy
            // debug on, Vungle given a null bundle.
            Bundle extras = new AppLovinExtras.Builder().setMuteAudio(true).build();
            Bundle tapjoyExtras = new TapjoyAdapter.TapjoyExtrasBundleBuilder().setDebug(true).build();
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(TapjoyAdapter.class, tapjoyExtras).
                    addNetworkExtrasBundle(ApplovinAdapter.class, extras).
                    addNetworkExtrasBundle(VungleInterstitialAdapter.class, null).build();
            // Must exist before initAdmob, which appends one ad per slot.
            interstitialAds=new ArrayList<InterstitialAd>();
            for(int i =0;i<ads;i++) {
                YLog.i("admob"+"  初始化第  " + (i + 1) + " 广告  key: " +keys.get(i) );
                initAdmob(activity,i);
            }
        }
	}

	@Override
	public void onResume(Activity activity) {
		IronSource.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		IronSource.onPause(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		
	}

    /**
     * 设置admob广告拉取事件处理过程
     */
    private void initAdmob(Activity activity, final int i) {
        // Inserting at index i only works because slots are created in order 0 to ads-1, so i
        // always equals the current size.
        isLoded.add(i,false);
        final InterstitialAd mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(keys.get(i));
        // The listener captures i so that a load event flags the slot it belongs to.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (intersititalCallback != null){
                    // Event code 0 is sent on close, 4 on open and 2 when the user leaves the app.
                    intersititalCallback.onEvent(0, getAdvertCode());
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                YLog.i("Advert, Admob Interstitial onAdFailedToLoad, adErrorCode = " + errorCode);
                if (reloadCallback != null){
                    // Failure code 6 carries the SDK error code; a failure in any one slot is
                    // reported even if other slots load.
                    reloadCallback.onReloadFailed(6, errorCode, "异常码： " + errorCode + " 错误信息：" + errorCode, getAdvertCode());
                }
            }

            @Override
            public void onAdOpened() {
                if (intersititalCallback != null) {
                    intersititalCallback.onEvent(4, getAdvertCode());
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (intersititalCallback != null) {
                    intersititalCallback.onEvent(2, getAdvertCode());
                }
            }

            @Override
            public void onAdLoaded() {
                YLog.i("Advert, AdMob Interstitial onAdLoaded ... ");
                // Only this callback makes a slot showable; showIntersititalAdvert relies on this
                // flag rather than the SDK's own state.
                isLoded.set(i,true);
                if (reloadCallback != null){
                    reloadCallback.onReloadSuccess(getAdvertCode());
                }
            }
        });
        // Appended in slot order so the list index matches keys and isLoded.
        interstitialAds.add(mInterstitialAd);
    }

    public void reloadAdvert(InterstitialAd mInterstitialAd) {
        if(mInterstitialAd != null) {
            // A slot the SDK already reports as loaded is not requested again.
            if (!mInterstitialAd.isLoaded()) {
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }
    /**
     * Walks the given list's size but reads the flag for each index from isLoded, so the two lists
     * must have the same order and length.
     */
    public boolean reloadAdvertForAll(ArrayList<InterstitialAd> interstitialAds) {
        boolean flag=false;
        for(int i =0;i<interstitialAds.size();i++) {
            if(isLoaded(interstitialAds.get(i),i)) {
                YLog.i("admob"+"  第  " + (i + 1)+" 广告位有广告");
                flag=true;
                break;
            }
        }
        return flag;
    }

    public boolean isLoaded(InterstitialAd mInterstitialAd,int i) {
         // Throws IndexOutOfBoundsException if i is not a created slot.
         return isLoded.get(i);
    }

}
