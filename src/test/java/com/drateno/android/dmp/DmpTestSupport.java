package com.drateno.android.dmp;

import java.util.List;

/** Counting what reached an SDK. */
public class DmpTestSupport {
    /**
     * The list is locked because SDK calls may append to it while it is being counted.
     */
    public static int count(List<String> calls, String call) {
        int n = 0;
        synchronized (calls) {
            for (String c : calls) {
                n += c.equals(call) ? 1 : 0;
            }
        }
        return n;
    }
}
