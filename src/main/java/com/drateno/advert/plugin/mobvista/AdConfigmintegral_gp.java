/*
 * Holds the configuration for the "mintegral_gp" channel: constant lookup keys, plus mutable
 * static fields for the matching values.
 */
package com.drateno.advert.plugin.mobvista;

public class AdConfigmintegral_gp  {

    public static final String CHANNEL_CODE = "mintegral_gp";//渠道code

    public static final String KEY_MINTEGRAL_GP_APP_ID = "ad_mintegral_gp_appid";//mintegral,appid
    public static final String KEY_MINTEGRAL_GP_APP_KEY = "ad_mintegral_gp_appkey";//mintegral,appkey
    public static final String KEY_MINTEGRAL_GP_RewardUnitId = "ad_mintegral_gp_rewardUnitId";
    public static final String KEY_MINTEGRAL_GP_InterstitialUnitId = "ad_mintegral_gp_interstitialUnitId";

    /**
     * These four values start empty, and nothing in this class assigns them, so any real value
     * must be written into them by other code.
     */
    public static String APP_ID = "";
    public static String APP_KEY = "";
    public static String RewardUnitId = "";
    public static String InterstitialUnitId = "";
}
