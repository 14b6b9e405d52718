/*
 * Lets the user tick already-learned units and pick a test length, then builds a random word list
 * from those units and opens the unit test. onCreate loads the user's current unit into a
 * CheckUnitAdapter, and the ticked units are read from the static map, whose keys are parsed as
 * unit numbers. The start button reads that map on a worker thread, turns the chosen minutes into
 * a word count and asks LocalDB whether the units hold enough words. The worker reports back
 * through the handler, which either launches UnitTest with the list or shows a too-few-words
 * toast.
 */
package com.solritra.wordsKY.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.data.UnitTestData;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.adapter.CheckUnitAdapter;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.db.LocalDB;
import com.solritra.wordsKY.ifs.LoadingFinal;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.util.User;
import com.solritra.wordsKY.view.AppTheme;
import com.solritra.wordsKY.view.widget.ArrayWheelAdapter;
import com.solritra.wordsKY.view.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlreadySelect extends BaseActivity implements View.OnClickListener {
	
	// 已学列表
	public static Map<String, String> map = new HashMap<String, String>();
	/**
	 * Filled by the worker thread before it sends LOADING_DONE, then read by the handler to pass
	 * to UnitTest.
	 */
	private ArrayList<String> wordListArray;
	private ListView lv;
	private Button btn_begin;

	// 时间列表
	private WheelView wv_time; // y轴控件
	/**
	 * Indexed by the wheel's current item, in step with the labels in time, so both arrays must
	 * keep the same length and order.
	 */
	private int[] time_array = { 5, 10, 15, 20, 25, 30, 35 };// y轴数据
	private String[] time = { "5分钟", "10分钟", "15分钟", "20分钟", "25分钟", "30分钟",
			"35分钟" };

	/**
	 * Seconds per word: 5 minutes gives 5*60/50 = 6 words, and 35 minutes gives 2100/50 = 42
	 * words.
	 */
	private static final int singleTime = 50;// 每个单词单元测试平均做题时间
	private int unit;

	// 异步加载数据 - 界面管理
	Handler handler = new Handler() {
		// Runs on the main thread; the worker thread only posts LOADING_DONE (start the test) or
		// VOCABULARY_VERY_LITTLE (not enough words).
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LoadingFinal.LOADING_DONE:
				Intent intent = new Intent(AlreadySelect.this, UnitTest.class);
				intent.putStringArrayListExtra("wordList", wordListArray);
				intent.putExtra("tag", UnitTestData.ALREADY_SELECT);// 3代表已选单元
				startActivity(intent);
				// Finishing here means the back key from the test skips this selection screen.
				finish();
				break;
			case LoadingFinal.VOCABULARY_VERY_LITTLE:
				Toast.makeText(AlreadySelect.this, "词汇量不够哦，努力学习吧。",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.select_choose);
		LoadingPrepare.setTitle(this, this, getResources().getString(
				R.string.model3_already_learn));

		// 设置背景
		LinearLayout llayout = (LinearLayout) this.findViewById(R.id.llayout);
		AppTheme.setBackGround(this, llayout);

		lv = (ListView) findViewById(R.id.listview);
		btn_begin = (Button) findViewById(R.id.btn_begin);
		btn_begin.setOnClickListener(this);
		// 设置时间wheelView属性
		wv_time = (WheelView) this.findViewById(R.id.wv_time);
		wv_time.setVisibleItems(5);
		wv_time.setCyclic(true);
		wv_time.setAdapter(new ArrayWheelAdapter<String>(time));

		// 设置已学列表
		setData();

	}

	// 设置数据
	private void setData() {
		// The user's current unit tells the adapter how many units to list.
		unit = DBWord.getUnit(this, User.email);
		map.clear();// 新的列表从未勾选开始
		CheckUnitAdapter checkUnitAdapter = new CheckUnitAdapter(this, unit);
		lv.setAdapter(checkUnitAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_return is handled here because onCreate passes this activity to
		// LoadingPrepare.setTitle as its click listener.
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_begin: // 开始单元测试
			getUserInputInfo();
			break;
		}
	}

	// 提交用户输入的信息
	private void getUserInputInfo() {

		// The map is static; setData empties it, so it holds only this screen's ticks.
		if (map != null && map.size() > 0) {

			// 加载数据
			final ProgressDialog pd = new ProgressDialog(AlreadySelect.this);
			pd.setMessage("数据加载中...");
			pd.show();

			new Thread() {
				public void run() {
					List<Integer> list = new ArrayList<Integer>();
					// Only the keys are used, and each must parse as an integer unit number.
					Iterator<Map.Entry<String, String>> iter = map.entrySet()
							.iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();
						list.add(Integer.valueOf(entry.getKey()));
					}

					int time_int = AlreadySelect.this.time_array[AlreadySelect.this.wv_time
							.getCurrentItem()];
					int wordNum = time_int * 60 / singleTime;// 单词数
					// num is the number of words available across the ticked units; the test only
					// starts if it covers wordNum.
					int num = LocalDB.getMoreUnitNumber(
							AlreadySelect.this, list);

					// With 10 minutes (12 words) and units holding only 9 words, the else branch
					// reports too few words.
					if (wordNum <= num) {
						wordListArray = LocalDB.getRandomCount(AlreadySelect.this,
								list, wordNum);
						pd.dismiss();
						handler.sendEmptyMessage(LoadingFinal.LOADING_DONE);
					} else {
						pd.dismiss();
						handler.sendEmptyMessage(LoadingFinal.VOCABULARY_VERY_LITTLE);
					}
				}
			}.start();
		} else {
			Toast.makeText(AlreadySelect.this, "请选择要抽查的单元", Toast.LENGTH_SHORT)
					.show();
		}

	}

}
