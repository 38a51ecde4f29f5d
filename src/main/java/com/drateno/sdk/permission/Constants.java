/*
 * Distinct request codes (1024, 2048, 4096) for permission, special-permission and settings
 * results.
 */
package com.drateno.sdk.permission;

public interface Constants {
    int REQUEST_CODE_PERMISSION = 1024;

    int REQUEST_CODE_PERMISSION_SPECIAL = 1024 << 1;

    int DEFAULT_CODE_APPLICATION_SETTINGS = 1024 << 2;
}
