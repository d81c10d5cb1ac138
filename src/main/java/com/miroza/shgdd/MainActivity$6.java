package com.miroza.shgdd;

import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;

import com.miroza.MiroZaSDK;
import com.miroza.listener.BKListener;
import com.miroza.share.ShareType;

class MainActivity$6 implements DialogInterface.OnClickListener {
	MainActivity activity;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Shares a fixed link through the SDK, and the result is only logged. activity must be
		// assigned before a click, since it is the only context passed.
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
