/*
 * Stand-in for the Baidu game SDK, which no registry serves. It signs in at once, never charges,
 * raises no account or session event by itself, and logs what the real SDK would show or send.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {

	private static final String TAG = "BDGameSDK";
	private static String loginUid;
	private static String loginAccessToken;

	public static void initApplication(Application application) {
		Log.d(TAG, "initApplication " + application.getClass().getName());
	}

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> listener) {
		Log.d(TAG, "init " + setting + " for " + activity.getClass().getName());
		listener.onResponse(0, "init done", null);
	}

	public static void getAnnouncementInfo(Activity activity) {
		Log.d(TAG, "getAnnouncementInfo");
	}

	public static void login(IResponse<Void> listener) {
		loginUid = UUID.randomUUID().toString();
		loginAccessToken = UUID.randomUUID().toString();
		Log.d(TAG, "login as " + loginUid);
		listener.onResponse(0, "login done", null);
	}

	public static String getLoginUid() {
		return loginUid;
	}

	public static String getLoginAccessToken() {
		return loginAccessToken;
	}

	public static void logout() {
		Log.d(TAG, "logout " + loginUid);
		loginUid = null;
		loginAccessToken = null;
	}

	/** Never charges: the order is logged and answered unpaid. */
	public static void pay(PayOrderInfo order, String callbackUrl, IResponse<PayOrderInfo> listener) {
		Log.d(TAG, "pay " + order + ", callback " + callbackUrl + ": not charged");
		listener.onResponse(-1, "unpaid", order);
	}

	public static void showFloatView(Activity activity) {
		Log.d(TAG, "showFloatView");
	}

	public static void closeFloatView(Activity activity) {
		Log.d(TAG, "closeFloatView");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
	}

	/** Stands for the player confirming the exit at once. */
	public static void gameExit(Activity activity, OnGameExitListener listener) {
		listener.onGameExit();
	}
}
