package com.drateno.sdk.kit;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Log;

import com.drateno.sdk.kit.device.YDeviceUtils;
import com.drateno.sdk.kit.sdk.YSdkUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KitTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyPrefsFrontEndSharesOneFile() {
        Yodo1SharedPreferences.put(context, "game_appkey", "k1");
        assertEquals("k1", YSharedPreferences.getString(context, "game_appkey"));
        assertNull(Yodo1SharedPreferences.getString(context, "absent"));

        String id = YDeviceUtils.getDeviceId(context);
        assertEquals(id, Yodo1DeviceUtils.getDeviceId(context));
        assertEquals(id, YSharedPreferences.getString(context, "YDEVICEID"));
    }

    @Test
    public void logSwitchesSetByReflectionGateTheLog() throws Exception {
        Class<?> log = Class.forName("com.drateno.sdk.kit.YLog");
        log.getMethod("setOnLog", boolean.class).invoke(null, false);
        YLog.d("hidden");
        YLog.e("T", "shown");
        assertTrue(ShadowLog.getLogsForTag("[Drateno]").isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("T").size());

        log.getMethod("setOnLog", boolean.class).invoke(null, true);
        log.getMethod("setDebugMode", boolean.class).invoke(null, true);
        YLog.d("T", "now shown");
        assertTrue(YLog.isOnLog() && YLog.isOnDebug());
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("T").get(1).type);
        YLog.setOnLog(false);
        YLog.setDebugMode(false);
    }

    @Test
    public void configIsReadFromAssetsWithoutInit() {
        assertEquals("GooglePlay", Yodo1PropertiesUtils.getInstance().getBasicConfigValue("channel_code"));
        assertEquals("GooglePlay", YSdkUtils.getChannelCode(context));
        assertNull(Yodo1PropertiesUtils.getInstance().getBasicConfigValue("absent"));
        assertTrue(Yodo1PropertiesUtils.getPropertiesFromAssets(context, "absent.properties").isEmpty());
    }

    @Test
    public void resourcesByName() {
        assertNotEquals(0, RR.string(context, "app_name"));
        assertEquals(0, RR.drawable(context, "absent_name"));
        assertEquals("", RR.stringTo(context, "absent_name"));
    }

    @Test
    public void defaultPrivacyAllowsReportingButAChildDoesNot() {
        Yodo1Privacy privacy = new Yodo1Privacy();
        assertTrue(privacy.isReportData());
        privacy.setAgeRestrictedUser(true);
        assertFalse(privacy.isReportData());
    }
}
