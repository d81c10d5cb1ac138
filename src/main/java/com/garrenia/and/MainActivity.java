/*
 * Connects a Unity game to a login and payment SDK. Unity calls the capitalised public methods,
 * most of which post to the UI thread and call an sdk wrapper, and SDK callbacks answer Unity
 * through UnitySendMessage. The user and token fields are filled only by a login callback with
 * code 0, and the getters and sdkPay read them. The curr fields are overwritten by every role
 * report and recharge parse, and the exit upload reads them. onCreate must obtain the SDK and
 * start init before any other call, since every wrapper and lifecycle override uses the sdk field.
 */
package com.garrenia.and;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.deepsea.constant.UploadType;
import com.deepsea.login.LoginResult;
import com.deepsea.sdk.SDKEntry;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.LogoutCallback;
import com.deepsea.sdk.callback.PayCallback;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

	// 游戏区服、角色信息
	String currOrderId;			// 游戏订单号
	/**
	 * The login result does not touch these fields. Recharge JSON, role reports and role creation
	 * write them. Each writer sets only its own keys, so the other fields keep whatever an earlier
	 * call left.
	 */
	String currGoodId;				// 游戏物品ID
	String currServerName;		// 区服 ServerId:ServerName
	String currServerId;
	String currUid;				// 用户 Uid:Uname
	String currRoleId;			// 游戏角色 Role:lv
	String currRoleLv;
	String currRoleName;
	String currBalance;		// 游戏币余额
	String currGameVersion;
	String currPrice;
	String currDescription;
	
	/**
	 * Role reports set these fields, and so do the exit upload in onBackPressed and the role
	 * uploads that read them. A field that no report has written yet is still null.
	 */
	String currVipLevel;
	String currZoneName;
	String currRoleCreateTime;
	String currParty;

	//SDK所需信息
	private String userId = "";
	/**
	 * userId, userName, sdkUid, token and timeStamp stay empty until a successful login callback.
	 * A getter called before that returns an empty string.
	 */
	private String userName = "";
	private String gameKey = "";
	/**
	 * GetChannelId hands this fixed value to Unity, and nothing in the class changes it.
	 */
	private String channelId = "7124";
	private String sdkUid = "";
	private String token = "";
	private String timeStamp = "";
	/**
	 * This field is static, so once GetImei reads a non-empty id, every instance of the activity
	 * shares it and later calls skip the telephony lookup.
	 */
	static String mImei = "";
	
	/**
	 * GetImei reaches the telephony service through this reference. Before onCreate assigns it,
	 * that lookup would dereference null.
	 */
	Context mSelf = null;
	
	//需要传递给支付接口
	private String rsa = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkbs67fg/oTdHAm++/8+dv8/1erpxnbnnkbyfsL8wlhtQHV0CYb9rf9U51kD2dSYgDlkaO024qZk86A74VlzbJ7w+I0HouubjIfaiVZsnEdQKfBeg+YsEW2WtmfkR0HtwvBbcbb0qXa6YGj0e+7rilTSUXl1PxFQSsyXuQnF6REwPY1U9rMz4XGa+cnbA+XDaZtysuHREOhyPwi1SAzaV2AWtJhH4mwNNybJVmnp6cZwZNXPLPlSr1UQb7oMdR9VjMfwgBQ6RmAOlIh3WIOwUNveerYSdoJYy0bzhWsQwMQoxA4RPuJSbLBXENGsSrf4tE56jPbaip3S6FRL+uZ0x1wIDAQAB";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelf = this;
        // sdk must be set before sdkInit runs, and before onStart and the other lifecycle
        // overrides, because each of them dereferences it.
        sdk = SDKEntry.getInstance(this);
        sdkInit();
    }
    
    
    /**
     * This one SDK object is shared by every sdk wrapper and lifecycle forwarder in the class.
     */
    private SDKEntry sdk;

    /**
     * Each init outcome only calls toastMsg and printLog. No state is set, so login and pay calls
     * do not wait for init to succeed.
     */
    public void sdkInit() {
        // 初始化sdk
    	sdk.initSDK(this, true, new InitCallback() {

			@Override
			public void onInitSuccess(int code, String msg) {
                toastMsg("初始化成功！");
                printLog("MAIN", "初始化成功！------------");
			}

			@Override
			public void onInitFailed(int code, String msg) {
                toastMsg("初始化失败！");
                printLog("MAIN", "初始化失败！------------");
			}

			@Override
			public void onInitError(String error) {
                toastMsg("初始化错误！");
                printLog("MAIN", "初始化错误！------------");
			}
    	},
    			false,
    			false);
    }

    /**
     * On code 0 the login result fills the user and token fields, and Unity's LoginNotify receives
     * "Successful". A failure, an error or a non-zero success code sends nothing to Unity, so the
     * game side gets no reply.
     */
    public void sdkLogin() {
    	// 登录
    	sdk.login(this, new LoginCallback() {
			
			@Override
			public void onLoginSuccess(int code, LoginResult loginResult) {
                // 登陆成功后，得到用户Id、用户名和token
                if(code == 0){
                    userId = loginResult.getUid();
                    userName = loginResult.getUname();
                    // sdkUid holds the same uid as userId. The two are read separately, through
                    // GetSdkUid and GetUid.
                    sdkUid = loginResult.getUid();
                    token = loginResult.getToken();
                    // GetToken later joins this value with token.
                    timeStamp = loginResult.getTimeStamp();

                    toastMsg("LoginSuccessed:uid=" + userId);
                    UnitySendMessage("LoginNotify", "Successful");
                }
			}
			
			@Override
			public void onLoginFailed(int code, String msg) {
				toastMsg("LoginFailed:msg=" + msg);
			}
			
			@Override
			public void onLoginError(String msg) {
				toastMsg("LoginError:msg=" + msg);
			}
		});
    }

    /**
     * The goodId is mapped to a product id, display name, description and crystal count, and these
     * are put into the order map sent to sdk.pay. The uid and ext entries come from the userId
     * field set at login, so a payment before login sends empty strings.
     */
    public void sdkPay(String orderId, String goodId, String serverId,
			String serverName, String uid, String roleId, String roleLv,
			String roleName, String gameVersion, String price, String description) {
    	
    	String productId = "";
    	String productName = "";
    	String productDesc = "";
    	
    	//编辑字串,传给sdkPay参数来使用
    	String goodsName = "Crystals";
    	// goodsName stays "Crystals" for every id except the two monthly cards, which replace it
    	// with productName. For example, goodId 10654597 gives productId tfsp_and_gems_680,
    	// order_name "680 Crystals", product_name "Crystals" and ext1 "680".
    	String gotCrystal = "";
    	
    	// If goodId is null, for example because no recharge JSON ever supplied it, this call
    	// throws on the UI thread before any order is sent.
    	if (goodId.equals("10654605")) {//monthly card!
    		productId = "tfsp_and_mc_120";
    		productName = "Monthly Card";
    		productDesc = "Get 120 Crystals everyday in the next 30 days";
    		goodsName = productName;
    		gotCrystal = "120";
    	} else if (goodId.equals("10654606")) {//VIP monthly card!
    		productId = "tfsp_and_vmc_280";
    		productName = "VIP Monthly Card";
    		productDesc = "Get 280 Crystals everyday in the next 30 days";
    		goodsName = productName;
    		gotCrystal = "280";
    	} else if (goodId.equals("10654595")) {//0.99 $
    		productId = "tfsp_and_gems_60";
    		productName = "60 Crystals";
    		productDesc = "$0.99 get 60 Crystals";
    		gotCrystal = "60";
    	} else if (goodId.equals("10654596")) {//4.99 $
    		productId = "tfsp_and_gems_300";
    		productName = "300 Crystals";
    		productDesc = "$4.99 get 300 Crystals";
    		gotCrystal = "300";
    	} else if (goodId.equals("10654597")) {//9.99 $
    		productId = "tfsp_and_gems_680";
    		productName = "680 Crystals";
    		productDesc = "$9.99 get 680 Crystals";
    		gotCrystal = "680";
    	} else if (goodId.equals("10654598")) {//14.99 $
    		productId = "tfsp_and_gems_980";
    		productName = "980 Crystals";
    		productDesc = "$14.99 get 980 Crystals";
    		gotCrystal = "980";
    	} else if (goodId.equals("10654599")) {//29.99 $
    		productId = "tfsp_and_gems_1980";
    		productName = "1980 Crystals";
    		productDesc = "$29.99 get 1980 Crystals";
    		gotCrystal = "1980";
    	} else if (goodId.equals("10654600")) {//49.99 $
    		productId = "tfsp_and_gems_3280";
    		productName = "3280 Crystals";
    		productDesc = "$49.99 get 3280 Crystals";
    		gotCrystal = "3280";
    	} else if (goodId.equals("10654601")) {//99.99 $
    		productId = "tfsp_and_gems_6480";
    		productName = "6480 Crystals";
    		productDesc = "$99.99 get 6480 Crystals";
    		gotCrystal = "6480";
    	} else if (goodId.equals("10654602") || goodId.equals("10654603") || goodId.equals("10654604")) {
    		// known ids without product mapping, no warning
    	} else {
    		// Only ids outside the table reach this log. The three listed ids above pass silently.
    		// In both cases the product fields stay empty and the order still goes to sdk.pay
    		// below.
    		Log.v("Unity", "Wrong price, Wrong Id" + goodId);
    	}
    	
    	// All values are strings, drawn from the arguments, the login fields and the mapping
    	// above. Keys are passed to sdk.pay exactly as written here.
    	HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("uid", userId);
        map.put("uname", userName);
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("role_level", roleLv);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("game_no", orderId);
        // The price string is sent exactly as Unity gave it. The tier chosen above does not change
        // it.
        map.put("pay_money", price);
        map.put("order_desc", productDesc);
        
        map.put("order_name", productName);
        map.put("product_name", goodsName);
        
        // The same fixed key string goes with every order.
        map.put("rsa", rsa);
        map.put("productId", productId);
        
        map.put("ext", userId);
        // ext1 carries the crystal count as text, for example "120" for the monthly card. It is
        // empty for ids without a mapping.
        map.put("ext1", gotCrystal);
              
        // Only a successful payment notifies Unity, through ChargingNotify. Failure and error just
        // call toastMsg. The activity is passed as the last argument.
        sdk.pay(map, new PayCallback() {
			
			@Override
			public void onPaySuccess(int code, String msg) {
				toastMsg("code="+code+",msg="+msg);
                UnitySendMessage("ChargingNotify", "Successful");
			}
			
			@Override
			public void onPayFailed(int code, String msg) {
				toastMsg("code="+code+",msg="+msg);
			}
			
			@Override
			public void onPayError(String msg) {
				toastMsg("msg="+msg);
			}
		},this);
    }


    /**
     * Unity hears only about a successful logout, through LogoutNotify. The login fields are not
     * cleared here, so GetUid keeps returning the previous user until the next successful login.
     */
    public void sdkLogout() {
        sdk.logOut(this,new LogoutCallback(){

            @Override
            public void onLogoutSuccess() {
                toastMsg("切换账号成功");
                UnitySendMessage("LogoutNotify", "Successful");
            }

            @Override
            public void onLogoutFailed() {
            }
        });
    }

    public void sdkExit() {
    }
    
    /**
     * Every role report goes through this method. The type selects the event, one of ENTERGAME,
     * CREATEROLE, LEVELUP or EXITGAME. The SDK call takes the type first and the activity second,
     * then the role values in this order.
     */
    public void sdkUploadUserInfo(int type, String roleId, String roleName, String roleLevel,
            String zoneId, String zoneName, String coins, String vipLevel){
        sdk.uploadUserInfo(type, this, roleId, roleName, roleLevel, zoneId,
                zoneName, coins, vipLevel);
    }
    
    public void Init(String gameVersion) {
        runOnUiThread(new Runnable() {
        	
            @Override
            public void run() {
            	
            }
        });
    }
    
    /**
     * userName and password are not passed on. Only the SDK login flow is started, on the UI
     * thread.
     */
    public void Login(final String userName, final String password) {
    	
        runOnUiThread(new Runnable() {
        	
            @Override
            public void run() {
            	sdkLogin();
            }
        });
    }
    
    public void SwitchAccount() {
    	
    }
    
    public void QuickLogin() {
    	
    }
    
    public void BindAccount(final String userName, final String password) {
    	
    }
    
    public void ModifyPassword(final String newPassword) {

    }
    
    public String GetUid() {
    	//DeepSea SDK
    	return userId;
    }
    
    public String GetUserName() {
    	//DeepSea SDK
    	return userName;
    }
    
    public String GetGameKey() {
    	return gameKey;
    }
    
    public String GetChannelId() {
    	//渠道Id
    	return channelId;
    }
    
    public String GetSdkUid() {
    	return sdkUid;
    }
    
    /**
     * The result joins timeStamp and token with "|". For example, "123" and "abc" give "123|abc",
     * and before login the result is just "|".
     */
    public String GetToken() {
    	return timeStamp + "|" + token;
    }
    
    /**
     * The device id is read only while the cached value is null or empty. If the telephony service
     * returns null, the next call therefore tries again.
     */
    public String GetImei() {
    	
    	if ((mImei == null) || (mImei.isEmpty())) {
    		TelephonyManager telephonyManager = (TelephonyManager) mSelf.getSystemService(Context.TELEPHONY_SERVICE);
    		mImei = telephonyManager.getDeviceId();
    	}
    	
    	return mImei;
    }
    
    /**
     * The result is an empty string when there is no Wi-Fi service, no connection info or no MAC
     * address, and never null.
     */
    public String GetMacAddress() {
       return getLocalMacAddress();
    }
    
    public String GetOsVersion() {
   	    return Build.VERSION.RELEASE;
    }
    
    public void RegAccount(final String userName, final String password) {
    	
    }
    
    /**
     * The logout is posted to the UI thread, and the callbacks of sdkLogout report the outcome
     * back to Unity.
     */
    public void Logout() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	sdkLogout();
            }
        });
    }
    
    public void EnterPlatformCenter() {
    	
    }
    
    public void EnterUserCenter() {
    	
    }
    
    /**
     * A missing key throws at that key, so fields read before it are updated and later ones keep
     * their earlier values. sdkPay is posted whatever the outcome, with the values the fields hold
     * when this call returns.
     */
    public void AsyncRecharge(String jsonData) {
        //parse Json
        try {
            // Malformed JSON throws here, before any field is assigned. The payment is then posted
            // with every field still holding its value from earlier calls, or null if it was never
            // set.
            JSONObject dataJson = new JSONObject(jsonData);
            
            currOrderId = dataJson.getString("orderId"); 
            currGoodId = dataJson.getString("goodId");
            currServerId = dataJson.getString("serverId");
            currServerName = dataJson.getString("serverName");
            
            currUid = dataJson.getString("userId");
            currRoleId = dataJson.getString("roleId");
            currRoleLv = dataJson.getString("roleLv");
            currRoleName = dataJson.getString("roleName");
            currGameVersion = dataJson.getString("gameVer");
            currPrice = dataJson.getString("price");
            // 额外信息
            currDescription = dataJson.getString("extraData");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    	// The order is copied here, so a later call or role report can't change it before it is paid.
    	final String orderId = currOrderId, goodId = currGoodId, serverId = currServerId, serverName = currServerName,
    			uid = currUid, roleId = currRoleId, roleLv = currRoleLv, roleName = currRoleName,
    			gameVersion = currGameVersion, price = currPrice, description = currDescription;
    	runOnUiThread(new Runnable() {
    		
            @Override
            public void run() {
            	sdkPay(orderId, goodId, serverId, serverName, uid, roleId, roleLv, roleName, gameVersion, price, description);
            }
        });
    }
    
    /**
     * Parsing and upload both run on the UI thread. The serverName key goes into currZoneName and
     * not currServerName, which only the recharge parse writes.
     */
    public void SendPlayerExtendData(String jsonData) {
    	runOnUiThread(new Runnable() {
    		
            @Override
            public void run() {
                try {
                    JSONObject dataJson = new JSONObject(jsonData);
                    currRoleId = dataJson.getString("roleId");
                    currRoleLv = dataJson.getString("roleLv");
                    currRoleName = dataJson.getString("roleName");
                    currServerId = dataJson.getString("serverId");
                    currZoneName = dataJson.getString("serverName");
                    currVipLevel = dataJson.getString("vipLv");
                    currBalance = dataJson.getString("goldLeft");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The upload runs even after a parse failure. Fields read before the missing key
                // are new, and the rest keep their earlier values.
                sdkUploadUserInfo(UploadType.ENTERGAME, currRoleId, currRoleName, currRoleLv, currServerId, currZoneName, currBalance, currVipLevel);
            }
        });
    }
    
    public void setLoginInfo(final String account, final String ext) {
    	
    }
    
    /**
     * Level, balance and VIP level are fixed at "1", "0" and "1" instead of being read from the
     * JSON. Only the id, name and server values come from the JSON.
     */
    public void CreateRole(String jsonData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //parse Json
                try {
                    JSONObject dataJson = new JSONObject(jsonData);
                    
                    currRoleId = dataJson.getString("roleId");
                    currRoleLv = "1";
                    currRoleName = dataJson.getString("roleName");
                    currServerId = dataJson.getString("serverId");
                    currZoneName = dataJson.getString("serverName");
                    currBalance = "0";
                    currVipLevel = "1";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sdkUploadUserInfo(UploadType.CREATEROLE, currRoleId, currRoleName, currRoleLv, currServerId, currZoneName, currBalance, currVipLevel);
            }
        });
    }
    
    /**
     * Unlike the other role reports, this method parses and uploads on the caller's thread without
     * posting to the UI thread. Because goldLeft is read before vipLv, a missing goldLeft leaves
     * the VIP level at its earlier value as well.
     */
    public void RoleLevelUp(String jsonData) {
        try {
            JSONObject dataJson = new JSONObject(jsonData);
            currRoleId = dataJson.getString("roleId");
            currRoleLv = dataJson.getString("roleLv");
            currRoleName = dataJson.getString("roleName");
            currServerId = dataJson.getString("serverId");
            currZoneName = dataJson.getString("serverName");
            currBalance = dataJson.getString("goldLeft");
            currVipLevel = dataJson.getString("vipLv");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sdkUploadUserInfo(UploadType.LEVELUP, currRoleId, currRoleName, currRoleLv, currServerId, currZoneName, currBalance, currVipLevel);
    }

    public void AccessToken(final String accessToken) {
    	
    }
    
    /**
     * startActivity runs directly on the calling thread. It throws ActivityNotFoundException when
     * no installed app can view the URI.
     */
    public void OpenUrl(final String url) {
    	Uri uri = Uri.parse(url);   
     	Intent it = new Intent(Intent.ACTION_VIEW, uri);    
     	startActivity(it); 
    }
    
    /**
     * Exit from Unity is routed through onBackPressed, so it passes the SDK exit confirmation like
     * a real back press does.
     */
    public void ExitSDK () {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	onBackPressed ();
            }
        });
    }
    
    /**
     * Every notification goes to the Unity game object named "KKAndroidSdkMgr". functionName is
     * the method called on that object, and result is its single string argument.
     */
    void UnitySendMessage(String functionName, String result) {
        UnityPlayer.UnitySendMessage("KKAndroidSdkMgr", functionName, result);
    }
    
	/**
	 * A null WifiManager or null connection info is handled here, so callers never need a null
	 * check.
	 */
	private String getLocalMacAddress() {
		WifiManager wifiMgr = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		String mac = null;
		if(null != wifiInfo) {
			mac = wifiInfo.getMacAddress();
		}
		return null == mac ? "" : mac;
	}
    
	/**
	 * The SDK is told before super.onStart, and onStop likewise, while onPause and onResume call
	 * super first. Keep this order if the SDK relies on it.
	 */
	@Override
    protected void onStart() {
		sdk.sdkOnStart(this);
		printLog("MAIN", "onStart------------");
        super.onStart();
    }
  
	@Override
    protected void onStop() {
		sdk.sdkOnStop(this);
		printLog("MAIN", "onStop------------");
        super.onStop();
    }
	
	@Override
	protected void onDestroy() {
		// The SDK is released before super.onDestroy, while the activity is still valid.
		sdk.sdkOnDestroy(this);
		printLog("MAIN", "onDestroy------------");
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        printLog("MAIN", "onPause------------");
		sdk.sdkOnPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        printLog("MAIN", "onResume------------");
        sdk.sdkOnResume(this);
	}
    
	/**
	 * Every activity result is forwarded to the SDK after the superclass sees it, whatever the
	 * request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.handleResult(requestCode, resultCode, data);
	}


    /**
     * The back press goes to the SDK exit dialog, not to the superclass, which would finish the
     * activity whatever the player chooses. Only when the player confirms is the exit info
     * uploaded and the activity finished. The isFinishing check stops a second finish.
     */
    @Override
    public void onBackPressed() {
    	sdk.exitGame(this, new ExitCallback() {
			
			@Override
			public void onExit(boolean isContinue) {
				if(isContinue) {
					sdkUploadUserInfo(UploadType.EXITGAME, currRoleId, currRoleName, currRoleLv,
                            currServerId, currZoneName, currBalance, currVipLevel);
			        if(!MainActivity.this.isFinishing()) {
			        	MainActivity.this.finish();
			        }
				}
			}
		});

    }
    
    public void printLog(String tag, String content) {
    }

    public void toastMsg(String msg){
    }

}
