package com.drateno.sdk.permission.bean;

/**
 * A runtime permission whose request has been answered.
 */
public class Permission {
}
