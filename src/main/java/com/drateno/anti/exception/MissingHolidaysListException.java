/*
 * A checked, message-only exception for when the holiday list is missing.
 */
package com.drateno.anti.exception;

public class MissingHolidaysListException extends Exception {
    public MissingHolidaysListException(String message) {
        super(message);
    }
}
