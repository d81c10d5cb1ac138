/*
 * Robolectric launch harness. The @Before step prepares the device and network, and each test
 * launches one shell's main activity and pumps the main looper. The tests make no assertions, so a
 * failure shows only as an exception or in the log copied to stdout.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import configserver.ConfigServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts each shell as its host would: the device (READ_PHONE_STATE granted, OpenGL ES 2.0) and the
 * network (the config server stand-in) are set up, then the real activity is launched.
 * Run: mvn -q test -Dtest='Start#egret' or -Dtest='Start#unity'.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Before
	public void device() throws Exception {
		ShadowLog.stream = System.out;
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ConfigurationInfo info = new ConfigurationInfo();
		// ConfigurationInfo packs the GL ES version with the major number in the upper 16 bits, so
		// 0x20000 means 2.0.
		info.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
		ConfigServer.start();
	}

	@Test
	public void egret() {
		Robolectric.buildActivity(com.miroza.shgdd.MainActivity.class).setup();
		// Polls in 100 ms idle steps for at most 10 seconds of wall time. It stops early once the
		// game player has a root layout, and a timeout ends the test quietly.
		long end = System.currentTimeMillis() + 10000;
		while (com.miroza.shgdd.MainActivity.sharedGamePlayer.getRootFrameLayout() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void unity() {
		Robolectric.buildActivity(com.garrenia.and.MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
