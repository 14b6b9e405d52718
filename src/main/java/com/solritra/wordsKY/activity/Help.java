/*
 * Shows one page of text under a title bar, and the return button closes it. Subclasses change the
 * layout and title fields in their constructor, which runs before onCreate reads them.
 */
package com.solritra.wordsKY.activity;

import android.os.Bundle;
import android.view.View;

import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.operate.LoadingPrepare;

/**
 * 帮助：显示一页说明文字
 */
public class Help extends BaseActivity implements View.OnClickListener {
	/**
	 * Set before onCreate runs, so a subclass constructor can replace it, as About does.
	 */
	protected int layout = R.layout.help;
	protected int title = R.string.help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		LoadingPrepare.setTitle(this, this, getResources().getString(title));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_return) {
			finish();
		}
	}
}
