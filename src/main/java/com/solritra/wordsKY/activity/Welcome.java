/*
 * Splash screen: shows the welcome layout, then after SHOW_TIME opens Login and finishes itself so
 * that Back does not return here.
 */
package com.solritra.wordsKY.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.view.BaseActivity;

/**
 * 欢迎界面，停留片刻后进入登录
 */
public class Welcome extends BaseActivity {
	/**
	 * Delay in milliseconds before moving on: 2000 ms is 2 seconds.
	 */
	private static final int SHOW_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// The Handler is created on the main thread, so the Runnable runs there once the delay has
		// passed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(Welcome.this, Login.class));
				finish();
			}
		}, SHOW_TIME);
	}
}
