/*
 * Shows the server's entertainment page in an embedded WebView under a title bar, and the return
 * button closes the screen.
 */
package com.solritra.wordsKY.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.util.UrlPath;

/**
 * 课外娱乐：显示服务器的娱乐页面
 */
public class Play extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		LoadingPrepare.setTitle(this, this, getResources().getString(R.string.model5_play));
		WebView webView = (WebView) findViewById(R.id.webV_index);
		// With a WebViewClient set, pages and the links followed from them load inside this
		// WebView rather than being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(UrlPath.PLAY);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_return) {
			finish();
		}
	}
}
