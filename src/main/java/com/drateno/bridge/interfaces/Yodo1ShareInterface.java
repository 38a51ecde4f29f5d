/*
 * One share call from game scripts, carrying a callback object and method name.
 */
package com.drateno.bridge.interfaces;

/**
 * Unity 调用的分享接口
 */
public interface Yodo1ShareInterface {

    void share(String gameObject, String callbackName, String msg);
}
