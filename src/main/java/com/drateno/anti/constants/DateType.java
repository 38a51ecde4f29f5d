/*
 * Tells a weekday from a holiday; the enum has exactly two values.
 */
package com.drateno.anti.constants;

public enum DateType {
    Weekdays, Holidays
}
