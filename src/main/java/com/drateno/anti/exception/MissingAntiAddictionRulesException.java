/*
 * A checked, message-only exception for when the anti-addiction rules are missing.
 */
package com.drateno.anti.exception;

public class MissingAntiAddictionRulesException extends Exception {
    public MissingAntiAddictionRulesException(String message) {
        super(message);
    }
}
