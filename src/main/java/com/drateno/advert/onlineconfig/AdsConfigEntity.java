package com.drateno.advert.onlineconfig;

/**
 * One network in an ad type's play list: its channel code (lower-cased), its share of the shows
 * and its show cap. Ratio and cap are numbers as text, "-1" for none.
 */
public class AdsConfigEntity {

    /**
     * Codes are stored as given; the config agent lower-cases them first. Ratio and cap stay text,
     * e.g. "50" and "-1", for the caller to parse.
     */
    private final String advertCode;
    private final String ratio;
    private final String maxShowTimes;

    public AdsConfigEntity(String advertCode, String ratio, String maxShowTimes) {
        this.advertCode = advertCode;
        this.ratio = ratio;
        this.maxShowTimes = maxShowTimes;
    }

    public String getAdvertCode() {
        return advertCode;
    }

    public String getRatio() {
        return ratio;
    }

    public String getMaxShowTimes() {
        return maxShowTimes;
    }
}
