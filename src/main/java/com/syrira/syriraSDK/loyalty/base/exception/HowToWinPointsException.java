/*
 * Checked exception that carries only a message string.
 */
package com.syrira.syriraSDK.loyalty.base.exception;

public class HowToWinPointsException extends Exception {
    public HowToWinPointsException(String message) {
        super(message);
    }
}
