/*
 * Robolectric tests for the com.miroza.shgdd MainActivity, driven as the game would drive it. The
 * game side is simulated through callFromGame on the shared game player, and answers and SDK calls
 * are read back from the "GameRuntime", "MiroZaSDK" and "miroza" log tags. The @Before step grants
 * READ_PHONE_STATE, reports GL ES 2.0, starts the local config server and resets MiroZaSDK's paid
 * flag. launch then builds the activity and pumps the looper until the runtime initializes. Most
 * tests launch, send messages with game, and check sent, the logs or the dialogs.
 */
package com.miroza.shgdd;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.miroza.MiroZaSDK;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * pay 0.99 and billNo b1 are expected to reappear as amount and billno in the SDK log, and
	 * removing desc1 must stop the payment.
	 */
	static final String PAY = "{\"serverId\":\"s1\",\"serverName\":\"S1\",\"userName\":\"Hero\",\"level\":30,\"userId\":\"r1\","
			+ "\"vip\":2,\"billNo\":\"b1\",\"pay\":\"0.99\",\"name\":\"60 Gems\",\"itemId\":\"i1\",\"productId\":\"p1\","
			+ "\"extrasParams\":\"x\",\"desc1\":\"gems\"}";
	static final String ROLE = "{\"serverId\":\"s1\",\"serverName\":\"S1\",\"name\":\"Hero\",\"level\":30,\"userId\":\"r1\","
			+ "\"vip\":2,\"balance\":100,\"country\":\"Guild\",\"createTime\":1700000000}";

	Application application = RuntimeEnvironment.getApplication();
	ActivityController<MainActivity> controller;
	MainActivity activity;
	/**
	 * Kept so the config test can point the property back at this server afterwards.
	 */
	int port;

	@Before
	public void device() throws Exception {
		shadowOf(application).grantPermissions(READ_PHONE_STATE);
		gles(0x20000);
		port = ConfigServer.start();
		MiroZaSDK.getInstance().setPaid(false);
	}

	void gles(int version) {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = version;
		shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
	}

	void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	void launch() {
		start();
		// The config arrives from another thread, so a single idle could run before its callback
		// is posted; this waits until initialize is logged.
		idleUntil("GameRuntime", "initialize");
	}

	static String logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.joining("\n"));
	}

	/**
	 * Polls in 100 ms steps of looper time until the tag's log contains text, bounded by 10
	 * seconds of wall time. The final assert makes a timeout fail with the tag and text named.
	 */
	static void idleUntil(String tag, String text) {
		long end = System.currentTimeMillis() + 10000;
		while (!logs(tag).contains(text) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(tag + " never logged " + text, logs(tag).contains(text));
	}

	/**
	 * The player is static, so this reaches the player of the most recently launched activity.
	 * idle then runs whatever the call posted.
	 */
	static void game(String name, String message) {
		MainActivity.sharedGamePlayer.callFromGame(name, message);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the activity sent to the game, in order: "name message". */
	static List<String> sent() {
		// substring(8) drops the eight characters of "to game ".
		return ShadowLog.getLogsForTag("GameRuntime").stream().filter(log -> log.msg.startsWith("to game "))
				.map(log -> log.msg.substring(8)).collect(Collectors.toList());
	}

	/**
	 * fields must be one or more JSON members with no leading comma, since they are appended after
	 * userId.
	 */
	static String event(String fields) {
		return "{\"serverId\":\"s1\",\"serverName\":\"S1\",\"createTime\":1700000000000,\"zoneOpenTime\":1690000000000,"
				+ "\"level\":30,\"userId\":\"r1\"," + fields + "}";
	}

	static void click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the exit dialog with System.exit refused, so that the test JVM lives on. */
	static void confirmExit() {
		// The replacement allows every permission so the test keeps running and refuses only exit.
		// The old manager is restored in finally even when the assertion fails.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(DialogInterface.BUTTON_POSITIVE);
			// Reached only if confirming never tried to end the process, because the expected
			// SecurityException skips this line.
			fail("the process was not ended");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(previous);
		}
	}

	@Test
	public void launchFetchesConfigAndStartsGameUnderCyclingLoadingText() {
		launch();
		assertTrue(logs("GameRuntime").contains("initialize http://127.0.0.1:" + port + "/index.html?appid=101&v=111"));
		assertTrue(logs("miroza").contains("初始化成功"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The game layout must be the first child of content and the loading text the second, so
		// the text is drawn above the game.
		assertSame(MainActivity.sharedGamePlayer.getRootFrameLayout(), content.getChildAt(0));
		TextView loading = activity.findViewById(R.id.textView3);
		assertSame(loading, content.getChildAt(1));
		String before = loading.getText().toString();
		// A second of looper time must change the loading text but keep its fixed prefix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(loading.getText().toString().startsWith("遊戲啟動中，請稍等."));
		assertFalse(before.equals(loading.getText().toString()));
	}

	@Test
	public void withoutGles2OnlyToastShows() {
		// 0x10000 is ES 1.0. The test expects a toast, no config get in the log, and no game
		// layout after two seconds.
		gles(0x10000);
		start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
		assertFalse(logs("miroza").contains("==>> get:"));
		assertNull(MainActivity.sharedGamePlayer.getRootFrameLayout());
	}

	@Test
	public void permissionDeniedOrEmptyExitsAndGrantedLaunches() {
		shadowOf(application).denyPermissions(READ_PHONE_STATE);
		start();
		// Both a denial and an empty result must show a dialog, a new one each time, and neither
		// may fetch config. Only a grant goes on to the launch.
		assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);
		String[] permissions = {READ_PHONE_STATE};
		activity.onRequestPermissionsResult(111, permissions, new int[] {PERMISSION_DENIED});
		AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(denied.isShowing());
		activity.onRequestPermissionsResult(111, permissions, new int[0]);
		assertNotSame(denied, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(logs("miroza").contains("config_gameUrl"));
		activity.onRequestPermissionsResult(111, permissions, new int[] {PERMISSION_GRANTED});
		idleUntil("GameRuntime", "initialize");
	}

	@Test
	public void loginHidesLoadingAndAnswersTheGame() throws Exception {
		// A fixed ANDROID_ID lets the token's udid be checked exactly.
		Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d446");
		launch();
		TextView loading = activity.findViewById(R.id.textView3);
		game("__login", "");
		assertEquals(View.INVISIBLE, loading.getVisibility());
		String answer = sent().get(0);
		assertTrue(answer.startsWith("__login "));
		JSONObject json = new JSONObject(answer.substring(8));
		assertEquals(0, json.getInt("code"));
		JSONObject token = json.getJSONObject("token");
		for (String key : new String[] {"gameToken", "time", "uid", "sessId", "mobile"}) {
			assertTrue(key, token.has(key));
		}
		assertFalse(token.getString("uid").isEmpty());
		assertEquals("android_shgdd", token.getString("agent"));
		assertEquals("5f3a9c0e7b21d446", token.getString("udid"));
	}

	@Test
	public void payAnswersPaidOrUnpaid() {
		launch();
		MiroZaSDK.getInstance().setPaid(true);
		game("__pay", PAY);
		MiroZaSDK.getInstance().setPaid(false);
		game("__pay", PAY);
		// One answer is expected per call, in order: code 0 when paid and -1 when not.
		assertEquals(List.of("__pay {\"code\":0}", "__pay {\"code\":-1}"), sent());
		assertTrue(logs("MiroZaSDK").contains("\"amount\":\"0.99\",\"currency\":\"USD\",\"billno\":\"b1\""));
	}

	@Test
	public void missingKeysAreLoggedAndNothingIsSent() {
		launch();
		// Each message lacks one key its handler reads. The test expects no answer to the game,
		// and neither a payment nor a role upload.
		game("__pay", PAY.replace("\"desc1\"", "\"other\""));
		game("__onRegister", ROLE.replace("\"country\"", "\"other\""));
		assertTrue(sent().isEmpty());
		assertFalse(logs("MiroZaSDK").contains("payment"));
		assertFalse(logs("MiroZaSDK").contains("upRoleData"));
	}

	@Test
	public void roleReportsCarryTheirScene() {
		launch();
		game("__onLogin", ROLE);
		game("__onUpdate", ROLE);
		game("__onRegister", ROLE);
		// Pulls sceneId out of each upRoleData line. __onLogin is expected to give two reports,
		// enterServer then enterGame, and each other message one.
		List<String> scenes = ShadowLog.getLogsForTag("MiroZaSDK").stream().filter(log -> log.msg.startsWith("upRoleData"))
				.map(log -> log.msg.replaceAll(".*\"sceneId\":\"(\\w+)\".*", "$1")).collect(Collectors.toList());
		assertEquals(List.of("enterServer", "enterGame", "levelUp", "createRole"), scenes);
		assertTrue(logs("MiroZaSDK").contains("\"roleName\":\"Hero\",\"roleLevel\":\"30\""));
	}

	@Test
	public void eventsAreDroppedBeforeLoginAndSentAfter() {
		launch();
		// Sent before __login, this event must not reach logCustomEvent at all.
		game("__onLog", event("\"type\":\"create_role\""));
		assertFalse(logs("MiroZaSDK").contains("logCustomEvent"));
		game("__login", "");
		game("__onLog", event("\"type\":\"create_role\""));
		// The greedy (?s) pattern removes everything up to the last logCustomEvent, leaving the
		// newest event's name and parameters.
		String sentEvent = logs("MiroZaSDK").replaceAll("(?s).*logCustomEvent ", "");
		assertTrue(sentEvent, sentEvent.startsWith("create_role "));
		for (String field : new String[] {"appid=101", "channel=android_shgdd", "uid=", "server_id=s1", "role_id=r1", "role_create_time="}) {
			assertTrue(field, sentEvent.contains(field));
		}
	}

	@Test
	public void eventTypeRules() {
		launch();
		game("__login", "");
		game("__onLog", event("\"type\":\"lv\""));
		game("__onLog", event("\"type\":\"login\",\"amount\":5"));
		game("__onLog", event("\"type\":\"other\""));
		List<String> events = ShadowLog.getLogsForTag("MiroZaSDK").stream().filter(log -> log.msg.startsWith("logCustomEvent"))
				.map(log -> log.msg).collect(Collectors.toList());
		assertEquals(2, events.size());
		// A "lv" event is renamed with the level (lv_30 for level 30) and gets server_time.
		// "login" is expected to carry only its amount, and an unknown type sends nothing.
		assertTrue(events.get(0), events.get(0).startsWith("logCustomEvent lv_30 ") && events.get(0).contains("server_time="));
		assertEquals("logCustomEvent login Bundle[{amount=5}]", events.get(1));
	}

	@Test
	public void logoutTellsTheGameThenLogsInAgain() {
		launch();
		game("__login", "");
		game("__logout", "");
		List<String> sent = sent();
		// Logout answers with an empty __logout and then logs in again, which gives a second
		// __login answer.
		assertEquals(3, sent.size());
		assertEquals("__logout ", sent.get(1));
		assertTrue(sent.get(2).startsWith("__login {\"code\":0"));
	}

	@Test
	public void exitDialogCancelKeepsGameConfirmEndsIt() {
		launch();
		// Back is consumed and opens the exit dialog without reaching the SDK, while other keys
		// such as volume up are forwarded to it.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(logs("MiroZaSDK").contains("onKeyDown " + KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(logs("MiroZaSDK").contains("onKeyDown " + KeyEvent.KEYCODE_BACK));
		// Confirming the dialog opened by __onExit is expected to finish the activity and also
		// call System.exit.
		game("__onExit", "");
		confirmExit();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void clipboardGetsTheText() {
		launch();
		game("__clipboard", "CODE-42");
		ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("CODE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void playVideoOpensThePlayingTestVideo() {
		launch();
		game("__playVideo", "");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaControllerTestActivity.class.getName(), intent.getComponent().getClassName());
		// The started intent is replayed into a real MediaControllerTestActivity to check that it
		// plays the bundled raw video.
		MediaControllerTestActivity player = Robolectric.buildActivity(MediaControllerTestActivity.class, intent).setup().get();
		ViewGroup content = player.findViewById(android.R.id.content);
		ShadowVideoView video = shadowOf((VideoView) content.getChildAt(0));
		assertTrue(video.getVideoURIString().endsWith("/" + R.raw.miroza_video_test));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void adsGamesLinksAndAnalyticsAreForwarded() {
		launch();
		// Each message has its own visible effect: two ad log lines in order, an openGame SDK
		// call, a view intent, and the analytics payloads echoed after ==>>.
		game("__adReward", "");
		game("__openGame", "");
		game("__openurl", "https://example.org/news");
		game("__onFirebase", "fb-event");
		game("__onAdjust", "adjust-event");
		assertTrue(logs("miroza").contains("激励广告-加载!\n激励广告-展示!"));
		assertTrue(logs("MiroZaSDK").contains("openGame"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.org/news", view.getDataString());
		assertTrue(logs("miroza").contains("==>>fb-event\n==>>adjust-event"));
	}

	@Test
	public void lifecycleAndResultsReachTheSdk() {
		launch();
		// Runs each lifecycle step and callback once; every one is expected to be forwarded to
		// MiroZaSDK and logged under its hook name.
		controller.pause().stop().restart().resume();
		controller.newIntent(new Intent("again"));
		activity.onActivityResult(7, 1, null);
		Configuration changed = new Configuration(activity.getResources().getConfiguration());
		changed.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(changed);
		activity.onRequestPermissionsResult(5, new String[0], new int[0]);
		controller.pause().stop().destroy();
		String sdk = logs("MiroZaSDK");
		for (String hook : new String[] {"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
				"onActivityResult 7 1", "onConfigurationChanged", "onRequestPermissionsResult 5", "onDestroy"}) {
			assertTrue(hook, sdk.contains(hook));
		}
	}

	@Test
	public void failedOrIncompleteConfigNeverStartsTheGame() throws Exception {
		// Binding a socket and closing it at once leaves a local port nobody listens on, so the
		// first fetch fails with a connection error.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("configserver.port", String.valueOf(closed.getLocalPort()));
		}
		HttpServer incomplete = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		incomplete.createContext("/", exchange -> {
			// 11 is the byte length of {"data":{}}, valid JSON with an empty data object.
			exchange.sendResponseHeaders(200, 11);
			exchange.getResponseBody().write("{\"data\":{}}".getBytes());
			exchange.close();
		});
		incomplete.start();
		try {
			start();
			idleUntil("miroza", "config request failed");
			assertFalse(activity.configLoaded);
			System.setProperty("configserver.port", String.valueOf(incomplete.getAddress().getPort()));
			start();
			idleUntil("miroza", "==>> get:{\"data\":{}}");
			// An extra second after the body arrives shows that the incomplete config does not
			// start the runtime later either.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertFalse(logs("GameRuntime").contains("initialize"));
		} finally {
			incomplete.stop(0);
			// Points the property back at the @Before server's port so later tests in the same JVM
			// fetch normally.
			System.setProperty("configserver.port", String.valueOf(port));
		}
	}
}
