// Stand-in for NoHttp (repackaged as com.drateno.nohttp): request or response headers, one value a name.
package com.drateno.nohttp;

import java.util.LinkedHashMap;
import java.util.Map;

public class Headers {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void set(String name, String value) {
        values.put(name, value);
    }

    public Map<String, String> toMap() {
        return values;
    }
}
