/*
 * Scores the answers from an already-learned-words check and shows the percentage with a win or
 * lose icon. onCreate wires the views, then starts a worker thread that compares each LearnItem in
 * the static UnitTestData.learnList with the answer stored under its index in
 * UnitTestData.alreadyTest. The thread sends one message whose what is SUCCEED or FALE and whose
 * bundle carries the score; the handler sets the icon and the text. Pressing done clears the
 * shared learnList and unit before finishing.
 */
package com.solritra.wordsKY.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.view.AppTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已学单词抽查答案页面
 */
public class AlreadySelectOver extends BaseActivity implements View.OnClickListener {

	private Button btn_review;
	private Button btn_done;
	private ImageView iv_img;
	private TextView tv_title;

	/**
	 * Message codes posted by the scoring thread; they pick the icon only, the score text is shown
	 * for both.
	 */
	private static final int SUCCEED = 1;
	private static final int FALE = 0;

	// 界面管理
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FALE:
				iv_img.setImageResource(R.drawable.icon_lose);
				break;
			case SUCCEED:
				iv_img.setImageResource(R.drawable.icon_succes);
				break;
			}
			// The percentage comes from the bundle set by the worker, not from msg.arg fields.
			tv_title.setText("亲，你本次复习正确率" + msg.getData().getInt("score")
					+ "%。常来抽查已学习的单词，有利于抵抗遗忘哦~");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.test_over);
		getView();
		LoadingPrepare.setTitleNoReturn(this, getResources().getString(
				R.string.siegeResult));
		showTestResult();
	}

	// 获取控件
	private void getView() {

		// 设置背景
		iv_img = (ImageView) this.findViewById(R.id.iv_img);
		tv_title = (TextView) this.findViewById(R.id.tv_title_alert);
		btn_review = (Button) this.findViewById(R.id.btn_review);
		btn_done = (Button) this.findViewById(R.id.btn_done);
		LinearLayout llayout = (LinearLayout) this.findViewById(R.id.llayout);
		AppTheme.setBackGround(this, llayout);
		btn_review.setOnClickListener(this);
		btn_done.setOnClickListener(this);

		// This screen only offers the done button.
		btn_review.setVisibility(Button.GONE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			// 清除用户选择
			UnitTestData.learnList = null;
			// Resetting unit to 0 makes ChooseUnit's continue button look the user's unit up in
			// DBWord again.
			UnitTestData.unit = 0;
			finish();
			break;
		}
	}

	// 展示测试结果
	private void showTestResult() {

		// 加载数据
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在计算结果...");
		pd.show();

		new Thread() {
			public void run() {
				// Reads the answers kept in static UnitTestData by the test screen; if either is
				// null the thread closes the dialog and returns, posting nothing.
				List<LearnItem> learnList = UnitTestData.learnList;
				Map<String, String> alreadyTest = UnitTestData.alreadyTest;
				List<String> addDiff = new ArrayList<String>();
				int count;
				if (learnList != null && alreadyTest != null) {
					count = learnList.size();
				} else {
					pd.dismiss();
					return;
				}
				int rightCount = 0;
				boolean right;

				// Answers are keyed by the item's index as a string, so "0" belongs to the first
				// LearnItem.
				for (int i = 0; i < learnList.size(); i++) {

					right = false;
					// An empty answer is neither counted right nor added to addDiff, yet it still
					// counts in the denominator count.
					if (!"".equals(alreadyTest.get(String.valueOf(i)))) {

						// Types 1 to 3 compare the chosen option number with getRightItem; type 4
						// compares the spelled text with the word using exact, case-sensitive
						// equals. Any other type leaves right false, so the word goes to addDiff.
						switch (learnList.get(i).getType()) {
						case 1:
							if (Integer.valueOf(alreadyTest.get(String
									.valueOf(i))) == learnList.get(i)
									.getRightItem()) {
								rightCount++;
								right = true;
							}
							break;
						case 2:
							if (Integer.valueOf(alreadyTest.get(String
									.valueOf(i))) == learnList.get(i)
									.getRightItem()) {
								rightCount++;
								right = true;
							}
							break;
						case 3:
							if (Integer.valueOf(alreadyTest.get(String
									.valueOf(i))) == learnList.get(i)
									.getRightItem()) {
								rightCount++;
								right = true;
							}
							break;
						// 比对拼写的单词
						case 4:
							if (learnList.get(i).getWord()
									.equals(alreadyTest.get(String.valueOf(i)))) {
								rightCount++;
								right = true;
							}
							break;
						}
						if (!right) {
							addDiff.add(learnList.get(i).getWord());
						}
					} else {
						Log.e("tag",
								"已学值为值空，类型：" + learnList.get(i).getType());
					}
				}

				int rightPerent;
				// When nothing is right, including an empty list, the division is skipped, so
				// count 0 never divides.
				if (rightCount == 0) {
					rightPerent = 0;
				} else {
					// Integer division truncates: 7 right of 9 gives 700/9 = 77, which is a
					// success; 5 of 9 gives 55, a loss.
					rightPerent = (rightCount * 100) / count;
				}

				Message message = new Message();
				Bundle bundle = new Bundle();

				bundle.putInt("score", rightPerent);
				// 本次闯关成功条件-正确率超过60%
				if (rightPerent >= 60) {
					message.what = SUCCEED;
				} else {
					message.what = FALE;
				}
				pd.dismiss();
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}.start();
	}
}
