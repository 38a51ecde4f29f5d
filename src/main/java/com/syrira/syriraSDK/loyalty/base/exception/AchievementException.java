/*
 * Checked exception that carries only a message string.
 */
package com.syrira.syriraSDK.loyalty.base.exception;

public class AchievementException extends Exception {
    public AchievementException(String message) {
        super(message);
    }
}
