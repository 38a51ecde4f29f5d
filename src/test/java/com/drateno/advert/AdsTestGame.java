package com.drateno.advert;

import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.advert.factory.Yodo1AdvertProvider;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.mintegral.msdk.MIntegralSDK;
import com.valdanor.steppypants.SteppyPantsActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.FoundationEndpoints;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android would, on the stand-in server, with a fresh ads core: Robolectric
 * keeps static state between the tests of one run, so the singletons get the state of a new
 * instance.
 */
public final class AdsTestGame {

    private static String config;

    /** The next start serves the game's config with this parameter (or these fields of an ad type's) replaced. */
    public static void configure(String key, Object value) throws Exception {
        JSONObject game;
        try (InputStream in = AdsTestGame.class.getResourceAsStream("/standin/online_config.json")) {
            game = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        JSONObject params = game.getJSONObject("params");
        if (value instanceof JSONObject) {
            JSONObject fields = (JSONObject) value;
            for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                String name = names.next();
                params.getJSONObject(key).put(name, fields.get(name));
            }
        } else {
            params.put(key, value);
        }
        File file = File.createTempFile("online_config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), game.toString().getBytes(StandardCharsets.UTF_8));
        config = file.getPath();
    }

    public static ActivityController<SteppyPantsActivity> start() throws Exception {
        StandInServer.start();
        if (config != null) {
            System.setProperty(FoundationEndpoints.CONFIG_PROPERTY, config);
        } else {
            System.clearProperty(FoundationEndpoints.CONFIG_PROPERTY);
        }
        config = null;
        AdColony.fill = true;
        AdColony.finish = true;
        MIntegralSDK.fill = true;
        MIntegralSDK.finish = true;
        fresh(Yodo1AdvertHelper.getInstance());
        fresh(Yodo1AdvertAdapterFactory.getInstance());
        ReflectionHelpers.setStaticField(Yodo1OnlineConfig.class, "instance", null);
        // Android creates the declared providers when the process starts; Robolectric does not.
        Robolectric.setupContentProvider(Yodo1AdvertProvider.class, "com.valdanor.steppypants.Yodo1AdvertProvider");
        return Robolectric.buildActivity(SteppyPantsActivity.class);
    }

    /** Runs the main looper until the condition holds (the stand-in server answers on its own threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int tries = 0; !condition.call(); tries++) {
            if (tries > 1000) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the given time pass on the main looper (ad events, banner cycles, intervals). */
    public static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    public static void fresh(Object singleton) throws Exception {
        Constructor<?> constructor = singleton.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object blank = constructor.newInstance();
        for (Field field : singleton.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(singleton, field.get(blank));
            }
        }
    }
}
