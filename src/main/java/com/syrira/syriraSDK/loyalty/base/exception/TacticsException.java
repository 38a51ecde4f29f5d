/*
 * Checked exception that carries only a message string.
 */
package com.syrira.syriraSDK.loyalty.base.exception;

public class TacticsException extends Exception {
    public TacticsException(String message) {
        super(message);
    }
}
