package com.drateno.android.sdk.open;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drateno.android.sdk.callback.Yodo1VerifyCodeCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Yodo1VerifyTest {

    /** Verifies the code and waits for the answer: {resultCode, errorCode, errorMsg, reward, comment}. */
    private static Object[] verify(String code) throws InterruptedException {
        final Object[] answer = new Object[5];
        Yodo1Verify.verifyActivationcode(code, new Yodo1VerifyCodeCallback() {
            @Override
            public void onResult(Yodo1ResultCallback.ResultCode resultCode, int errorCode, String errorMsg, JSONObject reward, String comment) {
                answer[1] = errorCode;
                answer[2] = errorMsg;
                answer[3] = reward;
                answer[4] = comment;
                answer[0] = resultCode;
            }
        });
        for (int i = 0; answer[0] == null && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer;
    }

    @Test
    public void validCodeAnswersItsRewardAndUnknownCodeTheServersError() throws Exception {
        StandInServer.start();
        Object[] ok = verify("STEPPY-WELCOME");
        assertEquals(Yodo1ResultCallback.ResultCode.Success, ok[0]);
        assertEquals(500, ((JSONObject) ok[3]).getInt("coins"));
        assertEquals("Welcome to Steppy Pants!", ok[4]);

        Object[] unknown = verify("NO-SUCH-CODE");
        assertEquals(Yodo1ResultCallback.ResultCode.Failed, unknown[0]);
        assertEquals(1001, unknown[1]);
        assertEquals("invalid activation code", unknown[2]);
        assertNull(unknown[3]);
    }

    @Test
    public void noServerAnswersFailedWithoutErrorCode() throws Exception {
        StandInServer.start();
        System.setProperty(StandInServer.URL_PROPERTY, "http://127.0.0.1:1");
        try {
            Object[] answer = verify("STEPPY-WELCOME");
            assertEquals(Yodo1ResultCallback.ResultCode.Failed, answer[0]);
            assertEquals(-1, answer[1]);
            assertEquals("", answer[4]);
        } finally {
            StandInServer.start();
        }
    }
}
