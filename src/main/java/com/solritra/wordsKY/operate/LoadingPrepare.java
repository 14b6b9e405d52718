/*
 * Fills in the title bar found under id fin in the current activity's layout. setTitle expects
 * that view to be a RelativeLayout with a return button, and setTitleNoReturn expects a
 * LinearLayout without one.
 */
package com.solritra.wordsKY.operate;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solritra.wordsKY.R;

public class LoadingPrepare {

	public static void setTitle(Activity ac, View.OnClickListener cl, String title) {
		// If the layout's fin view is not a RelativeLayout, this cast throws ClassCastException.
		RelativeLayout fl = (RelativeLayout) ac.findViewById(R.id.fin);
		TextView tv_title = (TextView) fl.findViewById(R.id.tv_title);
		tv_title.setText(title);
		Button btn_return = (Button) fl.findViewById(R.id.btn_return);
		btn_return.setOnClickListener(cl);
	}

	public static void setTitleNoReturn(Activity ac, String title) {
		// This cast needs fin to be a LinearLayout, the opposite of setTitle, so each method fits
		// only its own layout.
		LinearLayout fl = (LinearLayout) ac.findViewById(R.id.fin);
		TextView tv_title = (TextView) fl.findViewById(R.id.tv_title);
		tv_title.setText(title);
	}

}
