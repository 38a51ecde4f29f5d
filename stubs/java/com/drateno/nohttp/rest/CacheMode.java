// Stand-in for NoHttp (repackaged as com.drateno.nohttp): cache modes (this stand-in caches nothing).
package com.drateno.nohttp.rest;

public enum CacheMode {
    DEFAULT
}
