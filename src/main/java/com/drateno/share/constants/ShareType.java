/*
 * Defines the integer code 0 for a share whose target platform is unknown.
 */
package com.drateno.share.constants;

/**
 * 分享平台未知（系统分享面板不告知用户选择的应用）
 */
public class ShareType {
    public static final int Unkown = 0;
}
