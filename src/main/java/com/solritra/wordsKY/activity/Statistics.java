/*
 * Shows a chart of running word totals built from the current user's counts, one count per X-axis
 * date, or a toast when no count is above zero. onCreate sets the layout and title, then
 * loadingData turns the counts into cumulative strings. It picks Y-axis labels from the final
 * total through getYLable and setLable, and adds a ChartView sized to the screen.
 */
package com.solritra.wordsKY.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.core.SysInfo;
import com.solritra.wordsKY.core.TimeManage;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.util.User;
import com.solritra.wordsKY.view.widget.ChartView;

import java.util.List;

public class Statistics extends BaseActivity implements View.OnClickListener {
	// View
	private LinearLayout layout_statistics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.statistics);
		layout_statistics = (LinearLayout) findViewById(R.id.layout_statistics);
		LoadingPrepare.setTitle(
				Statistics.this,
				this,
				this.getResources().getString(R.string.model6_learn_statistics));
		loadingData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		}

	}

	// 加载统计数据
	private void loadingData() {
		// Created before the check but added to the layout only in the success branch.
		ChartView cv = new ChartView(this);
		List<Integer> numList = DBWord.getStisticsNumList(this, User.email);
		// A null or empty list, or one whose largest count is 0, leads to the toast; the size
		// check comes first because Collections.max throws on an empty list.
		if (numList != null && numList.size() > 0 && java.util.Collections.max(numList) > 0) {
			int LEN = numList.size();
			// Running sum: counts [3, 0, 5] become "3", "3", "8", so the last entry is the total
			// over the whole list.
			int temp = 0;
			String[] dataArray = new String[LEN];
			for (int i = 0; i < LEN; i++) {
				temp = temp + numList.get(i);
				dataArray[i] = String.valueOf(temp);
			}
			// The Y labels are scaled from that last running total; for example, a total of 700
			// selects step 200.
			cv.SetInfo(
					TimeManage.getXShowDateList(),
					getYLable(Integer.valueOf(dataArray[dataArray.length - 1])),
					dataArray, "近30日单词总量变化趋势", SysInfo.getPhoneWith(this),
					SysInfo.getPhoneHeight(this));
			layout_statistics.addView(cv);
		} else {
			Toast.makeText(this, "你学习时间还不够，抓紧学习哦！", Toast.LENGTH_SHORT).show();
		}

	}

	// Y轴坐标系
	private String[] getYLable(int maxNum) {
		String[] yLable = null;
		// Each range picks a step so that five labels span it, e.g. 1000 uses step 200 for
		// 200..1000. The axis is six steps high, so 300 with step 50 still fits above the top label
		// 250. Above 8000 the step stays 2000, so the labels stop at 10000 even for larger totals.
		if (maxNum <= 50) {
			yLable = setLable(10);
		} else if (maxNum <= 300) {
			yLable = setLable(50);
		} else if (maxNum <= 500) {
			yLable = setLable(100);
		} else if (maxNum <= 1000) {
			yLable = setLable(200);
		} else if (maxNum <= 2000) {
			yLable = setLable(400);
		} else if (maxNum <= 4000) {
			yLable = setLable(800);
		} else if (maxNum <= 8000) {
			yLable = setLable(1600);
		} else {
			yLable = setLable(2000);
		}
		return yLable;

	}

	// 设置坐标系刻度
	private String[] setLable(int step) {
		// Index 0 is an empty label and indices 1 to 5 hold step times 1 to 5, so step 200 gives
		// "", 200, 400, 600, 800, 1000.
		String[] temp = new String[6];
		temp[0] = "";
		for (int i = 1; i < 6; i++) {
			temp[i] = String.valueOf(step * i);
		}
		return temp;
	}

}
