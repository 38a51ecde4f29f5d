/*
 * Gets a submit outcome; product id is null unless submission succeeded.
 */
package com.drateno.android.ops.payment;

public interface SyncPayResultListener {

    void callBack(QueryResult result, String productId);
}
