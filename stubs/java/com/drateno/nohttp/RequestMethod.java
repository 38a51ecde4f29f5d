// Stand-in for NoHttp (repackaged as com.drateno.nohttp): the HTTP methods the project uses.
package com.drateno.nohttp;

public enum RequestMethod {
    GET, POST
}
