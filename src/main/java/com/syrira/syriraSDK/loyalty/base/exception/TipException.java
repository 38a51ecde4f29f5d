/*
 * Checked exception that carries only a message string.
 */
package com.syrira.syriraSDK.loyalty.base.exception;

public class TipException extends Exception {
    public TipException(String message) {
        super(message);
    }
}
