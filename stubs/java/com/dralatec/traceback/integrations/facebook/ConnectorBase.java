// Stand-in for the Traceback SDK's connector base class (an outside crash/trace SDK, not rebuilt
// here): it only takes the context and the agent that TracebackFacebook passes on.
package com.dralatec.traceback.integrations.facebook;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public abstract class ConnectorBase {
    protected ConnectorBase(Context context, IAgent agent) {
    }
}
