/*
 * Lets the user pick a difficulty level and a time budget on two wheels, then starts a UnitTest
 * over words drawn from that level. Each difficulty change queries DBWord.getNumWord for how many
 * words the level holds. Each time change converts minutes into a word count at 50 seconds per
 * word. Both listeners rewrite the on-screen texts from the shared fields diff_str, wordNum and
 * num_int, which startSiege later checks before fetching the word list.
 */
package com.solritra.wordsKY.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.data.UnitTestData;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.view.AppTheme;
import com.solritra.wordsKY.view.widget.ArrayWheelAdapter;
import com.solritra.wordsKY.view.widget.OnWheelChangedListener;
import com.solritra.wordsKY.view.widget.WheelView;

import java.util.ArrayList;

public class DifficultiesSiege extends BaseActivity implements View.OnClickListener {
	// 开始复习
	private Button btn_start;
	private WheelView wv_time;
	/**
	 * Index i on this wheel stands for 5 × (i + 1) minutes in addTimeChange, so the labels and
	 * that switch must stay in step.
	 */
	String[] time = { "5分钟", "10分钟", "15分钟", "20分钟", "25分钟", "30分钟", "35分钟",
			"40分钟" };
	private WheelView wv_diff;
	/**
	 * The wheel index (0 for A up to 4 for E) is passed directly as the level to DBWord.getNumWord
	 * and getWordList.
	 */
	String[] diff = { "难度A", "难度B", "难度C", "难度D", "难度E" };
	private TextView tv_diff;
	private TextView tv_time;
	/**
	 * 6 matches the default 5 minutes: 5 × 60 / 50 = 6.
	 */
	private int wordNum = 6;
	private int diffLoc = 0;
	String diff_str = "A";
	/**
	 * Holds the word count for the currently selected level, and startSiege gates on it.
	 */
	int num_int = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.choose_siege);
		getView();
		addDiffChange();
		addTimeChange();
		// 初始化difficulty的值
		num_int = DBWord.getNumWord(DifficultiesSiege.this, 0);
		// 显示语句
		tv_diff.setText("亲，难度  A 说明你做题错误率低于10%，该范围共 " + num_int + " 个单词");
		// The initial texts assume both wheels start at index 0, which is level A and 5 minutes.
		wordNum = getWordNum(5);// 默认5分钟 50秒一个词
		String time_show = "我们将从难度  A 中抽取 " + wordNum
				+ " 个单词供你复习。我们会根据你的答题情况调整难度。";

		tv_time.setText(time_show);
	}

	private void getView() {
		RelativeLayout llayout = (RelativeLayout) findViewById(R.id.rlayout);
		AppTheme.setBackGround(this, llayout);
		LoadingPrepare.setTitle(this, this,
				getResources().getString(R.string.model2_aporia_atfd));
		wv_diff = (WheelView) findViewById(R.id.wheelview1);
		tv_diff = (TextView) findViewById(R.id.tv_diff);
		tv_time = (TextView) findViewById(R.id.tv_time);

		btn_start = (Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(this);
		wv_diff.setVisibleItems(5);
		// Cyclic wheels wrap around, so newValue still stays within the array bounds.
		wv_diff.setCyclic(true);
		wv_diff.setAdapter(new ArrayWheelAdapter<String>(diff));
		wv_time = (WheelView) findViewById(R.id.wheelview2);
		wv_time.setVisibleItems(5);
		wv_time.setCyclic(true);
		wv_time.setAdapter(new ArrayWheelAdapter<String>(time));
	}

	// 事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			startSiege();
			break;
		case R.id.btn_return:
			DifficultiesSiege.this.finish();
			break;
		}
	}

	private void addDiffChange() {
		// Updates the level, its word count and both texts. The time text reuses the current
		// wordNum so it names the new level.
		wv_diff.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String percent = "";
				// There is no default case; an index outside 0 to 4 would keep the previous level
				// but still rebuild the texts.
				switch (newValue) {
				case 0:
					diff_str = "A";
					percent = "低于 10%";
					diffLoc = 0;
					num_int = DBWord.getNumWord(DifficultiesSiege.this, 0);
					break;
				case 1:
					diffLoc = 1;
					diff_str = "B";
					percent = "低于 25%";
					num_int = DBWord.getNumWord(DifficultiesSiege.this, 1);
					break;
				case 2:
					diffLoc = 2;
					diff_str = "C";
					percent = "低于40%";
					num_int = DBWord.getNumWord(DifficultiesSiege.this, 2);
					break;
				case 3:
					diffLoc = 3;
					diff_str = "D";
					percent = "低于 60%";
					num_int = DBWord.getNumWord(DifficultiesSiege.this, 3);
					break;

				case 4:
					diffLoc = 4;
					diff_str = "E";
					percent = "高于 60%";
					num_int = DBWord.getNumWord(DifficultiesSiege.this, 4);

				}
				String message_str = "亲，难度  " + diff_str + " 说明你做题错误率"
						+ percent + "，该范围共 " + num_int + " 个单词";
				tv_diff.setText(message_str);
				String time_show = "我们将从难度  " + diff_str + " 中抽取 " + wordNum
						+ " 个单词供你复习。我们会根据你的答题情况调整难度。";

				tv_time.setText(time_show);

			}

		});

	}

	private void addTimeChange() {

		// Only wordNum and the time text change here; the level text stays as it was.
		wv_time.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				switch (newValue) {
				case 0:
					wordNum = getWordNum(5);

					break;
				case 1:

					wordNum = getWordNum(10);
					break;
				case 2:

					wordNum = getWordNum(15);
					break;
				case 3:

					wordNum = getWordNum(20);
					break;
				case 4:
					wordNum = getWordNum(25);
					break;
				case 5:
					wordNum = getWordNum(30);
					break;
				case 6:
					wordNum = getWordNum(35);
					break;
				case 7:
					wordNum = getWordNum(40);

				}
				String time_show = "我们将从难度  " + diff_str + " 中抽取 " + wordNum
						+ " 个单词供你复习。我们会根据你的答题情况调整难度。";
				tv_time.setText(time_show);
			}

		});
	}

	/**
	 * 根据选择时间，获取单词个数
	 */
	private int getWordNum(int time_min) {
		// Word count is minutes × 60 / 50, truncated: 25 minutes gives 30 and 40 minutes gives 48.
		int single_time = 50;
		return time_min * 60 / single_time;
	}

	/**
	 * Checks that the level has at least 6 words, then that the chosen count fits in it, and only
	 * then reads the list from the database.
	 */
	private void startSiege() {
		// 6 is the smallest count any time choice produces, so a level below it cannot serve even
		// 5 minutes.
		if (num_int >= 6) {
			// For example, 40 minutes needs 48 words, so a level holding 30 is rejected with a
			// prompt to choose a shorter time.
			if (wordNum <= num_int) {
				ArrayList<String> wordList = DBWord.getWordList(
						DifficultiesSiege.this, diffLoc, wordNum);

				Intent intent = new Intent(DifficultiesSiege.this,
						UnitTest.class);
				// The DIFF_SIEGE tag tells UnitTest which mode launched it, alongside the word
				// list.
				intent.putExtra("tag", UnitTestData.DIFF_SIEGE);
				intent.putStringArrayListExtra("wordList", wordList);
				// This activity stays open beneath the test, unlike DiffOver, which finishes
				// itself.
				startActivity(intent);

			} else {
				Toast.makeText(DifficultiesSiege.this, 
						"当前单词数不够，请重新选择时间。", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(DifficultiesSiege.this, "当前难度的单词数过少，请重新选择难度。",
					Toast.LENGTH_LONG).show();
		}

	}

}
