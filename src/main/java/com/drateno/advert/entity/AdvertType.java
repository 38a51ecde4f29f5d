package com.drateno.advert.entity;

/**
 * Ad formats; name() is part of the error report key.
 */
public enum AdvertType {
    /**
     * Renaming a constant changes its name() and so the error report key.
     */
    Interstitial,
    Video,
    Banner,
    Native,
    Splash
}
