// Stand-in for NoHttp's UserAgent (the HTTP library the SDK repackages, not served): the agent
// string of this system.
package com.drateno.nohttp;

public class UserAgent {
    public static String instance() {
        return System.getProperty("http.agent");
    }
}
