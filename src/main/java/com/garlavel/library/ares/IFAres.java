/*
 * Bridges the Ares platform SDK for payments, purchase restore, redemption codes, and store and
 * ad-tip queries to native code. initSdk must run first: it creates the singleton, stores the
 * context and starts platform init, and getInstance returns null until then. The context must be
 * an Activity because it is cast to one. Purchase outcomes from pay, checkPay and
 * useRedemptionCode reach native code through nativeOnPayResult, where 10 marks success and 11
 * failure. With DEBUG set, these calls skip the platform and report a result chosen by
 * debugSuccess.
 */
package com.garlavel.library.ares;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zeus.sdk.DataCallback;
import com.zeus.sdk.base.AresInitListener;
import com.zeus.sdk.base.AresPayListener;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.tools.SdkTools;

public class IFAres
{
	public static String TAG = "IFAres.class";
	
	protected static IFAres instance = null;
	
	/**是否开启debug模式*/
	public boolean DEBUG = false;
	/**
	 * Chooses the simulated outcome while DEBUG is true: true reports code 10 and false reports
	 * 11.
	 */
	public boolean debugSuccess = true;
	protected Context context = null;
	
	/**
	 * Does not create the object; it logs an error and returns null if initSdk has not run yet.
	 */
	public static synchronized IFAres getInstance() {
		if( instance == null )
		{
			Log.e( TAG, "getInstance: failed , you must call this method after initSdk" );
			return null;
		}
		else
		{
			return instance;
		}
	}
	
	/**
	 * Only the first call has any effect; later calls, even with a different context, are ignored.
	 */
	public static synchronized void initSdk( Context context )
	{
		if( instance == null )
		{
			instance = new IFAres();
			instance.context = context;
			// The context is stored before init because init casts it to Activity and the listener
			// uses it for toasts.
			instance.init();
			Log.i("IFAres Log","initSdk--->");
		}
	}
	
	private IFAres()
	{
		nativeInit();
	}
	
	public native void nativeInit();
	
	public void init()
	{
		Log.i("IFAres Log", "AresPlatform init SDK");
		//SDK初始化
		AresPlatform.getInstance().init((Activity)context, new AresInitListener() {

			@Override
			public void onInitResult(int code, String msg) {
				Log.d(TAG, "init result.code:" + code + ";msg:" + msg);
				switch(code) {
					case 1:
						Log.i("IFAres Log", "AresPlatform init success");
						break;
					case 2:
						Log.i("IFAres Log", "AresPlatform init failed");
						break;
				}
			}

			// Shows a toast only for codes 11 and 33, then forwards every code and message to
			// native code, so native code also sees cancellations and any other codes.
			@Override
			public void onPayResult(int code, String msg) {
				Log.d(TAG, "pay result. code:" + code + ";msg:" + msg);
				switch(code) {
					case 11:
						Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
						break;
					case 33:
						Toast.makeText(context, "支付取消", Toast.LENGTH_LONG).show();
						break;
				}
				nativeOnPayResult(code, msg);
			}

			@Override
			public void onLoginResult(int code, AresToken aresToken) {
			}

			@Override
			public void onSwitchAccount(AresToken aresToken) {
			}

			@Override
			public void onLogout() {
			}
		});

	}
	
	/**
	 * Price is truncated to int before it is passed on, so 6.5 becomes 6 and 0.99 becomes 0, and
	 * the buy count is always 1. Outside DEBUG, the result arrives later through onPayResult in
	 * the init listener, not from this call.
	 */
	public void pay( float price, String productId, int coinNum, String productDesc , String productName )
	{
		if( context == null ){
			Log.i( TAG, "context obj is null" );
			return;
		}
		if( DEBUG ){
			if(debugSuccess){
				nativeOnPayResult(10, productId);
			}else{
				nativeOnPayResult(11, productId);
			}
		}else{
			PayParams params = new PayParams();
			params.setBuyNum(1);
			params.setCoinNum(coinNum);
			params.setProductId(productId);
			params.setPrice((int) price);
			params.setProductName(productName);
			params.setProductDesc(productDesc);

			AresPlatform.getInstance().pay((Activity)context, params);
			Log.i(TAG,"pay: price: "+price+" productId: "+productId+" leftCoinSum: "+coinNum);
			Log.i(TAG,"native");
		}
		
	}
	
	/**
	 * In DEBUG this always reports success with message 4. Otherwise only platform code 10 reaches
	 * native code, and other codes are just logged; the toast is posted to the UI thread.
	 */
	public void checkPay()
	{
		if( context == null ){
			Log.i( TAG, "context obj is null" );
			return;
		}
		if( DEBUG ){
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "恢复购买成功!", Toast.LENGTH_LONG).show();
				}
			});

			nativeOnPayResult(10,"4");
		}else{
			AresPlatform.getInstance().checkPay(new AresPayListener() {
				@Override
				public void onResult(int code, String msg) {
					Log.d(TAG, "IFAres checkPay-------- code=" + code + ", msg=" + msg);
					if (code == 10 ) {

						((Activity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "恢复购买成功!", Toast.LENGTH_LONG).show();
							}
						});
						nativeOnPayResult(10,msg);
					}
				}
			});
		}

	}
	
	public void SendEvent( final String value )
	{
	}

    public boolean needShowAdsTips()
    {
        return SdkTools.showAdTip(context);
    }
    public boolean showRatingntrance(){
        return SdkTools.showMarket();
    }

    /**
     * Logs one getStandardTime reading and returns a second call, so the logged and returned
     * values can differ.
     */
    public long getServerTime(){
        Log.i(TAG,"getServerTime  time :  "+SdkTools.getStandardTime());
        return SdkTools.getStandardTime();
    }
    public boolean showBuyButton()
    {
        return SdkTools.showBuyButton();
    }
    public void goMarket(){
		SdkTools.gotoMarket();
    }

    public boolean needShowAds(final String adId) {
		Log.i(TAG,"garlaVelLog----> needShowAds  ads id = "+ adId);
        boolean result = SdkTools.canShowAd(context, adId);
        Log.i(TAG,"garlaVelLog----> needShowAds  resule = "+ result);
        return result;
    }

	/**
	 * In DEBUG the code itself is echoed back as the result. Otherwise a platform result of -1 is
	 * reported as 11 and any other value as 10 with that value as the message; onFailed reports 11
	 * from the UI thread.
	 */
	public void useRedemptionCode(final String redemptionCode){

		if( DEBUG ){
			if(debugSuccess){
				nativeOnPayResult(10, redemptionCode);
			}else{
				nativeOnPayResult(11, redemptionCode);
			}
		}else{

			SdkTools.useRedemptionCode(redemptionCode, new DataCallback<String>() {
				@Override
				public void onSuccess(String result) {
					if(result.equals("-1")){
						Toast.makeText(context, "兑换失败", Toast.LENGTH_LONG).show();
                        nativeOnPayResult(11, result);
					}else {
						Toast.makeText(context, "兑换成功", Toast.LENGTH_LONG).show();
						nativeOnPayResult(10, result);
					}
				}

				@Override
				public void onFailed(int i, String s) {
					Log.i(TAG,"useRedemptionCode  failed  redemptionCode "+ redemptionCode+" code = "+ i +"msg : "+s);
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "兑换失败", Toast.LENGTH_LONG).show();
							nativeOnPayResult(11, "兑换失败");

						}
					});

				}

			});
		}



	}

	public native void nativeOnPayResult(int flag, String result);

	public void setDEBUG(boolean bool)
	{
		DEBUG =  bool;
	}
	public void setDebugSuccess(boolean bool)
	{
		debugSuccess =  bool;
	}
	
	
}
