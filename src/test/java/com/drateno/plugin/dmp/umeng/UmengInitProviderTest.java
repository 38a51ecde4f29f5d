/*
 * Checks under Robolectric that installing UmengInitProvider and then running the application's
 * onCreate calls UMConfigure.preInit with the key and channel from the manifest exactly once,
 * counted in the call log kept by UMGameAgent.calls.
 */
package com.drateno.plugin.dmp.umeng;

import static com.drateno.android.dmp.DmpTestSupport.count;
import static org.junit.Assert.*;

import com.umeng.analytics.game.UMGameAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UmengInitProviderTest {

    /** The provider joins the bridge; the application's create pre-inits UMeng from the manifest. */
    @Test
    public void umengIsPreInitialisedWhenTheApplicationIsCreated() {
        Robolectric.setupContentProvider(UmengInitProvider.class, "com.valdanor.steppypants.umenginitprovider");
        // The log is cleared after the provider is set up, so the count below covers only calls
        // made by the application's onCreate.
        UMGameAgent.calls.clear();
        RuntimeEnvironment.getApplication().onCreate();
        // count returns how many log entries match the string, so a repeated preInit would give 2
        // and fail.
        assertEquals(1, count(UMGameAgent.calls, "UMConfigure.preInit(YOUR_UMENG_APP_KEY, GooglePlay)"));
    }
}
