// Stand-in for Google Play's Install Referrer library (com.android.installreferrer, not on Maven
// Central), which the real AppsFlyer SDK loads when it starts: a plain install from no store, whose
// referrer service answers FEATURE_NOT_SUPPORTED.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

public class InstallReferrerClient {
    public static final class InstallReferrerResponse {
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return false;
    }

    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
    }

    public void endConnection() {
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        throw new RemoteException("no install referrer service");
    }
}
