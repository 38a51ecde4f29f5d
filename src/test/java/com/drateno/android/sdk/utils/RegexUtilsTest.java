/*
 * Checks the ID-number validator's rules on length, birth date and check digit, and the age
 * derived from the birth date. withCheckDigit tries each of the eleven possible final characters
 * and keeps the one checkIdCard accepts, so the tests can build valid numbers around any birth
 * date.
 */
package com.drateno.android.sdk.utils;

import static org.junit.Assert.*;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RegexUtilsTest {

    /** The one number with these 17 digits whose check digit is right. */
    private static String withCheckDigit(String first17) {
        for (char c : "0123456789X".toCharArray()) {
            if (RegexUtils.checkIdCard(first17 + c)) {
                return first17 + c;
            }
        }
        throw new AssertionError("no check digit fits " + first17);
    }

    @Test
    public void anIdNumberNeedsARealBirthDateAndItsCheckDigit() {
        assertTrue(RegexUtils.checkIdCard("110101198001011232"));
        // Changing the last character, or dropping it, makes the number invalid.
        assertFalse(RegexUtils.checkIdCard("110101198001011231"));
        assertFalse(RegexUtils.checkIdCard("11010119800101123"));
        // No final character can save a number with an impossible date.
        for (char c : "0123456789X".toCharArray()) {
            assertFalse(RegexUtils.checkIdCard("11010119800230123" + c)); // no 30 February
        }
    }

    @Test
    public void theAgeCountsOnlyBirthdaysPassed() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -10);
        String today10YearsAgo = new SimpleDateFormat("yyyyMMdd").format(birth.getTime());
        birth.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow10YearsAgo = new SimpleDateFormat("yyyyMMdd").format(birth.getTime());
        // Someone born exactly ten years ago today is 10. Born one day later, the tenth birthday
        // has not come yet, so the age is 9.
        assertEquals(10, RegexUtils.getBirAgeSex(withCheckDigit("110101" + today10YearsAgo + "123")));
        assertEquals(9, RegexUtils.getBirAgeSex(withCheckDigit("110101" + tomorrow10YearsAgo + "123")));
        // An invalid number gives -1 instead of an age.
        assertEquals(-1, RegexUtils.getBirAgeSex("110101198001011231"));
    }
}
