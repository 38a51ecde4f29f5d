package com.drateno.android.sdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.bridge.interfaces.ILifeCycle;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Yodo1ApplicationTest {

    private final List<String> calls = new ArrayList<>();
    private final ILifeCycle recorder = new ILifeCycle() {
        public void onApplicationAttachBaseContext(Application application) { calls.add("attach"); }
        public void onApplicationOnCreate(Application application) { calls.add("appCreate"); }
        public void onApplicationOnLowMemory(Application application) { calls.add("lowMemory"); }
        public void onActivityCreated(Activity activity, Bundle bundle) { calls.add("created"); }
        public void onActivityStarted(Activity activity) { calls.add("started"); }
        public void onActivityRestart(Activity activity) { calls.add("restart"); }
        public void onActivityResumed(Activity activity) { calls.add("resumed"); }
        public void onActivityPaused(Activity activity) { calls.add("paused"); }
        public void onActivityStopped(Activity activity) { calls.add("stopped"); }
        public void onActivityDestroyed(Activity activity) { calls.add("destroyed"); }
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { calls.add("result"); }
    };

    @After
    public void unregister() {
        Yodo1BridgeUtils.unregisterLifeCycle(recorder);
    }

    @Test
    public void applicationLifecycleReachesTheBridgeListeners() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Yodo1Application);
        assertSame(app, Yodo1Builder.getInstance().getApplication());

        Yodo1BridgeUtils.registerLifeCycle(recorder);
        Yodo1BridgeUtils.registerLifeCycle(recorder); // once only
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game.pause().stop().restart().resume().pause().stop().destroy();
        app.onLowMemory();
        assertEquals("[created, started, resumed, paused, stopped, restart, started, resumed, paused, stopped, destroyed, lowMemory]",
                calls.toString());

        // a listener registered before the application starts (as a content provider does)
        calls.clear();
        Application started = new Yodo1Application();
        ReflectionHelpers.callInstanceMethod(Application.class, started, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        started.onCreate();
        assertEquals("[attach, appCreate]", calls.toString());
        assertSame(started, Yodo1Builder.getInstance().getApplication());
        Yodo1Builder.getInstance().setApplication(app);

        Yodo1BridgeUtils.unregisterLifeCycle(recorder);
        app.onLowMemory();
        assertEquals("[attach, appCreate]", calls.toString());
    }
}
