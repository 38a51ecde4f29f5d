/*
 * Final connector that publishes its own version, the supported SDK version range and the lowest
 * agent version as constants, and passes the context and agent straight to ConnectorBase.
 */
package com.dralatec.traceback.integrations.facebook;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackFacebook extends ConnectorBase {
    public static final String CONNECTOR_VERSION = "4.1.7";
    public static final String SDK_MIN_SUPPORTED_VERSION = "4.22.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "5.3.1";
    public static final String MIN_AGENT_VERSION = "4.0.0";

    public TracebackFacebook(final Context context, IAgent _agent) {
        super(context, _agent);
    }
}
