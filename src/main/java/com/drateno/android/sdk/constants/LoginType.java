/*
 * Login channels the SDK names; a single constant is defined.
 */
package com.drateno.android.sdk.constants;

/**
 * 登录渠道
 */
public enum LoginType {
    Google
}
