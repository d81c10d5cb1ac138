/*
 * Builds its UI in code: one VideoView as the whole content, and a MediaController anchored to it
 * for playback controls. The raw video starts at once.
 */
package com.miroza.shgdd;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the bundled test video in a VideoView with a MediaController.
 */
public class MediaControllerTestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		// An android.resource URI with the numeric resource id lets VideoView read a raw resource
		// of this package.
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.miroza_video_test));
		videoView.start();
	}
}
