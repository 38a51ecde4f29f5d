package com.drateno.advert.entity;

/**
 * Why a show failed: no network, no ad list, the minimum interval has not passed, or no network
 * had an ad loaded.
 */
public enum AdErrorCode {
    /**
     * Reaches the game through each format's show-failed callback as the reason.
     */
    ADVERT_ERROR_NETWORK,
    ADVERT_ERROR_NO_ADLIST,
    ADVERT_ERROR_MISS_INTERVAL,
    ADVERT_ERROR_LOADED_FAILED
}
