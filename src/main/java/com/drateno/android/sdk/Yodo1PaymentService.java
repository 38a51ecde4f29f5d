/*
 * Foreground service that keeps retrying the submission of locally stored payment orders. On
 * creation it moves itself to the foreground, then fills a queue from Yodo1Builder and from a
 * comma-separated list saved in shared preferences, then starts a timer that submits orders from
 * that queue. On destruction it writes whatever is still queued back to preferences, so the next
 * start picks those orders up.
 */
package com.drateno.android.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.drateno.android.ops.payment.PaymentHelper;
import com.drateno.android.ops.payment.QueryResult;
import com.drateno.android.ops.payment.SyncPayResultListener;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1KitUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class Yodo1PaymentService extends Service {

	private Timer timer;
	/**
	 * Filled in init, then read and changed by the timer thread, by the submit callback and by
	 * onDestroy.
	 */
	private Queue<String> orders;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		YLog.d("Yodo1PaymentService, onCreate ...");

		// On API 26 and above the foreground notification needs a notification channel, so that
		// path creates one first.
		if (Build.VERSION.SDK_INT >= 26) {
			startMyOwnForeground();
		} else {
			startForeground(1, new Notification());
		}

		init();
		startSubmitTask();
	}

	private void startMyOwnForeground(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String NOTIFICATION_CHANNEL_ID = SysUtils.getPackageName(this);
			String channelName = SysUtils.getAppName(this);
			NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
			chan.setLightColor(Color.BLUE);
			chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(chan);

			int REQUEST_CODE = 2;
			Notification notification = Yodo1KitUtils.getNotification(this, NOTIFICATION_CHANNEL_ID);
			startForeground(REQUEST_CODE, notification);
		}
	}

	private void startSubmitTask(){
		timer = new Timer();
		// cycle 10s after 10s
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's background thread and submits at most one order per run, so
				// n queued orders take at least n ten-second ticks to drain.
				if (orders != null && orders.size() > 0) {

					final String orderid = orders.poll();

					PaymentHelper.getInstance().netSubmitLocalOrder(orderid, new SyncPayResultListener() {
						@Override
						public void callBack(QueryResult result, String productId) {
							if (result == QueryResult.NET_ERROR) {
								// Only a network error puts the order back, at the tail, so other
								// orders are tried before it again; any other result drops the
								// order.
								orders.offer(orderid);
							} else if (result == QueryResult.STOP_LOOP_SUCCESSFUL) {
								YLog.d("Yodo1PaymentService, submit LocalOrder success , orderid = " + orderid);
							} else {
								YLog.d("Yodo1PaymentService, submit LocalOrder failed , orderid = " + orderid);
							}
						}
					});

				}
			}
		}, 10000, 10000);
	}

	private void init(){
		orders = Yodo1Builder.getInstance().getLocalMissOrders();
		String strMissOrders = Yodo1SharedPreferences.getString(this, "pay_order_miss");
		if(!TextUtils.isEmpty(strMissOrders)){
			String[] strs = strMissOrders.split(",");
			if(strs != null){
				for (int i = 0; i < strs.length; i++) {
					orders.offer(strs[i]);
				}
			}
		}
		// Cleared after loading so the same orders are not added again on the next start; until
		// onDestroy saves them, they exist only in the queue.
		Yodo1SharedPreferences.put(this, "pay_order_miss", "");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_NOT_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		if(orders != null){
			String saveString = "";
			// Drains the queue into a comma-joined string with no trailing comma: a queue holding
			// a, b, c is saved as "a,b,c", and an empty queue saves the empty string.
			while(orders.size() > 0){
				String orderId= orders.poll();
				if (orders.size() == 0) {
					saveString = saveString + orderId;
				} else {
					saveString = saveString + orderId + ",";
				}
			}
			YLog.d("Yodo1PaymentService, save missOrder, saveString = " + saveString);
			Yodo1SharedPreferences.put(this, "pay_order_miss", saveString);
		}

		if(timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}

}
