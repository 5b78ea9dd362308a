/*
 * Receives a push-message launch, copies its title, message and link into BaseActivity's static
 * fields, and closes at once. When this activity is alone in the top task, it opens the main
 * screen with the same bundle.
 */
package com.valletro.dzh;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;

import com.valletro.android.AppConfig;
import com.valletro.android.Util;

import java.util.List;

public class ReceiverActivity extends Activity {

	private static final String TAG = "ReceiverActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MWinner app = (MWinner) super.getApplication();

		Bundle bundle = new Bundle();
			
			// Missing extras come back as null strings, so bundle becomes null only if reading the
			// intent throws.
			try{
				
				bundle.putString("fcm_title", this.getIntent().getStringExtra("fcm_title"));
				bundle.putString("fcm_message", this.getIntent().getStringExtra("fcm_message"));
				bundle.putString("fcm_url", this.getIntent().getStringExtra("fcm_url"));
				
			}catch(Exception e){
				bundle = null;
			}	

		if (bundle == null) {

			// With no push data and no session, the login page opens.
			if (app.getSessionToken() == null) {
				Util.launchPage(this, 101, false);
			}

		} else {
			BaseActivity.pushTitle = bundle.getString("fcm_title");
			BaseActivity.pushMessage = bundle.getString("fcm_message");
			BaseActivity.pushUrl = bundle.getString("fcm_url");
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// Only the first entry, the top task, is checked.
			List<ActivityManager.RunningTaskInfo> appProcesses = activityManager
					.getRunningTasks(10);

			// Open the main screen only when this activity is the sole one in the top task
			boolean isFinished = (appProcesses.get(0).numActivities == 1
					&& appProcesses.get(0).topActivity.getClassName().equals(
							this.getClass().getName())) ? false : true;
			if (!isFinished) {
				Util.openActivity(this, AppConfig.MAIN_ACTIVITY, false,
						bundle);
			}
		}
		// Finishes in every case; it shows no layout of its own.
		this.finish();
	}
}
