/*
 * Special permissions: reading notifications, showing floating windows, and installing apps.
 */
package com.drateno.sdk.permission.bean;

public enum Special {

    /**
     * 读取通知权限
     */
    NOTIFICATION,

    /**
     * 是否可以浮窗
     */
    SYSTEM_ALERT,

    /**
     * 安装应用权限
     */
    UNKNOWN_APP_SOURCES


}
