// Stand-in for the MiroZa game SDK (sign-in, billing, ads, share, analytics), which can't be had
// here. It is plain: initInterface succeeds only after the app's set-up (init); login signs in an
// account made from the device; payment answers unpaid unless a test's own call sets it paid;
// exit asks in a dialog; ads report load and show; events, role data, shares and hooks are logged.
package com.miroza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.miroza.ad.AdState;
import com.miroza.ad.AdType;
import com.miroza.data.LoginInfo;
import com.miroza.data.PayInfo;
import com.miroza.data.RoleInfo;
import com.miroza.listener.AdListner;
import com.miroza.listener.BKInf;
import com.miroza.listener.BKListener;
import com.miroza.listener.UserListener;
import com.miroza.share.ShareType;

import java.util.UUID;

public class MiroZaSDK {

	private static final String TAG = "MiroZaSDK";
	private static MiroZaSDK instance;

	private String appId;
	private boolean paid;
	private UserListener userListener;

	public static synchronized MiroZaSDK getInstance() {
		if (instance == null) {
			instance = new MiroZaSDK();
		}
		return instance;
	}

	/** The app's one-time set-up with its SDK settings. */
	public void init(Context context, String appId, String agent) {
		Log.i(TAG, "init appid=" + appId + " agent=" + agent);
		this.appId = appId;
	}

	public void initInterface(Activity activity, BKListener listener) {
		if (appId == null) {
			listener.onFail("not set up");
		} else {
			listener.onSuccess(" appid=" + appId);
		}
	}

	public void login(Activity activity, BKInf<LoginInfo> callback) {
		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		String uid = Integer.toString(Math.abs((Build.MODEL + androidId).hashCode()));
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		callback.onSuccess(new LoginInfo(uid, UUID.randomUUID().toString(), time, UUID.randomUUID().toString(), ""), "login ok");
	}

	public void logout() {
		Log.i(TAG, "logout");
		if (userListener != null) {
			userListener.onLogout("logout");
		}
	}

	public void setUserListener(UserListener listener) {
		userListener = listener;
	}

	/** Only a test's own call sets payments paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void payment(Activity activity, PayInfo info, BKListener listener) {
		Log.i(TAG, "payment " + new Gson().toJson(info));
		if (paid) {
			listener.onSuccess("paid");
		} else {
			listener.onFail("unpaid");
		}
	}

	public void upRoleData(Activity activity, RoleInfo info) {
		Log.i(TAG, "upRoleData " + new Gson().toJson(info));
	}

	public void logCustomEvent(Activity activity, String name, Bundle bundle) {
		Log.i(TAG, "logCustomEvent " + name + " " + bundle);
	}

	public void showAd(Activity activity, AdType type, String adUnitId, AdListner listener) {
		Log.i(TAG, "showAd " + type + " " + adUnitId);
		listener.adState(AdState.AD_LOAD);
		listener.adState(AdState.AD_SHOW);
	}

	public void share(Activity activity, ShareType type, Uri uri, BKListener listener) {
		Log.i(TAG, "share " + type + " " + uri);
		listener.onSuccess("shared");
	}

	public void openGame(Activity activity) {
		Log.i(TAG, "openGame");
	}

	public void exit(Activity activity, final BKListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage("Exit the game?")
				.setPositiveButton("Exit", (dialog, which) -> listener.onSuccess("exit"))
				.setNegativeButton("Cancel", (dialog, which) -> listener.onFail("cancel"))
				.show();
	}

	public void onCreate(Activity activity) { Log.i(TAG, "onCreate"); }

	public void onStart(Activity activity) { Log.i(TAG, "onStart"); }

	public void onRestart(Activity activity) { Log.i(TAG, "onRestart"); }

	public void onResume(Activity activity) { Log.i(TAG, "onResume"); }

	public void onPause(Activity activity) { Log.i(TAG, "onPause"); }

	public void onStop(Activity activity) { Log.i(TAG, "onStop"); }

	public void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }

	public void onNewIntent(Intent intent) { Log.i(TAG, "onNewIntent " + intent); }

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public void onConfigurationChanged(Configuration newConfig) { Log.i(TAG, "onConfigurationChanged"); }

	public void onKeyDown(int keyCode, KeyEvent event) { Log.i(TAG, "onKeyDown " + keyCode); }

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i(TAG, "onRequestPermissionsResult " + requestCode);
	}
}
