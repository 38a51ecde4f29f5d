/*
 * Media types a request can declare; the MIME string fills both the Content-Type and Accept
 * headers.
 */
package com.syrira.syriraSDK.network.networkrequest;

public enum ContentType {
    JSON("application/json");

    private final String mime;

    ContentType(String mime) {
        this.mime = mime;
    }

    public String getMime() {
        return mime;
    }
}
