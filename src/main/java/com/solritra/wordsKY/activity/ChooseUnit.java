/*
 * Shows the units as a grid, lets the user open an unlocked one for study, and offers a button to
 * continue with the current unit. loadUnitList checks the SD card, reads the user's unit list from
 * LocalDB on a worker thread and posts LOADING_DONE so the handler builds the UnitAdapter on the
 * main thread. onRestart repeats the load, so returning to this screen shows fresh lock states.
 * Both paths into LearnList pass the chosen unit through the static UnitTestData.unit rather than
 * through the intent.
 */
package com.solritra.wordsKY.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.data.UnitTestData;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.adapter.UnitAdapter;
import com.solritra.wordsKY.core.Judge;
import com.solritra.wordsKY.dao.Unit;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.db.LocalDB;
import com.solritra.wordsKY.ifs.LoadingFinal;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.util.User;

import java.util.List;

public class ChooseUnit extends BaseActivity implements View.OnClickListener {
	
	private GridView gridView;
	private Button btn_keepRecite;			//继续记单词按钮
	/**
	 * Written by the worker thread, then read by the handler and by the grid's click listener,
	 * whose positions index into it.
	 */
	private List<Unit> unitList;
	
	//开始背单词
	View.OnClickListener keepRecite = new View.OnClickListener() {
		public void onClick(View v) {
			// 开始背单词
			if (UnitTestData.unit == 0) {
				// A value of 0 means no unit was chosen or it was cleared, so the user's stored
				// unit is used instead.
				UnitTestData.unit = DBWord.getUnit(ChooseUnit.this, User.email);
			}
			Intent intent = new Intent(ChooseUnit.this,
					LearnList.class);
			startActivity(intent);
		}
	};
	
	/**
	 * LOADING_DONE arrives after the worker thread loads unitList; a null list shows a "no data"
	 * toast instead of an adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LoadingFinal.LOADING_DONE:
				if (unitList != null) {
					UnitAdapter adapter = new UnitAdapter(ChooseUnit.this, unitList);
					gridView.setAdapter(adapter);
				}else {
					Toast.makeText(ChooseUnit.this, "当前没有数据", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.choose_unit);
		loadView();
		LoadingPrepare.setTitle(this, this, getResources().getString(R.string.choose_unit));
		loadUnitList();
	}


	private void loadView() {
		gridView = (GridView) findViewById(R.id.gridview);
		btn_keepRecite = (Button) findViewById(R.id.btn_keep_recite);
		btn_keepRecite.setOnClickListener(keepRecite);

		gridView.setOnItemClickListener(new OnItemOnclik());

	}

	// 加载单元列表
	private void loadUnitList() {
		// Without an SD card nothing is loaded and the grid keeps whatever adapter it had.
		if (Judge.sdcard()) {
			// 加载数据
			final ProgressDialog pd = new ProgressDialog(ChooseUnit.this);
			pd.setMessage("数据加载中...");
			pd.show();
			new Thread() {
				public void run() {
					unitList = LocalDB.getUnitList(ChooseUnit.this, User.email);
					pd.dismiss();
					handler.sendEmptyMessage(LoadingFinal.LOADING_DONE);
				}
			}.start();

		} else {
			Toast.makeText(ChooseUnit.this, "SD卡不可用！", Toast.LENGTH_LONG).show();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return: // 返回
			finish();
			break;
		}
	}
	
	// 再次加载数据
	protected void onRestart() {
		super.onRestart();
		loadUnitList();
	}
	
	class OnItemOnclik implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) { // position -> 单元数

			// Locked units do not open LearnList; they show a centered custom toast built from
			// my_toast instead.
			if (unitList.get(position).isOpen() == true) {
				Intent intent = new Intent(ChooseUnit.this, LearnList.class);
				// Position 0 is unit 1, position 4 is unit 5.
				UnitTestData.unit = position + 1; // 单元数和 position 差一个单位
				startActivity(intent);
			} else {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.my_toast, null);

				Toast toast = new Toast(getApplicationContext());

				toast.setView(layout);

				TextView tv = (TextView) layout.findViewById(R.id.tv_toast_info);
				tv.setText("亲，最新解锁单元闯关正确率还未达到60%哦");

				toast.setGravity(Gravity.CENTER, 0, 0);

				toast.setDuration(500);
				toast.show();
			}
		}
	}
}
