/*
 * Launcher activity that starts and binds the reminder service, tells it when the app is in front,
 * and gates ad SDK setup on storage permission. onCreate resets the stored close time, starts the
 * SDKs, starts and binds AppService, and then calls requestPermission. Over the binder,
 * setAppCloseTimestamp gets 0 on connect and in onResume, and the current time in onStop and
 * onDestroy. requestPermission and onRequestPermissionsResult call each other until every listed
 * permission is granted, and only then call initAdsSDK. onDestroy ends by killing the process.
 */
package com.dordevo.flowergirl;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.common.android.LaunchActivity;
import com.common.android.systemfunction.PPSystemFunction;
import com.garlavel.library.ares.IFAres;
import com.garlavel.library.ares.ads.IFAdsManager;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.base.AresExitListener;
import com.zeus.sdk.base.AresPlatform;

import java.util.ArrayList;

public class AppActivity extends LaunchActivity {
	/**
	 * Built lazily on the first showRequestPermissionPopup call and reused after that, so its
	 * buttons only cancel it.
	 */
	AlertDialog mPermissionDialog = null;
	protected static final int MY_PERMISSIONS_REQUEST = 2001020;
	/**
	 * Stays 0 until the first system permission request, after which requestPermission takes the
	 * rationale branch.
	 */
	protected int permissionRequestFlag = 0;
	String[] permissitons = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, };
	ArrayList<String> requestList = new ArrayList<String>();

	/**
	 * Null until onServiceConnected runs, which is why every caller checks it first.
	 */
	private IMyAidlInterface myBinder = null;

	@Override
	public boolean getDebugMode() {
		return true;
	}

	@Override
	public boolean isMultipleTouch() {
		return PPSystemFunction.getInstance().isMultipleTouchEnabled();
	}

	@Override
	public void onBackPressed() {
		AresPlatform.getInstance().exitSDK(new AresExitListener() {
			@Override
			public void onGameExit() {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PPSystemFunction.setup(this, PPSystemFunction.MULTIPLE_TOUCH);
		//清除花花服务生数据
		SharedPreferences prefs =  this.getSharedPreferences("lock", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("key_time",0);
		editor.commit();

		IFAres.initSdk(this);
		AresSDK.getInstance().onCreate();

		//花花服务生
		Intent i = new Intent(this,AppService.class);
		i.setAction("com.dordevo.flowergirl.aidl");
		startService(i);
		// Starting as well as binding keeps the service running after unbindService in onDestroy,
		// so its reminder thread outlives the activity.
		bindService(i, connection, BIND_AUTO_CREATE);
		requestPermission();
	}

	@Override
	protected void onDestroy() {
		//启动消息通知服务
		if (this.myBinder != null) {
			try {
				this.myBinder.setAppCloseTimestamp(System.currentTimeMillis());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (connection != null)
		{
			unbindService(connection);
			// Nulling the connection makes the check above skip a repeat unbind.
			connection = null;
		}

		AresAdSdk.getInstance().exit();
		super.onDestroy();
		Process.killProcess(Process.myPid());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, which a cancelled request gives, does nothing: there is no retry
		// and no ad setup.
		if (grantResults.length > 0) {
			for (int p : grantResults) {
				if (p != PackageManager.PERMISSION_GRANTED) {
					// Any denial loops back; since permissionRequestFlag is now nonzero,
					// requestPermission may show the settings popup instead.
					requestPermission();
					return;
				}
			}
			IFAdsManager.getInstance().initAdsSDK(AppActivity.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.myBinder != null)
		{
			try {
				// 0 marks the app as in front, which stops checkNotify in the service.
				this.myBinder.setAppCloseTimestamp(0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		if (myBinder != null)
		{
			try {
				// A RemoteException is dropped silently here, unlike in onResume and onDestroy.
				this.myBinder.setAppCloseTimestamp(System.currentTimeMillis());
			} catch (RemoteException e) {
			}
		}
		super.onStop();
	}

	/**
	 * 请求权限
	 */
	protected void requestPermission() {
		// Rebuilt on every call, so it holds only permissions that are still missing.
		requestList.clear();
		for (String p : permissitons) {
			if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
				requestList.add(p);
			}
		}
		if (requestList.size() > 0) {
			// This local array shadows the field and holds only the missing permissions.
			String[] permissitons = new String[requestList.size()];
			requestList.toArray(permissitons);

			if (permissionRequestFlag != 0) {
            /*
            选择permissitons中某些权限处理是否显示提示框
             */
				for (String p : requestList) {
					// After the first request, a false result for a missing permission means the
					// system will not show its own dialog (for example after "don't ask again"),
					// so the user is sent to the settings page instead.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
						showRequestPermissionPopup();
						return;
					}
				}
				ActivityCompat.requestPermissions(this, permissitons, MY_PERMISSIONS_REQUEST);
				return;
			}
			ActivityCompat.requestPermissions(this, permissitons, MY_PERMISSIONS_REQUEST);
			permissionRequestFlag++;
		}else {
			// Nothing is missing, so the ads SDK starts at once without the result callback.
			IFAdsManager.getInstance().initAdsSDK(this);
		}

	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("退出");
		// Confirming finishes the activity, which leads to onDestroy and the process kill;
		// cancelling only dismisses the dialog.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AppActivity.this.finish();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 显示请求权限提示窗
	 */
	protected void showRequestPermissionPopup() {
		if (null == mPermissionDialog) {
			mPermissionDialog = new AlertDialog.Builder(this).setMessage(R.string.permission_tips).setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens this app's details page in system settings, where the user can grant
					// the permission by hand.
					Uri packageURI = Uri.parse("package:" + getPackageName());
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
					startActivity(intent);
					mPermissionDialog.cancel();
				}
			}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mPermissionDialog.cancel();
				}
			}).create();
		}
		mPermissionDialog.show();
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Converts the raw binder into the AIDL proxy, then marks the app as in front at once.
			myBinder = IMyAidlInterface.Stub.asInterface(service);
			try {
				myBinder.setAppCloseTimestamp(0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};
}
