package com.drateno.advert.helper;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.drateno.advert.AdsTestGame;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.mintegral.msdk.MIntegralSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.AdsEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class Yodo1ErrorUpdataHelperTest {

    @Test
    public void loadErrorsAreKeptOncePerCodeAndTypeAndReportedToTheServer() throws Exception {
        ActivityController<?> controller = AdsTestGame.start();
        // The singleton and its static error array are reset so records from earlier tests in the
        // same JVM don't break the one-record check.
        AdsTestGame.fresh(Yodo1ErrorUpdataHelper.getInstance());
        ReflectionHelpers.setStaticField(Yodo1ErrorUpdataHelper.class, "errorsJsonArray", new JSONArray());
        // Both networks keep failing, so loads are retried and would add duplicates if records
        // were not kept once per code and type.
        AdColony.fill = false;
        MIntegralSDK.fill = false;
        final Activity game = controller.setup().get();
        AdsTestGame.await(() -> stored(game, "mintegral_gp", "requestVideoAD").size() == 1);
        // This triggers another load round; after idling, the record count must still be one.
        assertFalse(Yodo1Advert.videoIsReady(game)); // both networks fail to load again
        AdsTestGame.idleFor(1);

        List<JSONObject> errors = stored(game, "mintegral_gp", "requestVideoAD");
        assertEquals(1, errors.size());
        assertEquals("1003", errors.get(0).getString("type_id"));
        assertEquals("no fill", errors.get(0).getString("type_des"));
        int saved = new JSONArray(Yodo1SharedPreferences.getString(game, "Yodo1ErrorUpdataMsg")).length();

        Yodo1ErrorUpdataHelper.getInstance().reportErrors(game, "error-report-game");
        AdsTestGame.await(() -> "".equals(Yodo1SharedPreferences.getString(game, "Yodo1ErrorUpdataMsg")));
        // Every record saved before the report reaches the server under this app key.
        assertEquals(saved, received("error-report-game"));
    }

    /**
     * With the feedback switch off, reporting neither sends nor clears the stored errors.
     */
    @Test
    public void nothingIsReportedWhenTheSwitchIsOff() throws Exception {
        AdsTestGame.configure("Platform_Feedback_SwitchAd", "off");
        final Activity game = AdsTestGame.start().setup().get();
        AdsTestGame.await(() -> Yodo1OnlineConfig.getInstance().hasData());
        Yodo1SharedPreferences.put(game, "Yodo1ErrorUpdataMsg", "[{\"target\":\"adcolony\"}]");

        Yodo1ErrorUpdataHelper.getInstance().reportErrors(game, "switched-off-game");
        // The sleep gives any background send time to happen, so the zero count below means
        // something.
        Thread.sleep(500);
        AdsTestGame.idleFor(1);
        assertEquals("[{\"target\":\"adcolony\"}]", Yodo1SharedPreferences.getString(game, "Yodo1ErrorUpdataMsg"));
        assertEquals(0, received("switched-off-game"));
    }

    /**
     * Counts records the server received for one app key. The list is locked because requests
     * append to it while this runs.
     */
    private static int received(String appKey) throws Exception {
        int received = 0;
        synchronized (AdsEndpoints.errors) {
            for (JSONObject error : AdsEndpoints.errors) {
                received += appKey.equals(error.getString("game_appkey")) ? 1 : 0;
            }
        }
        return received;
    }

    /**
     * Records stored for one network code and step. A missing value reads as an empty array.
     */
    private static List<JSONObject> stored(Activity game, String code, String step) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        String saved = Yodo1SharedPreferences.getString(game, "Yodo1ErrorUpdataMsg");
        JSONArray errors = new JSONArray(saved == null ? "[]" : saved);
        for (int i = 0; i < errors.length(); i++) {
            JSONObject error = errors.getJSONObject(i);
            if (code.equals(error.getString("target")) && step.equals(error.getString("step_id"))) {
                found.add(error);
            }
        }
        return found;
    }
}
