// Stand-in for the DeepSea SDK's entry (sign-in and billing), which can't be had here. It is
// plain: init succeeds; login signs in an account made from the device; pay answers unpaid
// unless a test's own call sets it paid; exit asks in a dialog; uploads and hooks are logged.
package com.deepsea.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.deepsea.login.LoginResult;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.LogoutCallback;
import com.deepsea.sdk.callback.PayCallback;

import java.util.HashMap;
import java.util.UUID;

public class SDKEntry {

	private static final String TAG = "SDKEntry";
	private static SDKEntry instance;

	private boolean paid;

	public static synchronized SDKEntry getInstance(Activity activity) {
		if (instance == null) {
			instance = new SDKEntry();
		}
		return instance;
	}

	public void initSDK(Activity activity, boolean flag, InitCallback callback, boolean flag2, boolean flag3) {
		Log.i(TAG, "initSDK answered: success");
		callback.onInitSuccess(0, "init ok");
	}

	public void login(Activity activity, LoginCallback callback) {
		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		String uid = Integer.toString(Math.abs((Build.MODEL + androidId).hashCode()));
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		Log.i(TAG, "login uid=" + uid);
		callback.onLoginSuccess(0, new LoginResult(uid, "player" + uid, UUID.randomUUID().toString(), time));
	}

	/** Only a test's own call sets payments paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void pay(HashMap<String, Object> order, PayCallback callback, Activity activity) {
		Log.i(TAG, "pay " + order);
		if (paid) {
			callback.onPaySuccess(0, "paid");
		} else {
			callback.onPayFailed(1, "unpaid");
		}
	}

	public void logOut(Activity activity, LogoutCallback callback) {
		Log.i(TAG, "logOut");
		callback.onLogoutSuccess();
	}

	public void uploadUserInfo(int type, Activity activity, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName, String coins, String vipLevel) {
		Log.i(TAG, "uploadUserInfo type=" + type + " role=" + roleId + "," + roleName + ",lv" + roleLevel
				+ " zone=" + zoneId + "," + zoneName + " coins=" + coins + " vip=" + vipLevel);
	}

	public void exitGame(Activity activity, final ExitCallback callback) {
		new AlertDialog.Builder(activity)
				.setMessage("Exit the game?")
				.setPositiveButton("Exit", (dialog, which) -> callback.onExit(true))
				.setNegativeButton("Cancel", (dialog, which) -> callback.onExit(false))
				.show();
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "handleResult " + requestCode + " " + resultCode);
	}

	public void sdkOnStart(Activity activity) { Log.i(TAG, "sdkOnStart"); }

	public void sdkOnStop(Activity activity) { Log.i(TAG, "sdkOnStop"); }

	public void sdkOnDestroy(Activity activity) { Log.i(TAG, "sdkOnDestroy"); }

	public void sdkOnPause(Activity activity) { Log.i(TAG, "sdkOnPause"); }

	public void sdkOnResume(Activity activity) { Log.i(TAG, "sdkOnResume"); }
}
