package com.syrira.syriraSDK.network.networkrequest;

public enum RequestType {
    GET, POST
}
