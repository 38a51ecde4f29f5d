/*
 * A checked exception carrying only a message; the ticking service logs it and keeps going.
 */
package com.drateno.anti.exception;

public class KeeperNullPointerException extends Exception {
    public KeeperNullPointerException(String message) {
        super(message);
    }
}
