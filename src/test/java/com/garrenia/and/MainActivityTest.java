/*
 * Robolectric tests for the com.garrenia.and MainActivity. Each test calls the activity's
 * game-facing methods and checks what SDKEntry logged and what went out under the "Unity" tag.
 * Calls that post to the main looper are flushed with idle before the logs are read.
 */
package com.garrenia.and;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.deepsea.sdk.SDKEntry;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * goodId 10654597 is the id the tests expect to map to the 680-crystal product. The other
	 * fields reappear in the logged pay order.
	 */
	static final String ORDER = "{\"orderId\":\"o1\",\"goodId\":\"10654597\",\"serverId\":\"s1\",\"serverName\":\"S1\","
			+ "\"userId\":\"u1\",\"roleId\":\"r1\",\"roleLv\":\"30\",\"roleName\":\"Hero\",\"gameVer\":\"1.0\","
			+ "\"price\":\"9.99\",\"extraData\":\"x\"}";
	static final String ROLE = "{\"roleId\":\"r1\",\"roleLv\":\"30\",\"roleName\":\"Hero\",\"serverId\":\"s1\","
			+ "\"serverName\":\"S1\",\"vipLv\":\"5\",\"goldLeft\":\"700\"}";

	Application application = RuntimeEnvironment.getApplication();
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void launch() {
		shadowOf(application).grantPermissions(READ_PHONE_STATE);
		// SDKEntry.getInstance never uses its argument, so null reaches the same singleton. Its
		// paid flag outlives each test and is reset here, before the activity launches.
		SDKEntry.getInstance(null).setPaid(false);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the messages under a tag that start with prefix, in log order; an empty prefix keeps
	 * them all.
	 */
	static List<String> logs(String tag, String prefix) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).filter(msg -> msg.startsWith(prefix))
				.collect(Collectors.toList());
	}

	/**
	 * Clicks one button of the newest AlertDialog and flushes the looper so the click's work runs.
	 * It then returns every uploadUserInfo line joined by newlines, which is empty when nothing
	 * was uploaded.
	 */
	static String exitDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		idle();
		return String.join("\n", logs("SDKEntry", "uploadUserInfo"));
	}

	@Test
	public void launchInitsSdkAndForwardsLifecycle() {
		activity.onActivityResult(3, -1, null);
		controller.pause().stop().destroy();
		// The exact list also fixes the order: the init answer, start and resume from setup, and
		// the result code -1 (RESULT_OK) arriving unchanged before pause.
		assertEquals(List.of("initSDK answered: success", "sdkOnStart", "sdkOnResume", "handleResult 3 -1", "sdkOnPause",
				"sdkOnStop", "sdkOnDestroy"), logs("SDKEntry", ""));
	}

	@Test
	public void loginStoresAccountAndNotifiesGame() {
		activity.Login("player", "secret");
		idle();
		assertEquals(List.of("login uid=" + activity.GetUid()), logs("SDKEntry", "login"));
		assertFalse(activity.GetUid().isEmpty());
		assertEquals(List.of("KKAndroidSdkMgr.LoginNotify Successful"), logs("Unity", ""));
	}

	@Test
	public void gettersAnswerFromLoginAndDevice() {
		activity.Login("player", "secret");
		idle();
		assertEquals(activity.GetUid(), activity.GetSdkUid());
		assertTrue(activity.GetUserName().contains(activity.GetUid()));
		// The token is expected to be the login timestamp digits, a bar, then a 36-character UUID.
		// Before login it is the bar alone.
		assertTrue(activity.GetToken(), activity.GetToken().matches("\\d+\\|[-0-9a-f]{36}"));
		assertEquals("", activity.GetGameKey());
		assertEquals("7124", activity.GetChannelId());
		// The device id and Wi-Fi MAC are set only after launch, so these getters must query the
		// system services on each call.
		shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", activity.GetImei());
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("0a:1b:2c:3d:4e:5f", activity.GetMacAddress());
		assertEquals(Build.VERSION.RELEASE, activity.GetOsVersion());
	}

	@Test
	public void gettersBeforeLoginAndWithoutWifi() {
		assertEquals("|", activity.GetToken());
		assertEquals("", activity.GetUid());
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// A null MAC must come back as an empty string.
		shadowOf(wifi).setMacAddress(null);
		shadowOf((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("", activity.GetMacAddress());
	}

	@Test
	public void rechargePaysTheMappedProductAndNotifiesOnlyWhenPaid() {
		// Both calls are logged, the paid one first. Only one ChargingNotify is expected, so an
		// unpaid recharge must send nothing to the game.
		SDKEntry.getInstance(activity).setPaid(true);
		activity.AsyncRecharge(ORDER);
		idle();
		SDKEntry.getInstance(activity).setPaid(false);
		activity.AsyncRecharge(ORDER);
		idle();
		String pay = logs("SDKEntry", "pay").get(0);
		// uid=, means an empty uid followed by another entry, since no login happened.
		for (String entry : new String[] {"productId=tfsp_and_gems_680", "order_name=680 Crystals", "product_name=Crystals",
				"ext1=680", "pay_money=9.99", "game_no=o1", "role_id=r1", "server_name=S1", "uid=,"}) {
			assertTrue(entry, pay.contains(entry));
		}
		assertEquals(List.of("KKAndroidSdkMgr.ChargingNotify Successful"), logs("Unity", ""));
	}

	@Test
	public void rechargesFromGameThreadKeepTheirOwnOrders() throws InterruptedException {
		// Both recharges are made on another thread before the looper runs. Each pay line is still
		// expected to keep its own game_no and product, so a later order must not overwrite a
		// pending one.
		Thread game = new Thread(() -> {
			activity.AsyncRecharge(ORDER);
			activity.AsyncRecharge(ORDER.replace("o1", "o2").replace("10654597", "10654605"));
		});
		game.start();
		game.join();
		idle();
		List<String> pays = logs("SDKEntry", "pay");
		assertTrue(pays.get(0).contains("game_no=o1") && pays.get(0).contains("productId=tfsp_and_gems_680"));
		assertTrue(pays.get(1).contains("game_no=o2") && pays.get(1).contains("productId=tfsp_and_mc_120"));
	}

	@Test
	public void goodIdTableAndMissingKeys() {
		activity.AsyncRecharge(ORDER.replace("10654597", "10654603"));
		activity.AsyncRecharge(ORDER.replace("10654597", "99"));
		// roleId is renamed here, yet role_id=r1 is expected below, so the value from the earlier
		// orders is expected to carry over.
		activity.AsyncRecharge(ORDER.replace("10654597", "10654605").replace("\"roleId\":\"r1\"", "\"role\":\"r2\""));
		idle();
		List<String> pays = logs("SDKEntry", "pay");
		assertEquals(3, pays.size());
		// 10654603 gives an empty productId but a product name. Unknown 99 gives both empty, with
		// ext1 last and blank, and one "Wrong price, Wrong Id99" message to the game.
		assertTrue(pays.get(0).contains("productId=,") && pays.get(0).contains("product_name=Crystals"));
		assertTrue(pays.get(1).contains("productId=,") && pays.get(1).endsWith("ext1=}"));
		assertEquals(List.of("Wrong price, Wrong Id99"), logs("Unity", "Wrong"));
		assertTrue(pays.get(2).contains("productId=tfsp_and_mc_120") && pays.get(2).contains("product_name=Monthly Card"));
		assertTrue(pays.get(2).contains("role_id=r1"));
	}

	@Test
	public void roleReportsUpload() throws InterruptedException {
		// One upload (type 3) is logged on the calling thread at once, while the other two appear
		// only after the main looper runs. CreateRole is expected to report level 1, coins 0 and
		// vip 1 whatever the JSON says.
		Thread game = new Thread(() -> {
			activity.SendPlayerExtendData(ROLE);
			activity.CreateRole(ROLE);
			activity.RoleLevelUp(ROLE);
		});
		game.start();
		game.join();
		assertEquals(List.of("uploadUserInfo type=3 role=r1,Hero,lv30 zone=s1,S1 coins=700 vip=5"), logs("SDKEntry", "upload"));
		idle();
		assertEquals(List.of("uploadUserInfo type=3 role=r1,Hero,lv30 zone=s1,S1 coins=700 vip=5",
				"uploadUserInfo type=1 role=r1,Hero,lv30 zone=s1,S1 coins=700 vip=5",
				"uploadUserInfo type=2 role=r1,Hero,lv1 zone=s1,S1 coins=0 vip=1"), logs("SDKEntry", "upload"));
	}

	@Test
	public void logoutNotifiesGame() {
		activity.Logout();
		idle();
		assertEquals(List.of("KKAndroidSdkMgr.LogoutNotify Successful"), logs("Unity", ""));
	}

	@Test
	public void exitConfirmUploadsExitAndFinishes() {
		// RoleLevelUp supplies the role data that the type 4 exit upload is expected to repeat.
		activity.RoleLevelUp(ROLE);
		activity.ExitSDK();
		idle();
		assertTrue(exitDialog(DialogInterface.BUTTON_POSITIVE).endsWith("uploadUserInfo type=4 role=r1,Hero,lv30 zone=s1,S1 coins=700 vip=5"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitCancelUploadsNothing() {
		// Back opens the same exit dialog; cancelling must neither upload nor finish.
		activity.onBackPressed();
		assertEquals("", exitDialog(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void openUrlViewsIt() {
		activity.OpenUrl("https://example.org/help");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.org/help", view.getDataString());
	}
}
