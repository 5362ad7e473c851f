/*
 * Launch screen. On a device that ScreenUtils.isPad reports as a tablet it shows only a notice
 * whose Close button finishes the activity. Otherwise it plays the bundled intro video and, when
 * the video ends or fails to start, opens TabActivity. Releasing Back here calls the application's
 * exitApp.
 */
package com.gt.citic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.gt.citic.CiticApplication;
import com.gt.citic.R;
import com.gt.citic.util.ScreenUtils;

public class SplashActivity extends Activity {
	
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (ScreenUtils.isPad(this)) { // 如果是平板电脑，则显示对话框,并点击关闭，程序自动关闭
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("application not support pad");
			builder.setNegativeButton(getString(R.string.common_close), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SplashActivity.this.finish();
				}
			});
			builder.create().show();
		}else {
			setContentView(R.layout.page_splash);
			playVideo();
		}
	}

	private void playVideo() {
		
		videoView = (VideoView) findViewById(R.id.page_splash_videoview);
		
	    try{
			// The android.resource URI points at the raw video by its resource id inside this
			// package.
			String uri = "android.resource://" + getPackageName() + "/" + R.raw.start2;
			videoView.setVideoURI(Uri.parse(uri));
			videoView.requestFocus();
			videoView.bringToFront();
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
				@Override
				public void onCompletion(MediaPlayer mp) {
					goToTabActivity();
				}
			});
			videoView.start();
	    
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    	// Any exception while setting up the video skips it, so the user still reaches
	    	// TabActivity.
	    	goToTabActivity();
	    }

	}
	
	private void goToTabActivity(){
		Intent intent = new Intent(getApplicationContext(), TabActivity.class);
		startActivity(intent);
		// Finishing takes the splash off the back stack, so it is not returned to.
		finish();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((CiticApplication) getApplication()).exitApp();
		}
		return super.onKeyUp(keyCode, event);
	}

}
