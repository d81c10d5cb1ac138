/*
 * Reads two keys from a properties asset and passes them, with the application context, to
 * MiroZaSDK's init. If the asset can't be read, init is skipped.
 */
package com.miroza.shgdd;

import android.app.Activity;
import android.util.Log;

import com.miroza.MiroZaSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's one-time set-up from the app's SDK settings, assets/miroza.properties. Without it the
 * SDK's initInterface fails.
 */
public class SdkInitializer {

	public static void init(Activity activity) {
		Properties properties = new Properties();
		try (InputStream in = activity.getAssets().open("miroza.properties")) {
			properties.load(in);
		} catch (IOException e) {
			Log.e("miroza", "miroza.properties not loaded", e);
			return;
		}
		// A missing key gives null from getProperty, and that null is passed on as is.
		MiroZaSDK.getInstance().init(activity.getApplicationContext(),
				properties.getProperty("jw_appid"), properties.getProperty("jw_agent"));
	}
}
