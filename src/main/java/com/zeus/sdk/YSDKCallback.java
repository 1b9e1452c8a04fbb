/*
 * Turns login, wakeup, crash-report and payment callbacks from the login SDK into calls on the
 * shared YSDK object and results sent to AresSDK. The constructor stores the YSDK in a static
 * field that every handler uses, so a callback must be built before any notification arrives. On
 * login, flag 0 goes on to letUserLogin(false). Every other flag reports onResult(5, ...), and
 * most of them also log out, some after showing a tip. On payment, a ret of 0 goes to a switch on
 * payState; otherwise a switch on flag picks logout, silence or an error report.
 */
package com.zeus.sdk;

import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zeus.sdk.tools.LogUtils;

public class YSDKCallback implements UserListener, BuglyListener, PayListener {
	private static final String TAG = YSDKCallback.class.getName();
	/**
	 * Static, so building a second callback replaces the YSDK used by every instance.
	 */
	public static YSDK mYsdk;


	public YSDKCallback(YSDK ysdk) {
		mYsdk = ysdk;
	}

	/**
	 * 登陆状态回调
	 * 
	 * @param loginRet
	 */
	@Override
	public void OnLoginNotify(UserLoginRet loginRet) {

		LogUtils.d(TAG, "login notify:" + loginRet.flag);
		switch (loginRet.flag) {
		case 0:
			// 登录成功
			mYsdk.letUserLogin(false);
			break;
		case 1001:
			AresSDK.getInstance().onResult(5, "user cannel");
			mYsdk.logout();
			break;
		case 1002:
			AresSDK.getInstance().onResult(5, "login failed");
			mYsdk.logout();
			break;
		case 1003:
			AresSDK.getInstance().onResult(5, "login failed");
			mYsdk.logout();
			break;
		case 1004:
			// Flags 1004 and 2000 report failure and show a tip but, unlike the other failures, do
			// not call logout.
			mYsdk.showTip("手机未安装手Q，请安装后重试");
			AresSDK.getInstance().onResult(5, "login failed");
			break;
		case 1005:
			mYsdk.showTip("手机手Q版本太低，请升级后重试");
			AresSDK.getInstance().onResult(5, "login failed");
			mYsdk.logout();
			break;
		case 2000:
			mYsdk.showTip("手机未安装微信，请安装后重试");
			AresSDK.getInstance().onResult(5, "login failed");
			break;
		case 2001:
			mYsdk.showTip("手机微信版本太低，请升级后重试");
			AresSDK.getInstance().onResult(5, "login failed");
			mYsdk.logout();
			break;
		case 2002:
			AresSDK.getInstance().onResult(5, "login failed");
			mYsdk.logout();
			break;
		case 2003:
			mYsdk.showTip("用户拒绝了授权，请重试");
			AresSDK.getInstance().onResult(5, "login failed");
			mYsdk.logout();
			break;
		case 2004:
			mYsdk.showTip("微信登录失败，请重试");
			AresSDK.getInstance().onResult(5, "login failed");
			mYsdk.logout();
			break;
		case 3100:
			AresSDK.getInstance().onResult(5, "login failed");
			mYsdk.logout();
			break;
		case 3101:
			mYsdk.showTip("您的账号没有进行实名认证，请实名认证后重试");
			AresSDK.getInstance().onResult(5, "login failed");
			mYsdk.logout();
			break;
		default:
			// Any flag not listed is treated as a login failure and logs out.
			AresSDK.getInstance().onResult(5, "login failed");
			mYsdk.logout();
			// 游戏方处理其他登陆失败的情况
			break;
		}
	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		// 3302 does nothing, 3303 shows the different-login prompt, and 3301 and every other flag
		// log out locally and tell AresSDK.
		if (3302 == ret.flag) {
			// 通过ret.platform = ePlatform.PCQQ / ePlatform.WeChat 判断拉起的是QQ / 微信
		} else if (3303 == ret.flag) {
			// QQ 不同用户登陆
			mYsdk.showDiffLogin();
		} else if (3301 == ret.flag) {
			// 需要登陆，后续处理
			LogUtils.d(TAG, "need login");
			mYsdk.logout();
			AresSDK.getInstance().onLogout();
		}
		else{
			mYsdk.logout();
			AresSDK.getInstance().onLogout();
		}
	}

	@Override
	public byte[] OnCrashExtDataNotify() {
		// Returning null adds no extra data to crash reports.
		return null;
	}

	@Override
	public String OnCrashExtMessageNotify() {
		return null;
	}

	@Override
	public void OnRelationNotify(UserRelationRet relationRet) {
		// 处理用户关系链信息
		String title = "";
		title += "flag:" + relationRet.flag + "\n";
		title += "msg:" + relationRet.msg + "\n";
		title += "platform:" + relationRet.platform + "\n";

		// Only the first person in the list is formatted; an empty or null list adds a marker line
		// instead.
		if (relationRet.persons != null && relationRet.persons.size() > 0) {
			PersonInfo personInfo = relationRet.persons.firstElement();
			String nickName = "nick_name: " + personInfo.nickName + "\n";
			String openId = "open_id: " + personInfo.openId + "\n";
			String userId = "userId: " + personInfo.userId + "\n";
			String gender = "gender: " + personInfo.gender + "\n";
			String pictureSmall = "picture_small: " + personInfo.pictureSmall + "\n";
			String pictureMiddle = "picture_middle: " + personInfo.pictureMiddle + "\n";
			String pictureLarge = "picture_large: " + personInfo.pictureLarge + "\n";
			String provice = "provice: " + personInfo.province + "\n";
			String city = "city: " + personInfo.city + "\n";
			String country = "country: " + personInfo.country + "\n";
			title += "UserInfoResponse json: \n" + nickName + openId + userId + gender + pictureSmall + pictureMiddle + pictureLarge + provice + city + country;
		} else {
			title += "relationRet.persons is bad";
		}
	}


	@Override
	public void OnPayNotify(PayRet ret) {
		//发货,通知服务器调用充值接口
		if (ret.ret == 0) {// 判断 ret 返回值
			// With ret 0, payState 0 starts the charge request, 2 reports failure, and any other
			// state is ignored.
			switch (ret.payState) {
			case 0:
				LogUtils.d(TAG, "pay success. now to req charge to Zeusserver");
				mYsdk.chargeWhenPaySuccess();
				break;
			case 2:
				AresSDK.getInstance().onResult(11, "pay failed:" + ret.msg);
				break;
			default:
				break;
			}
		} else {
			// Flag 4001 is ignored, 3100 logs the user out, and everything else reports a payment
			// error with the result's text.
			switch (ret.flag) {
			case 4001:
				break;
			case 3100:
				AresSDK.getInstance().onLogout();
				break;
			case 4002:
				AresSDK.getInstance().onResult(11, "支付失败，参数错误" + ret.toString());
				break;
			default:
				AresSDK.getInstance().onResult(11, "支付异常" + ret.toString());
				break;
			}
		}
	}
}
