/*
 * Checked exception that carries only a message string.
 */
package com.syrira.syriraSDK.loyalty.base.exception;

public class SpendPointsException extends Exception {
    public SpendPointsException(String message) {
        super(message);
    }
}
