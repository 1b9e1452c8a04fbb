/*
 * Background service that posts local reminder notifications based on how long the app has been
 * closed. The activity calls setAppCloseTimestamp through the AIDL stub: 0 while in front, the
 * current time when it stops. The value is kept in mTimestamp and stored under "key_time", and
 * onStartCommand reloads it. A NotifyThread started in onCreate wakes every 10 minutes. Its
 * checkNotify posts a watering reminder for each new whole 5-hour period and a return reminder
 * after 3 days, which restarts the count. onDestroy only sets the stop flag, which the loop sees
 * after its current sleep.
 */
package com.dordevo.flowergirl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class AppService extends Service {
	private static final String TAG = "AppService.class";
	private static final int CHECK_TICK = 600000;  		//检测周期，10分钟
	private static final int FlOWER_WATER_NOTIFY_LENGTHG = 18000000; 	//5 * 60 * 60 * 1000   //毫秒
	private static final int LOGIN_APP__NOTIFY_LENGTHG = 259200000; //24 * 60 * 60 * 1000 * 3  //毫秒  3天提示一次
	/**
	 * Holds this service so the stub and the thread can reach it; it is set in onCreate.
	 */
	private AppService mAppService = null;
	private NotificationManager mNotifycationManager = null;
	private NotifyThread m_notifyThread  = null;
	/**
	 * 0 means the app is in front or no close is known. It is written by binder calls and read by
	 * NotifyThread, hence volatile.
	 */
	private volatile long mTimestamp = 0;

	//====================================================
	//发送通知
	public void dispachNotification(int id,String title,String msg)
	{
		Bitmap iconbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		Intent nIntent = new Intent(this,AppActivity.class);
		nIntent.setAction(Intent.ACTION_MAIN);
		nIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Tapping the notification starts AppActivity the same way the launcher icon does.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0,nIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setContentText(msg)
				.setSmallIcon(R.drawable.icon_notification)
				.setLargeIcon(iconbitmap)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
				.setAutoCancel(true)
				.setContentTitle(title)
				.setTicker(msg)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pIntent);
		// Reusing an id replaces the earlier notification, so at most one watering and one return
		// reminder are shown at a time.
		mNotifycationManager.notify(id, builder.build());
	}

	//====================================================
	private final IMyAidlInterface.Stub mBinder = new IMyAidlInterface.Stub() {
		@Override
		public void setAppCloseTimestamp(long times) throws RemoteException {
			Log.i(TAG, "setAppCloseTimestamp ..." + times);
			mTimestamp = times;
			// A new close starts the watering reminders over from the first 5-hour period.
			m_notifyThread.timecount = 1;
			SharedPreferences prefs =  mAppService.getSharedPreferences("lock", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Stored so that onStartCommand can recover the close time if the service is
			// recreated.
			editor.putLong("key_time",times);
			editor.commit();
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mAppService = this;
		mNotifycationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		m_notifyThread = new NotifyThread();
		m_notifyThread.start();
		Log.i(TAG, "NotificationService onCreate...");
	}

	@Override
	public void onDestroy() {
		if (m_notifyThread != null)
		{
			m_notifyThread.stopThread();
		}
		Log.i(TAG, "NotificationService onDestroy...");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "NotificationService onStartCommand...");
		SharedPreferences prefs =  this.getSharedPreferences("lock", MODE_PRIVATE);
		// On a fresh launch the activity has already written 0 here, so reminders stay off until
		// the next onStop.
		mTimestamp = prefs.getLong("key_time",0);
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	private class NotifyThread extends Thread
	{
		private boolean m_bStop = false;
		/**
		 * The count of whole 5-hour periods at which the next watering reminder fires.
		 */
		private volatile int timecount = 1;		//时间计数器，用于检测当前注册中花花消息通知，对app启动的时间点加倍判断。
		public void checkNotify()
		{
			Log.i(TAG, "checkNotify ...");
			if(mTimestamp == 0){
				return ;
			}
			long time = System.currentTimeMillis();
			long offset_time = time - mTimestamp;
			// Integer division counts whole 5-hour periods. For example, 11 hours gives 39600000 /
			// 18000000 = 2, so a reminder fires once the count reaches timecount, even when a late
			// tick skipped a period. The 10-minute tick lands in each period many times, and moving
			// timecount past the current period stops repeats.
			if(offset_time / FlOWER_WATER_NOTIFY_LENGTHG >= timecount)
			{
				Log.i(TAG, "checkNotify ... notify flower water");
				timecount = (int) (offset_time / FlOWER_WATER_NOTIFY_LENGTHG) + 1;
				mAppService.dispachNotification(1001, "你的花花枯萎了","你的花花需要浇水了，快来浇水吧!");
			}
			// At 3 days the watering check above has also run (259200000 / 18000000 = 14), then
			// this resets timecount and mTimestamp so both cycles count from now.
			if(time - mTimestamp >= LOGIN_APP__NOTIFY_LENGTHG)
			{
				Log.i(TAG, "checkNotify ... notify flower start");
				timecount = 1;
				mTimestamp = time;
				mAppService.dispachNotification(1002, "花花姑娘","今天要尝试怎样的服装搭配呢？");
			}
		}

		public void run()
		{
			Log.i(TAG, "NotifyThread run...");
			while(!m_bStop)
			{
				checkNotify();
				try {
					sleep(CHECK_TICK);
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the loop goes on to the next check.
					e.printStackTrace();
				}
			}
			Log.i(TAG, "NotifyThread stop...");
		}

		public synchronized void stopThread()
		{
			this.m_bStop = true;
		}
	}
}
