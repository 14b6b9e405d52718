/*
 * An Activity subclass whose onCreate only hands off to the platform, adding no behaviour of its
 * own.
 */
package com.solritra.wordsKY.activity.view;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
