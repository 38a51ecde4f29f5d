package com.drateno.bridge.api;

import com.drateno.bridge.interfaces.ILifeCycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the lifecycle listeners of the plug-ins. Listeners may register before the application is
 * created (content providers do), so the list is static.
 */
public class Yodo1BridgeUtils {

    /**
     * Dispatch can iterate while listeners register or unregister, with no
     * ConcurrentModificationException.
     */
    private static final List<ILifeCycle> lifeCycles = new CopyOnWriteArrayList<ILifeCycle>();

    public static void registerLifeCycle(ILifeCycle lifeCycle) {
        // Null and equal listeners are ignored, so each listener hears every event once.
        if (lifeCycle != null && !lifeCycles.contains(lifeCycle)) {
            lifeCycles.add(lifeCycle);
        }
    }

    public static void unregisterLifeCycle(ILifeCycle lifeCycle) {
        lifeCycles.remove(lifeCycle);
    }

    /**
     * The registered listeners, in registration order.
     */
    public static List<ILifeCycle> getLifeCycles() {
        // The live list itself; an iteration works on a snapshot taken when it starts.
        return lifeCycles;
    }
}
