/*
 * Lists each question of the test just taken beside the answer chosen for it. Both lists are read
 * from static fields of UnitTestData, which must be filled before this screen opens.
 */
package com.solritra.wordsKY.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.data.UnitTestData;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.adapter.TestReviewAdapter;
import com.solritra.wordsKY.operate.LoadingPrepare;

/**
 * 测试回顾：列出本次测试的每道题和所选答案
 */
public class ReviewTestResult extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_test_result);
		LoadingPrepare.setTitle(this, this, getResources().getString(R.string.test_review));
		// If either list is null, for example when the screen opens without a test having been
		// taken, the list view gets no adapter and stays empty instead of failing.
		if (UnitTestData.learnList != null && UnitTestData.alreadyTest != null) {
			ListView listview = (ListView) findViewById(R.id.listview);
			listview.setAdapter(new TestReviewAdapter(this, UnitTestData.learnList, UnitTestData.alreadyTest));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_return) {
			finish();
		}
	}
}
