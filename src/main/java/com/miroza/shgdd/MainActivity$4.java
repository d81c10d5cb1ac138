package com.miroza.shgdd;

import android.content.DialogInterface;

import com.miroza.share.ShareType;

class MainActivity$4 implements DialogInterface.OnClickListener {
	MainActivity activity;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// activity must be assigned before a click. This shares the bundled video.
		activity.shareFile( ShareType.VIDEO);
		
	}
}
