/*
 * Reports whether the terms or privacy policy changed, with each one's status, URL and location.
 */
package com.drateno.android.sdk.callback;

/**
 * 用户协议查询结果
 */
public interface Yodo1UserContentCallback {

    void onResult(boolean hasUpdated, int termsStatus, int privacyStatus, String termsUrl, String termsLocation,
                  String privacyUrl, String privacyLocation);
}
