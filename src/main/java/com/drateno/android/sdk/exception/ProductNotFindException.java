/*
 * Checked exception thrown when a product ID is absent from the product file; its message names
 * the ID.
 */
package com.drateno.android.sdk.exception;

/**
 * 商品文件中没有这个商品ID
 */
public class ProductNotFindException extends Exception {

    public ProductNotFindException(String productId) {
        super("product not found: " + productId);
    }
}
