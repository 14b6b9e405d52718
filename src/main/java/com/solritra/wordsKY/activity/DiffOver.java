/*
 * Grades a finished siege test from the shared static UnitTestData and shows the result screen.
 * updateDiff walks learnList, looks up each answer in alreadyTest under its list index as a
 * string, and sorts words into right and wrong lists. It then shows a success or lose icon based
 * on the percentage right and writes both lists back through DBWord.updateDifficulty. The done
 * button clears the shared test data, while the review button opens ReviewTestResult and leaves
 * that data in place.
 */
package com.solritra.wordsKY.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.data.UnitTestData;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.dao.LearnItem;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.util.User;
import com.solritra.wordsKY.view.AppTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiffOver extends BaseActivity implements View.OnClickListener {
	private ImageView iv_img;
	private TextView tv_title;
	private Button btn_review;
	private Button btn_done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.test_over);
		getView();
		LoadingPrepare.setTitleNoReturn(this, getResources().getString(
				R.string.siegeResult));
		tv_title.setText("这一回你是勇士呢，还是壮士？点击回顾可查看攻城战绩");
		// Must run after getView, because scoring sets the icon on iv_img.
		updateDiff();
	}

	private void getView() {
		iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_title = (TextView) findViewById(R.id.tv_title_alert);
		btn_review = (Button) findViewById(R.id.btn_review);
		btn_done = (Button) findViewById(R.id.btn_done);
		LinearLayout llayout = (LinearLayout) findViewById(R.id.llayout);
		AppTheme.setBackGround(this, llayout);
		btn_review.setOnClickListener(this);
		btn_done.setOnClickListener(this);
	}

	/**
	 * The answer for item i is stored in alreadyTest under the key String.valueOf(i), so learnList
	 * order and answer keys must line up.
	 */
	private void updateDiff() {
		List<String> rightWordList = new ArrayList<String>();
		List<String> worngWordList = new ArrayList<String>();
		List<LearnItem> learnList = UnitTestData.learnList;
		Map<String, String> alreadyTest = UnitTestData.alreadyTest;
		// If either shared structure is null, nothing is scored: the icon keeps its layout default
		// and no difficulty is written.
		if (learnList != null && alreadyTest != null) {
			int count = learnList.size();
			int rightCount = 0;
			int rightPerent = 0;
			for (int i = 0; i < learnList.size(); i++) {
				boolean right = false;
				// An empty answer leaves right as false, so the word goes to the wrong list.
				if ("".equals(alreadyTest.get(String.valueOf(i)))) {
					// 已学值为空

					Log.e("tag", "已学值为空，类型：" + learnList.get(i).getType());
				} else {
					// Types 1 to 3 compare the chosen option number with getRightItem, and type 4
					// compares the answer text with the word itself. Any other type is counted as
					// wrong.
					switch (learnList.get(i).getType()) {
					case 1:

						if (Integer.valueOf(alreadyTest.get(String.valueOf(i))) == learnList
								.get(i).getRightItem()) {

							rightCount++;
							right = true;
						}
						break;
					case 2:

						if (Integer.valueOf(alreadyTest.get(String.valueOf(i))) == learnList
								.get(i).getRightItem()) {

							rightCount++;
							right = true;
						}
						break;
					case 3:

						if (Integer.valueOf(alreadyTest.get(String.valueOf(i))) == learnList
								.get(i).getRightItem()) {

							rightCount++;
							right = true;
						}
						break;
					case 4:

						if (learnList.get(i).getWord()
								.equals(alreadyTest.get(String.valueOf(i)))) {

							rightCount++;
							right = true;
						}
						break;

					}
				}
				// Integer division truncates the result: for example, 2 right out of 3 gives 66.
				if (rightCount != 0) {
					rightPerent = rightCount * 100 / count;
				}
				// The icon is reset on every pass, so the one left after the last item reflects
				// the whole test. With 10 items, 6 right gives 60 and success, while 5 right gives
				// 50 and lose.
				if (rightPerent >= 60) {
					iv_img.setImageResource(R.drawable.icon_succes);
				} else {
					iv_img.setImageResource(R.drawable.icon_lose);
				}
				if (right == false) {
					worngWordList.add(learnList.get(i).getWord());
				} else {
					rightWordList.add(learnList.get(i).getWord());
				}
			}
			// 修改difficulty
			if (rightWordList != null && rightWordList.size() > 0) {
				// Both calls pass the same 0.25 and differ only in the last argument: 1 for
				// correct words and 0 for wrong ones.
				DBWord.updateDifficulty(this, rightWordList, User.email, 0.25,
						1);
			}
			if (worngWordList != null && worngWordList.size() > 0) {
				DBWord.updateDifficulty(this, worngWordList, User.email, 0.25,
						0);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			// Clearing the shared data here means a later test does not reuse this list.
			UnitTestData.learnList = null;
			UnitTestData.unit = 0;
			DiffOver.this.finish();
			break;
		case R.id.btn_review:
			Intent review = new Intent(DiffOver.this,
					ReviewTestResult.class);
			// The review screen is started before this activity finishes, and UnitTestData is not
			// cleared on this path.
			startActivity(review);
			DiffOver.this.finish();
			
			// 回顾
			break;
		}
	}
}
