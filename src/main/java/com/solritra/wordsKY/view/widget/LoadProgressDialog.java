/*
 * Progress dialog that shows the loading message "加载中..." as soon as it is constructed.
 */
package com.solritra.wordsKY.view.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadProgressDialog extends ProgressDialog {

	public LoadProgressDialog(Context context) {
		super(context);
		setMessage("加载中...");
	}
}
