// Stand-in for the Mintegral ads SDK (com.mintegral.msdk), not shipped here; only the members the
// mintegral_gp adapter calls.
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public class MIntegralSDKFactory {
    private static final MIntegralSDK sdk = new MIntegralSDK();

    public static MIntegralSDK getMIntegralSDK() {
        return sdk;
    }
}
