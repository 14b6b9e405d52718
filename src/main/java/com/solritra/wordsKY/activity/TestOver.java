/*
 * Scores a finished unit test held in UnitTestData and shows the result. showTestResult runs on a
 * background thread behind a progress dialog, comparing each LearnItem with the answer stored
 * under its index. It then posts one of four codes to handler, chosen by whether User.email is
 * non-empty and whether the score reaches 60. For a logged-in pass it also writes statistics and
 * progress through DBWord, and handler's OPEN case calls synchroProgress, which uploads the
 * completed unit and stores the upload outcome with DBWord.doneUnit. Words answered wrongly by a
 * logged-in user are marked through updateDifficulty.
 */
package com.solritra.wordsKY.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.solritra.wordsKY.core.Judge;
import com.solritra.wordsKY.core.TimeManage;
import com.solritra.wordsKY.dao.LearnItem;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.net.ParameterRequest;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.util.Result;
import com.solritra.wordsKY.util.User;
import com.solritra.wordsKY.view.AppTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TestOver extends BaseActivity implements View.OnClickListener {
	private final String tag = "TestOver-->";

	private Button btn_review, btn_done;
	private ImageView iv_img;
	private TextView tv_title;

	/**
	 * Result codes for handler: OPEN and CLOSE are a logged-in pass and fail, and the DONT_LOGIN
	 * codes are the same outcomes with an empty email.
	 */
	private static final int OPEN = 1;
	private static final int CLOSE = 0;
	private static final int DONT_LOGIN_OPEN = 3;
	private static final int DONT_LOGIN_COLSE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);

		setContentView(R.layout.test_over);
		getView();
		LoadingPrepare.setTitleNoReturn(TestOver.this,
				this.getResources().getString(R.string.testResult));
		showTestResult();

	}

	private void getView() {
		iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_title = (TextView) findViewById(R.id.tv_title_alert);
		btn_review = (Button) findViewById(R.id.btn_review);
		btn_done = (Button) findViewById(R.id.btn_done);

		btn_review.setOnClickListener(this);
		btn_done.setOnClickListener(this);

		LinearLayout ll = (LinearLayout) findViewById(R.id.llayout);
		AppTheme.setBackGround(TestOver.this, ll);

	}

	// 显示测试结果
	private void showTestResult() {
		

		// Shown before the thread starts; the thread dismisses it on both of its branches below.
		final ProgressDialog pd = new ProgressDialog(TestOver.this);
		pd.setMessage("正在计算结果...");
		pd.show();
		new Thread() {
			public void run() {
				int count = 0, rightCount = 0;
				List<LearnItem> learnList = UnitTestData.learnList;
				// Keys are question indices as strings, so the answer for learnList.get(i) is
				// stored under String.valueOf(i).
				Map<String, String> alreadyTest = UnitTestData.alreadyTest;

				List<String> addDiff = new ArrayList<String>();// 保存错词
				if (learnList != null && alreadyTest != null) {

					count = learnList.size();
					for (int i = 0; i < learnList.size(); i++) {
						boolean right = false;
						Log.i("tag",tag+"做题类型:"+learnList.get(i).getType());
						Log.i("tag",tag+"实际做题情况:"+alreadyTest.get(String.valueOf(i)));
						// Answers that are empty, "5" or "6" are skipped: not scored and not added
						// to the wrong-word list, but still counted in count, so they lower the
						// percentage. A missing (null) answer is skipped the same way.
						if (alreadyTest.get(String.valueOf(i)) != null
								&& !"".equals(alreadyTest.get(String.valueOf(i)))
								&& !"5".equals(alreadyTest.get(String.valueOf(i)))
								&& !"6".equals(alreadyTest.get(String.valueOf(i)))) {
							
							// Types 1 to 3 parse the answer as an integer and compare it with
							// getRightItem, while type 4 compares the typed text with getWord. Any
							// other type matches no case, so right stays false and its word goes
							// on the wrong list.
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
							Log.w("tag","已学值为值空，类型："+learnList.get(i).getType());
						}

					}

					// Integer division rounds down: 7 right out of 12 gives 700 / 12 = 58, a fail.
					// When nothing is right the division is skipped and the score stays 0.
					int rightPerent = 0;
					if (rightCount != 0) {
						rightPerent = rightCount * 100 / count;
					}

					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("score", rightPerent);
					// A non-empty User.email selects OPEN or CLOSE and allows the database writes;
					// otherwise only a DONT_LOGIN code is chosen, by the same 60% line.
					if (!"".equals(User.email)) {
						if (rightPerent >= 60) {
							message.what = OPEN;
							// The increase is rightCount / 4 rounded up: 9 right gives 2 + 1 = 3,
							// and 8 right gives 2.
							int master_int = rightCount / 4;// 增长单词量
							int learn_num_int;

							if (rightCount % 4 != 0) {
								learn_num_int = master_int + 1;
							} else {
								learn_num_int = master_int;
							}

							// Statistics are added only when the tested unit is at or beyond the
							// unit stored for the user, so retaking an earlier unit adds nothing.
							if (UnitTestData.unit >= DBWord.getUnit(
									TestOver.this, User.email)) {
								DBWord.LearnStatistics(TestOver.this,
										User.email, String.valueOf(learn_num_int),0);
							}

							// Unit 0 is skipped; any other unit moves the stored progress to the
							// next unit.
							if (UnitTestData.unit != 0) {
								DBWord.updateLearnProgress(TestOver.this,User.email,UnitTestData.unit+1);
							}

						} else {
							message.what = CLOSE;

						}
					} else {
						if (rightPerent >= 60) {
							message.what = DONT_LOGIN_OPEN;
						} else {
							message.what = DONT_LOGIN_COLSE;
						}
					}
					// The bundle carries the percentage as "score" for every code, and handler
					// reads it before switching.
					pd.dismiss();
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					// Without test data no message is sent, so the image and title stay as the
					// layout set them.
					pd.dismiss();
				}
				// Runs after the result is posted, still on the worker thread; addDiff stays empty
				// when the data was missing, so nothing is written then.
				if (User.email!=null&&!"".equals(User.email)&& addDiff!=null&&addDiff.size()>0) {
					//更新为错误单词
					DBWord.updateDifficulty(TestOver.this, addDiff, User.email, 1.0, 0);
				}

			};
		}.start();

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			// Only OPEN calls synchroProgress, so the upload happens only after a logged-in pass.
			int score = bundle.getInt("score");
			switch (msg.what) {

			case OPEN:
				iv_img.setImageResource(R.drawable.icon_succes);
				tv_title.setText("矮油，你太棒了！\n" + "正确率 " + score + "%\n"
						+ "下一关的大门已经为你打开");
				synchroProgress();
				break;
			case CLOSE:
				iv_img.setImageResource(R.drawable.icon_lose);
				tv_title.setText("呐你，发挥失常了？\n" + "正确率 " + score + "%\n"
						+ "下一关的大门木有打开！\n" + "亲，快抓紧时间复习哦！");
				break;
			case DONT_LOGIN_OPEN:
				iv_img.setImageResource(R.drawable.icon_succes);
				tv_title.setText("矮油，你太棒了！\n" + "正确率 " + score + "%\n"
						+ "，但是抱歉不能为打下关的大门，请先登录哦！ ");
				break;
			case DONT_LOGIN_COLSE:
				iv_img.setImageResource(R.drawable.icon_lose);
				tv_title.setText("矮油，还需要努力哦！\n" + "正确率 " + score + "%\n"
						+ "，登录可以保存存你的学习记录哦！ ");
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_done:
			// Clears the shared test data before closing, so a later showTestResult finds no
			// learnList unless a new test fills it.
			UnitTestData.learnList = null;// 清空本次测试数据
			UnitTestData.unit=0;
			TestOver.this.finish();
			break;
		case R.id.btn_review:
			// Leaves UnitTestData as it is while opening ReviewTestResult.
			Intent intent = new Intent(TestOver.this, ReviewTestResult.class);
			startActivity(intent);
			TestOver.this.finish();
			break;
		}

	}
	
	/**
	 * Called from handler on the main thread. With a network it uploads unit + 1 with "3" and the
	 * system time; doneUnit gets 1 only when the request connects and returns a true result, and 0
	 * otherwise. Without a network, doneUnit gets 0 at once and nothing is uploaded.
	 */
	public void synchroProgress() {

		Judge mJudge = new Judge(TestOver.this);
		if (mJudge.netStatus()) { // 有网络状态，上传纪录
			// Taken now, as btn_done may reset UnitTestData.unit while the upload runs.
			final int doneUnit = UnitTestData.unit + 1;
			final ProgressDialog pd = new ProgressDialog(TestOver.this);
			pd.setMessage("数据同步中...");
			pd.show();
			new Thread() {
				public void run() {
					ParameterRequest pq = new ParameterRequest(TestOver.this);
					Result mResult = pq.UnitBreach(User.email, "3", String
							.valueOf(doneUnit), TimeManage
							.getSysTime());
					pd.dismiss();
					if (mResult.isLink()) {
						if (mResult.isResult_b()) {
							DBWord.doneUnit(TestOver.this, User.email,
									doneUnit, 1);
						} else {
							DBWord.doneUnit(TestOver.this, User.email,
									doneUnit, 0);
						}
					} else {
						DBWord.doneUnit(TestOver.this, User.email,
								doneUnit, 0);
					}

				};
			}.start();
		} else {
			DBWord.doneUnit(TestOver.this, User.email,
					UnitTestData.unit + 1, 0);
		}
	}



}
