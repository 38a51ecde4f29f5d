/*
 * Tests that an order whose submission fails is kept in the builder's missed-order queue, and that
 * Yodo1PaymentService sends it again and drops it once the server answers. It also tests that an
 * order id the server does not know is answered with STOP_LOOP_FAILED. The SDK answers
 * asynchronously, through callbacks or log lines, so each step waits with await, which drains the
 * main looper between checks. logged reads Robolectric's captured log; await is also imported by
 * Yodo1CoreHelperTest.
 */
package com.drateno.android.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.drateno.android.ops.payment.PaymentHelper;
import com.drateno.android.ops.payment.QueryResult;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.Queue;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Yodo1PaymentServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 1500 times, idling the main looper and sleeping 10 ms each round, so a condition
     * gets about 15 seconds plus the looper work. The final assertTrue fails the test if the
     * condition never held.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean() && i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * True when any captured log message ends with the text, so a tag or prefix before it does not
     * matter. String.valueOf turns a null message into "null" instead of throwing.
     */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (String.valueOf(item.msg).endsWith(text)) return true;
        }
        return false;
    }

    @Test
    public void missedOrderIsQueuedThenResubmittedByTheServiceAndDropped() throws Exception {
        StandInServer.start();
        // The one-element array lets the lambda store the answer. It stays null until the callback
        // runs and becomes "failed" on any non-success code, so await ends either way.
        String[] orderId = new String[1];
        PaymentHelper.getInstance().createOrder("steppy-key", "GooglePlay", "com.valdanor.steppypants.coins_small", 0.99, "USD", "",
                (code, msg) -> orderId[0] = code == Yodo1OpsCallback.ResultCode.Success ? msg : "failed");
        await(() -> orderId[0] != null);

        Queue<String> missed = Yodo1Builder.getInstance().getLocalMissOrders();
        // Points the SDK at a port where nothing listens, so the next submission cannot reach the
        // server and the order is kept as missed.
        System.setProperty(StandInServer.URL_PROPERTY, "http://127.0.0.1:1");
        Yodo1PayHelper.getInstance().submitOrder(context, orderId[0]);
        await(() -> missed.contains(orderId[0]));
        // Besides queuing the order, the failed submission starts Yodo1PaymentService, which is
        // read back from the shadow application's started services.
        assertEquals(Yodo1PaymentService.class.getName(),
                shadowOf((android.app.Application) context).getNextStartedService().getComponent().getClassName());

        // Started again before the service is created, so the service's resubmission can reach a
        // server.
        StandInServer.start();
        // Logging is on only while waiting, because the success of the resubmission is detected
        // from its log line.
        YLog.setOnLog(true);
        ServiceController<Yodo1PaymentService> service = Robolectric.buildService(Yodo1PaymentService.class).create();
        try {
            await(() -> logged("submit LocalOrder success , orderid = " + orderId[0]));
        } finally {
            YLog.setOnLog(false);
        }
        // The resubmitted order has left the queue, and after destroy the stored pay_order_miss
        // list reads as the empty string.
        assertTrue(missed.isEmpty());
        service.destroy();
        assertEquals("", Yodo1SharedPreferences.getString(context, "pay_order_miss"));
    }

    @Test
    public void anOrderTheServerDoesNotKnowIsRefusedNotRetried() throws Exception {
        StandInServer.start();
        QueryResult[] result = new QueryResult[1];
        // No order was created for this id, so the server refuses it and the callback gets
        // STOP_LOOP_FAILED instead of a result that keeps the order for another try.
        PaymentHelper.getInstance().netSubmitLocalOrder("DR-unknown", (r, productId) -> result[0] = r);
        await(() -> result[0] != null);
        assertEquals(QueryResult.STOP_LOOP_FAILED, result[0]);
    }
}
