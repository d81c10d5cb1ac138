/*
 * Hosts a game runtime inside an Android activity and connects it to a platform SDK for login,
 * payment, role reports, event logging, ads, sharing and exit. On create it loads SDK settings
 * from an assets properties file and sets up SDK hooks. Once phone-state permission is granted, it
 * fetches a remote config, starts SDK init and animates a loading overlay. A main-thread poll
 * waits for the config to supply the game URL, then starts the runtime and lays the overlay over
 * it. The game then drives everything through named external interfaces, and the activity answers
 * login and payment through callExternalInterface.
 */
package com.miroza.shgdd;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.miroza.MiroZaSDK;
import com.miroza.ad.AdState;
import com.miroza.ad.AdType;
import com.miroza.data.LoginInfo;
import com.miroza.data.PayInfo;
import com.miroza.data.RoleInfo;
import com.miroza.listener.AdListner;
import com.miroza.listener.BKInf;
import com.miroza.listener.BKListener;
import com.miroza.listener.UserListener;
import com.miroza.plugin.manager.tool.Currency;
import com.miroza.share.ShareType;

import game.engine.runtime.GameRuntime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * Static handle to the runtime created in setupGame; it stays null until setupGame runs.
	 */
	public static GameRuntime sharedGamePlayer;

	/**
	 * Stays empty until the config callback stores game_url; the start poll in setupGame waits on
	 * this value.
	 */
	private String gameUrl = "";
	/**
	 * Index into the three loading strings; the animation resets it to 0 once it passes 2.
	 */
	private int loadingStep = 0;

	/**
	 * Same object as this, set in onCreate; passed to SDK calls made from anonymous inner classes.
	 */
	private MainActivity self;

	/**
	 * Loaded from miroza.properties in onCreate. jw_appid and jw_agent are read from it for init
	 * logging, the login token and event reports, and they come back null if loading failed.
	 */
	private Properties sdkProperties;

	private GameRuntime gamePlayer;

	private Gson gson;

	private long loginTime;

	private String configUrl = "";

	/**
	 * Created once in onCreate and reused for every login reply, so each successful login
	 * overwrites its code and token keys instead of building a new object.
	 */
	JSONObject loginResponse;

	/**
	 * Overlay kept over the game until the game calls __login; it is then set to null so the hide
	 * step runs only once.
	 */
	View loadingView;

	/**
	 * isLoggedIn gates __onLog reporting; configLoaded tells the logout listener that the config
	 * callback has run, which can only happen after gamePlayer exists.
	 */
	boolean isLoggedIn = false;
	boolean configLoaded = false;

	/**
	 * Set by the login success callback together with isLoggedIn, so __onLog can read its uid
	 * whenever isLoggedIn is true.
	 */
	LoginInfo loginInfo = null;

	// 跳转游戏界面
	private void startLaunch(){
		// Must be assigned before setupGame, which hands it to ConfigFetcher.
		configUrl = "https://config.example/v1/game/appConfig?appid=101&zt=android";
		Log.e("miroza", "==>> config_gameUrl: "+ configUrl);
		// setupGame starts the config fetch and the start poll; SDK init then runs without waiting
		// for either.
		setupGame();
		initSdk();

	}

	// 退出游戏
	private void exitGame(){
		// The activity closes only if the SDK reports success; on failure it stays open unchanged.
		MiroZaSDK.getInstance().exit(MainActivity.this, new BKListener() {

			@Override
			public void onSuccess(String msg) {
				// 退出成功
				Log.e("miroza", "\n退出成功！");

				MainActivity.this.finish();
				// finish alone would leave the process alive; System.exit ends it right after.
				System.exit(0);
			}

			@Override
			public void onFail(String msg) {
				// 退出失败
				Log.e("miroza", "\n取消退出！");
			}
		});
	}

	/**
	 * Everything here runs synchronously on the main thread, and the start poll is only posted. So
	 * every handler below is registered before the poll's first run can call initialize.
	 */
	private void setupGame() {
		// Show loading text

		final LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingView = layoutInflater.inflate(R.layout.loading, null);

		final TextView textView = loadingView.findViewById(R.id.textView3);
		final String[] loadingStrings = {"遊戲啟動中，請稍等.", "遊戲啟動中，請稍等..", "遊戲啟動中，請稍等..."};
		final Handler handler = new Handler(Looper.getMainLooper());
		// Shows strings 0, 1 and 2 at one-second intervals. When loadingStep reaches 3 it is reset
		// to 0 before indexing, so the text cycles until __login removes this callback.
		final Runnable runnable = new Runnable(){
			@Override
			public void run() {
				if (loadingStep > 2){
					loadingStep = 0;
				}
				textView.setText(loadingStrings[loadingStep]);
				loadingStep++;
				handler.postDelayed(this, 1000);
			}
		};
		// Start the periodic task
		handler.postDelayed(runnable, 1000);

		gamePlayer = new GameRuntime(this);
		sharedGamePlayer = gamePlayer;
		// Without GL ES 2.0 the method returns here, before the start poll, the config fetch and
		// every handler are set up, so the game is never started.
		if (!gamePlayer.checkGLESVersion()) {
			Toast toast = Toast
					.makeText(
							this,
							"This device does not support OpenGL ES 2.0.",
							Toast.LENGTH_LONG);
			toast.show();
			return;
		}

		gamePlayer.config.showFps = false;
		gamePlayer.config.fpsLogTime = 30;
		gamePlayer.config.disableNativeRender = false;
		gamePlayer.config.clearCache = false;
		gamePlayer.config.loadingTimeout = 0;
		gamePlayer.config.immersiveMode = true;
		gamePlayer.config.useCutout = true;
		final Handler gameStartHandler = new Handler(Looper.getMainLooper());
		// 等待配置返回游戏地址后再启动游戏
		gameStartHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Until the config callback assigns game_url, this re-posts itself every 100 ms.
				// If the config never yields a URL, it keeps polling and the game never starts.
				if (gameUrl == "") {
					gameStartHandler.postDelayed(this, 100);
					return;
				}
				// 开始加载游戏

				Log.e("miroza", "==>> 通知 run Game");
				gameStartHandler.removeCallbacks(this);
				// The suffix is joined with '&', so it is added as one more query parameter to
				// whatever URL the config supplied.
				gamePlayer.initialize(gameUrl+"&v=111");
				// Replaces the loading layout set in onCreate with the runtime's root view, then
				// lays the inflated overlay over it at full size and centred.
				setContentView(gamePlayer.getRootFrameLayout());
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				layoutParams.gravity = Gravity.CENTER;
				addContentView(loadingView, layoutParams);
			}
		}, 100);

		//获取配置接口
		ConfigFetcher.fetch(configUrl, new ConfigFetcher.ConfigCallback() {
			@Override
			public void onResult(String jsonData) {
				configLoaded = true;
				Log.e("miroza", "==>> get:" +jsonData);
				try {

					JSONObject jsonObject = new JSONObject(jsonData);
					JSONObject dataObject = jsonObject.getJSONObject("data");
					gameUrl = dataObject.getString("game_url");


					Log.e("miroza", "==>> gameUrl:"+ gameUrl);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// 2. 游戏加载完成

		gamePlayer.setExternalInterface("__login", new INativePlayer.INativeInterface() {
			// Called by the game once it has loaded. It hides and drops the overlay, stops the
			// text animation, then starts SDK login, whose result returns to the game through this
			// same __login name.
			@Override
			public void callback(String s) {
				Log.e("miroza", "==>> 游戏加载完成，调用登录接口");
				// 3. 调用登录接口
				if(loadingView != null){
					loadingView.setVisibility(View.INVISIBLE);
					handler.removeCallbacks(runnable);
					loadingView = null;
				}
				login();
			}
		});

		// Every key read below is required. A missing or mistyped key throws JSONException, which
		// is only logged, so the game gets no __pay reply for that request.
		gamePlayer.setExternalInterface("__pay", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String s) {

				try {
					// 4. 解析参数
					JSONObject eventData = new JSONObject(s);
					String serverId = eventData.getString("serverId");
					String serverName = eventData.getString("serverName");
					String userName = eventData.getString("userName");
					int level = eventData.getInt("level");
					String userId = eventData.getString("userId");
					// 必填字段，值未使用
					eventData.getInt("vip");
					String billno = eventData.getString("billNo");
					String pay = eventData.getString("pay");
					String name = eventData.getString("name");
					// 必填字段，值未使用
					eventData.getString("itemId");
					String productId = eventData.getString("productId");
					String extrasParams = eventData.getString("extrasParams");
					String desc1 = eventData.getString("desc1");

					// The amount is passed on as the game's string and the currency is always USD;
					// the role fields come from userId, userName and level.
					final PayInfo info = new PayInfo()
							.setAmount(pay)							//金额
							.setCurrency(Currency.USD.getCurrency())			//货币
							.setBillno(billno)						//订单号
							.setExtrainfo(extrasParams)			//透传参数参数集合
							.setProducatId(productId)				//商品id
							.setDescription(desc1)			//订单描述
							.setSubject(name)				//订单标题
							.setRoleId(userId) 						//角色id
							.setRoleName(userName)					//角色名
							.setRoleLevel(level + "")					//角色等级
							.setServerName(serverName)               //服务器名称
							.setServerId(serverId);	
					// 5. 创建返回对象
					final JSONObject responseJson = new JSONObject();

					// 6. 调用支付接口
					MiroZaSDK.getInstance().payment(self, info, new BKListener() {
						// Both outcomes answer the game on the same __pay interface with only a
						// code: 0 for success, -1 for failure.
						@Override
						public void onSuccess(String s) {
							// 7. 支付成功
							Log.i("miroza", "---------充值的--------------");
							Log.i("miroza", "充值界面关闭 " + s);
							Log.e("miroza", "\n充值关闭：\n" + gson.toJson(info));
							try {
								responseJson.put("code", 0);
							} catch (JSONException ex) {
								throw new RuntimeException(ex);
							}
							// 8. 通知游戏支付成功
							gamePlayer.callExternalInterface("__pay", responseJson.toString());
						}

						@Override
						public void onFail(String s) {
							// 7. 支付失败
							Log.e("miroza", "\n充值异常！  err=" + s);
							// 8. 通知游戏支付失败
							try {
								responseJson.put("code", -1);
							} catch (JSONException ex) {
								throw new RuntimeException(ex);
							}
							gamePlayer.callExternalInterface("__pay", responseJson.toString());
						}
					});
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		});
		gamePlayer.setExternalInterface("__onLogin", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String s) {
				// One login report from the game is sent to the SDK twice from the same data,
				// first as entering a server, then as entering the game.
				MainActivity.this.uploadRoleData(s, RoleInfo.ENTER_SERVER);
				MainActivity.this.uploadRoleData(s,RoleInfo.ENTER_GAME);

			}
		});
		gamePlayer.setExternalInterface("__onUpdate", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String s) {
				MainActivity.this.uploadRoleData(s, RoleInfo.LEVEL_UP);

			}
		});
		gamePlayer.setExternalInterface("__onRegister", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String s) {
				MainActivity.this.uploadRoleData(s, RoleInfo.CREATE_ROLE);

			}
		});
		gamePlayer.setExternalInterface("__onExit", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String s) {
				MainActivity.this.exitGame();
			}
		});
		gamePlayer.setExternalInterface("__clipboard", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String s) {
				// The whole string from the game becomes the plain-text clip.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Label", s);
				clipboard.setPrimaryClip(clip);
			}
		});
		// This handler and the next only log their payload; nothing is forwarded to the SDK.
		gamePlayer.setExternalInterface("__onFirebase", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String s) {
				Log.e("miroza", "==>>" + s);
			}
		});
		gamePlayer.setExternalInterface("__onAdjust", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String s) {
				Log.e("miroza", "==>>"+ s);
			}
		});
		gamePlayer.setExternalInterface("__onLog", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String s) {
				Log.e("miroza", "==>> __onLog:" + s);
				// Events that arrive before the first successful login are dropped after the log
				// line above.
				if(isLoggedIn){
					Bundle bundle = new Bundle();

					try {

						//取出服务器上传信息
						JSONObject eventData = new JSONObject(s);
						// These keys are required for every event type, even types that ignore
						// them; a missing one aborts the whole report through the catch below.
						String serverId = eventData.getString("serverId"); //服务器id
						eventData.getString("serverName");//服务器名
						long createTime = eventData.getLong("createTime");//角色创建时间
						long zoneOpenTime = eventData.getLong("zoneOpenTime");//区服开服时间
						int level = eventData.getInt("level");   //角色等级
						String userId = eventData.getString("userId");  //角色id

						// Date takes epoch milliseconds, so createTime and zoneOpenTime are
						// formatted as milliseconds in the device's default time zone.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String createDate = sdf.format(new Date(createTime));
						String openDate = sdf.format(new Date(zoneOpenTime));

						String type = eventData.getString("type");

						String custom_active = "custom_D2_login custom_active270 custom_5ssr custom_spend_xy custom_xy_guizu custom_xy_chengzhang1";
						// indexOf matches a substring, not a whole word. A type such as
						// custom_5ssr is found and skips the common fields. create_role gives -1
						// and gets appid, channel, uid, server_id and role_id. An empty type
						// matches at index 0 and counts as custom.
						int customIndex = custom_active.indexOf(type);
						if(customIndex == -1){
							bundle.putString("appid", sdkProperties.getProperty("jw_appid"));
							bundle.putString("channel", sdkProperties.getProperty("jw_agent"));
							bundle.putString("uid",loginInfo.getUid() );
							bundle.putString("server_id",serverId );
							bundle.putString("role_id",userId );
						}


						switch (type){
							case "create_role"://创角
								bundle.putString("role_create_time", createDate);
								break;
							case "login_role"://角色登录
								bundle.putString("role_create_time", createDate);
								bundle.putString("server_time", openDate);
								break;
							case "lv"://等级

								// Level events are renamed with the level, so level 35 gives
								// lv_35, and the SDK receives that name.
								type = type+"_"+level;
								bundle.putString("server_time", openDate);
								break;
							case "gift_code"://礼包码事件

								bundle.putInt("level", level);
								String giftCode = eventData.getString("gift_code"); //礼品码
								String exchangeGiftCode = eventData.getString("exchange_gift_code");//兑换礼品码

								bundle.putString("gift_code", giftCode);
								bundle.putString("exchange_gift_code", exchangeGiftCode);
								break;
							case "charge_shop"://商店事件
								bundle.putInt("level", level);
								bundle.putString("server_time", openDate);
								break;
							case "charge_firstpay":
								int amount = eventData.getInt("amount");//充值金额
								bundle.putInt("level", level);
								bundle.putInt("amount", amount);
								bundle.putString("server_time", openDate);
								break;
							case "charge_purchase":
								// The purchase payload uses the keys producatId and subject, not
								// the productId and name keys that __pay reads.
								String productId = eventData.getString("producatId");//商品id
								String productName = eventData.getString("subject");//商品名
								int purchaseAmount = eventData.getInt("amount");

								bundle.putInt("level", level);
								bundle.putInt("amount", purchaseAmount);
								bundle.putString("product_id", productId);
								bundle.putString("product_name", productName);
								bundle.putString("role_create_time", createDate);
								break;
							// Any other type, including every custom one, must carry amount;
							// without it the event is not sent.
							default:
								int amount4other = eventData.getInt("amount");//充值金额
								bundle.putInt("amount", amount4other);
								break;

						}


						Log.e("miroza", "==>>调用sdk接口 logCustomEvent 类型：" +type);

						//调用上报接口
						MiroZaSDK.getInstance().logCustomEvent(MainActivity.this,type,bundle);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
		gamePlayer.setExternalInterface("__playVideo", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String s) {
				Log.e("miroza", "==> 播放视频" );
				// The payload is ignored; the activity is started with no extras.
				Intent intent = new Intent(MainActivity.this, MediaControllerTestActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		gamePlayer.setExternalInterface("__logout", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String s) {
				MiroZaSDK.getInstance().logout();
			}
		});
		gamePlayer.setExternalInterface("__openGame", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String s) {
				MiroZaSDK.getInstance().openGame(self);
			}
		});
		//调用激励广告的接口
		gamePlayer.setExternalInterface("__adReward", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String s) {
				String adUnitId = "YOUR_REWARDED_AD_UNIT_ID";
				MiroZaSDK.getInstance().showAd(self, AdType.RewardVideo, adUnitId, new AdListner() {
					@Override
					public void adState(AdState adState) {
						// Only the load, show and click states are logged; any other state passes
						// through the switch with no action.
						switch (adState) {
							case AD_LOAD:
								//广告加载回调
								Log.e("miroza", "激励广告-加载!");
								break;
							case AD_SHOW:
								//广告展示回调
								Log.e("miroza", "激励广告-展示!");
								break;
							case AD_CLICK:
								//广告点击回调
								Log.e("miroza", "激励广告-点击!");
								break;
						}
					}
				});
			}
		});

		gamePlayer.setExternalInterface("__openurl", new INativePlayer.INativeInterface() {

			@Override
			public void callback(String url) {
				Log.e("miroza", "==>> __openurl："+ url);
				// The string from the game is parsed as-is into a view intent, so the system picks
				// an app that handles its scheme.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				//设置想要展示的数据内容
				MainActivity.this.startActivity(intent);
			}
		});

	}

	/**
	 * The result is only logged; game start does not wait on it. appid and agent are null if
	 * miroza.properties failed to load.
	 */
	private void initSdk(){
		// 初始化SDK
		Log.e("miroza", "appid: "+sdkProperties.getProperty("jw_appid")       +               "\n渠道号: "+sdkProperties.getProperty("jw_agent"));
		MiroZaSDK.getInstance().initInterface(MainActivity.this, new BKListener() {
			@Override
			public void onSuccess(String s) {
				Log.e("miroza", "初始化成功" + s);
			}

			@Override
			public void onFail(String s) {
				Log.e("miroza", s + ",请求失败,cp请注意");
			}
		});

	}

	private void login(){
		// On success it stores loginInfo, sets isLoggedIn and replies on __login with code 0 and a
		// token object. On failure it only logs, so the game receives no reply.
		MiroZaSDK.getInstance().login(MainActivity.this, new BKInf<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo info, String s) {
				loginInfo = info;
				loginTime = System.currentTimeMillis();
				isLoggedIn = true;
				Log.e("miroza", "---------登录的---------");
				String gametoken = info.getGametoken();
				String time = info.getTime();
				String uid = info.getUid();
				String sessid = info.getSessid();
				Log.e("miroza", "msg=" + s + " |time=" + time + " |uid=" + uid);
				//　获取返回对象
				Log.e("miroza", "\n登录成功：uid=" + uid);
				try {
					JSONObject tokenJSONObject = new JSONObject();
					tokenJSONObject.put("gameToken", gametoken);
					tokenJSONObject.put("time", time);
					tokenJSONObject.put("uid", uid);
					tokenJSONObject.put("sessId", sessid);
					tokenJSONObject.put("mobile", info.getMobile());
					tokenJSONObject.put("agent", sdkProperties.getProperty("jw_agent"));
					// udid is the device's ANDROID_ID. If the properties file failed to load,
					// agent is null, and org.json's put with a null value leaves that key out of
					// the token.
					tokenJSONObject.put("udid", Settings.Secure.getString(MainActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID));
					loginResponse.put("code", 0);
					loginResponse.put("token", tokenJSONObject);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				gamePlayer.callExternalInterface("__login", loginResponse.toString());
			}

			@Override
			public void onFail(String s) {
				Log.e("miroza", "\n登录失败! err=" + s);
			}
		});
	}

	/**
	 * Parses a role payload from the game and reports it to the SDK under the given scene id.
	 * Every key is required, and a missing or mistyped one skips the report. The role name is read
	 * from name, not userName.
	 */
	private void uploadRoleData(String s, String sceneId) {
		try {
			// 4. 解析参数
			JSONObject eventData = new JSONObject(s);
			String serverId = eventData.getString("serverId");
			String serverName = eventData.getString("serverName");
			String userName = eventData.getString("name");
			int level = eventData.getInt("level");
			String userId = eventData.getString("userId");
			int vip = eventData.getInt("vip");
			int balance = eventData.getInt("balance");
			String country = eventData.getString("country");
			int createTime = eventData.getInt("createTime");

			RoleInfo info = new RoleInfo();

			// Level time is always the current device time in milliseconds, whatever the scene.
			info.setSceneId(sceneId)                    //情景id
					.setRoleId(userId)                    //角色id
					.setRoleName(userName)                //角色名字
					.setRoleLevel(level + "")                   //角色等级
					.setServerId(serverId)               //服务器ID
					.setServerName(serverName)          //服务器名称
					.setBalance(balance + "")              //用户余额
					.setVip(vip + "")                      //vip等级
					.setPartyName(country)            //帮派名
					.setRolecTime(createTime + "")    //角色创建时间
					.setRoleLevelTime(System.currentTimeMillis() + "");//角色升级时间
			MiroZaSDK.getInstance().upRoleData(MainActivity.this, info);

			Log.e("miroza", "\n角色上报：\n" + gson.toJson(info));

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	//分享文件
	final void shareFile(ShareType shareType) {

		//文件
		final File tmpFile;
		// VIDEO uses the video asset; every other share type falls through to the picture.
		if(shareType == ShareType.VIDEO){
			tmpFile = new File(this.getExternalCacheDir(), "miroza_video_test.mp4"); //文件路径
		}else{
			tmpFile = new File(this.getExternalCacheDir(), "miroza_pic_test.png"); //文件路径
		}
		// The asset is copied into the external cache only when the file is absent; later shares
		// reuse the existing copy.
		if (!tmpFile.exists()) {
			//获取文件
			FileOutputStream out = null;
			InputStream ips = null;
			try {
				out = new FileOutputStream(tmpFile);

				byte[] byteArray = new byte[2048];
				int len;
				String inFile;
				if(shareType == ShareType.VIDEO){
					inFile = "miroza_video_test.mp4";    //获取文件名
				}else{
					inFile = "miroza_pic_test.png";    //获取文件名
				}
				ips = this.getAssets().open(inFile);
				// Copies in 2048-byte chunks until read returns -1 at end of stream.
				while ((len = ips.read(byteArray)) != -1) {
					out.write(byteArray, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					if (ips != null) {
						ips.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The authority must match a FileProvider declared in the manifest as the package name
		// plus .provider, with the cache path configured, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(this, getPackageName()+".provider", tmpFile);

		MiroZaSDK.getInstance().share(MainActivity.this, shareType, uri, new BKListener() {
			@Override
			public void onSuccess(String msg) {
				Log.e("miroza", "\n分享成功！");
			}

			@Override
			public void onFail(String msg) {
				// 分享失败
				Log.e("miroza", "\n分享失败！ msg=" + msg);
			}
		});
	}

	// Click handlers for a share dialog. Nothing in this version shows one.

	static class ShareVideoClickListener implements DialogInterface.OnClickListener {
		/**
		 * Must be assigned by whoever builds the dialog before onClick runs; the same holds for
		 * the two listeners below.
		 */
		MainActivity activity;
	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.shareFile( ShareType.VIDEO);
		
		}
	}

	static class SharePictureClickListener implements DialogInterface.OnClickListener {
		MainActivity activity;
		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.shareFile(ShareType.PIC);
		
		}
	}

	static class ShareLinkClickListener implements DialogInterface.OnClickListener {
		MainActivity activity;
	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Shares a fixed link, so unlike shareFile no cache copy or FileProvider URI is
			// needed.
			MiroZaSDK.getInstance().share(activity, ShareType.URL,  Uri.parse("https://share.example/"), new BKListener() {
				@Override
				public void onSuccess(String msg) {
					Log.e("miroza", "\n分享链接成功！");
				}

				@Override
				public void onFail(String msg) {
					// 分享失败
					Log.e("miroza", "\n分享链接失败！ msg="+msg);
				}
			});
		}
	}

	// 处理第三方SDK的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This and the lifecycle overrides below call super and then pass the same event on to the
		// SDK singleton.
		super.onActivityResult(requestCode, resultCode, data);
		MiroZaSDK.getInstance().onActivityResult(MainActivity.this, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MiroZaSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Properties are loaded before startLaunch can run, because initSdk and login read them;
		// the SDK hooks are set up before any game runtime exists.
		super.onCreate(savedInstanceState);
		this.self = this;
		this.isLoggedIn = false;
		this.configLoaded = false;
		// Stays on screen until the start poll swaps in the runtime's root view.
		setContentView(R.layout.loading);

		Log.e("miroza", "==>> version: 1.0.1");
		loginResponse = new JSONObject();
		sdkProperties = new Properties();
		gson = new Gson();


		try (InputStream in = this.getAssets().open("miroza.properties")) {
			// 1.2 加载assets中的jiewan.properties文件
			sdkProperties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		MiroZaSDK.getInstance().onCreate(MainActivity.this);

		SdkInitializer.init(MainActivity.this);

		MiroZaSDK.getInstance().setUserListener(new UserListener() {
			@Override
			public void onLogout(String s) {
				//回调，退出登录
				if(configLoaded){
					gamePlayer.callExternalInterface("__logout","");
				}
				MainActivity.this.login();
			}
		});

		// 检查 READ_PHONE_STATE 权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			// 已经获得了 READ_PHONE_STATE 权限
			Log.d("miroza", "===>>>权限已经被授予，可以执行相应操作");
			// The game starts only once READ_PHONE_STATE is granted; otherwise the flow continues
			// in onRequestPermissionsResult with request code 111.
			startLaunch();

		} else {
			// 没有获得 READ_PHONE_STATE 权限，需要向用户请求权限
			Log.d("miroza", "===>>>权限未被授予，需要向用户请求权限");
			// 创建权限请求对象
			int requestCode = 111; // 请求码，可以自定义
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE},
					requestCode);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("MainActivity", "onDestroy");
		MiroZaSDK.getInstance().onDestroy(MainActivity.this);
	}



	// 实现onKeyDown方法，当按下返回键时退出方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 检查按下的是不是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出游戏
			MiroZaSDK.getInstance().exit(MainActivity.this, new BKListener() {

				// Back is always consumed and never reaches the SDK's onKeyDown or super. The app
				// closes only if the SDK's exit callback reports success.
				@Override
				public void onSuccess(String msg) {
					MainActivity.this.finish();
					System.exit(0);

				}

				@Override
				public void onFail(String msg) {
					// 退出失败
				}
			});
			return true;
		}


		// Every other key goes to the SDK first, then to the default handling.
		MiroZaSDK.getInstance().onKeyDown(keyCode, event);


		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MiroZaSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MiroZaSDK.getInstance().onPause(MainActivity.this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The SDK sees every permission result, including the 111 request made in onCreate.
		MiroZaSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.e("miroza", "==>>onRequestPermissionsResult:"+ requestCode + grantResults);

		// 处理申请权限结果
		if (requestCode == 111) { // 对应您申请的权限的请求码
			// An empty result array, as with an interrupted request, counts as denial. Denial goes
			// to exitGame, and if the SDK refuses the exit, only the loading layout remains.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 权限已经被允许
				startLaunch();
			} else {
				// 权限被拒绝
				exitGame();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MiroZaSDK.getInstance().onRestart(MainActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MiroZaSDK.getInstance().onResume(MainActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MiroZaSDK.getInstance().onStart(MainActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MiroZaSDK.getInstance().onStop(MainActivity.this);
	}
}
