/*
 * Runs the app's main menu screen: a six-cell icon grid, a word-lookup box, an options menu and a
 * countdown display, each sending the user to another activity. onCreate first binds views in
 * loadingView and fills the countdown. It then creates the Judge used for network checks, builds
 * the grid from the parallel texts/images arrays and starts progress sync. Login state comes from
 * the static User.email, and the isExitApp flag decides whether onDestroy ends the whole process.
 * Sync runs on a background thread: it fetches the server's learning progress, raises local
 * progress if the server's is higher, then uploads unsubmitted breach records.
 */
package com.solritra.wordsKY.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.core.Judge;
import com.solritra.wordsKY.core.Share;
import com.solritra.wordsKY.core.TimeManage;
import com.solritra.wordsKY.dao.Breach;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.net.ParameterRequest;
import com.solritra.wordsKY.util.ConstantValues;
import com.solritra.wordsKY.util.Result;
import com.solritra.wordsKY.util.User;
import com.solritra.wordsKY.view.AppTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Words extends BaseActivity implements View.OnClickListener {
	private static final String tag = "Words-->";
	private Button btn_seachWord, btn_time1, btn_time2, btn_time3;
	private GridView gridview;
	private LinearLayout llayout;
	private EditText et_word;
	private RelativeLayout rlayout_countDown;
	private Judge judge;
	/**
	 * Parallel arrays indexed by grid position; fillMap reads both, so they must be assigned
	 * before fillMap runs, and images needs at least as many entries as texts.
	 */
	private String texts[] = null;
	private Integer images[] = null;
	/**
	 * Starts true and is cleared whenever Login is opened, so that destroying this screen on the
	 * way to Login skips System.exit in onDestroy.
	 */
	private boolean isExitApp = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this); // 捕获异常，并向服务器发送
		setContentView(R.layout.main);
		// These calls bind the fields that addCountDown, the adapter and gridViewOnclick use, so
		// they must run first.
		setTitle();
		loadingView();
		addCountDown();
		judge = new Judge(this);

		// Entry order fixes grid positions 0 to 5, which the switch in gridViewOnclick relies on.
		texts = new String[] { "单词初记", "难点攻城", "已学抽查", "每日E句", "课外娱乐", "学习统计" };
		images = new Integer[] { R.drawable.main_icon_01, R.drawable.main_icon_02, R.drawable.main_icon_03, R.drawable.main_icon_04,
				R.drawable.main_icon_05, R.drawable.main_icon_06 };
		// The from-keys must match the map keys fillMap writes; SimpleAdapter pairs them in order
		// with item_img and item_title.
		SimpleAdapter simpleAdapter = new SimpleAdapter(Words.this, fillMap(), R.layout.img_item, new String[] { "imageView", "imageTitle" },
				new int[] { R.id.item_img, R.id.item_title });
		gridview.setAdapter(simpleAdapter);
		gridViewOnclick();
		synchroLearnProgress();
	}

	private void setTitle() {
		((TextView) findViewById(R.id.llayout).findViewById(R.id.tv_title)).setText(R.string.app_name);
	}

	public List<Map<String, Object>> fillMap() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int j = texts.length;
		for (int i = 0; i < j; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("imageView", images[i]);
			map.put("imageTitle", texts[i]);
			list.add(map);
		}
		return list;
	}

	private void loadingView() {
		btn_seachWord = (Button) findViewById(R.id.btn_seach_word);
		llayout = (LinearLayout) findViewById(R.id.mainlayout);
		gridview = (GridView) findViewById(R.id.gridview);
		et_word = (EditText) findViewById(R.id.et_word);
		rlayout_countDown = (RelativeLayout) findViewById(R.id.rlayout_count_down);
		btn_time1 = (Button) findViewById(R.id.btn_time1);
		btn_time2 = (Button) findViewById(R.id.btn_time2);
		btn_time3 = (Button) findViewById(R.id.btn_time3);

		AppTheme.setBackGround(this, llayout);

		btn_seachWord.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_seach_word:
			// Emptiness is tested on the trimmed text, but the untrimmed text is what goes into
			// the bundle under "word".
			if (!"".equals(et_word.getText().toString().trim())) {
				if (judge.netStatus()) {
					Bundle bundle = new Bundle();
					bundle.putString("word", et_word.getText().toString());
					Intent intent = new Intent(Words.this, SeachWord.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(this, "当前没有可用网络。", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入查询单词", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, ConstantValues.MENU_PERSONAL, 0, R.string.personal).setIcon(R.drawable.menu_icon_my);
		menu.add(0, ConstantValues.MENU_FEEDBACK, 0, R.string.feedback).setIcon(R.drawable.menu_icon_feedback);
		menu.add(0, ConstantValues.MENU_DATA_UPDATE, 0, R.string.dataupdate).setIcon(R.drawable.menu_icon_update);
		menu.add(0, ConstantValues.MENU_SHARE, 0, R.string.share).setIcon(R.drawable.menu_icon_share);
		menu.add(0, ConstantValues.MENU_EXIT, 0, R.string.exit).setIcon(R.drawable.menu_icon_info);
		menu.add(0, ConstantValues.MENU_SETTING, 0, R.string.setting).setIcon(R.drawable.menu_icon_set);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		Intent intent;
		// The MENU_* ids are the ones added in onCreateOptionsMenu; any other id returns false so
		// the framework can handle it.
		switch (item.getItemId()) {
		// 我的
		case ConstantValues.MENU_PERSONAL:
			// Logged in means User.email is non-null and non-empty; isLogin and
			// synchroLearnProgress use the same test.
			if (User.email != null && !"".equals(User.email)) {
				intent = new Intent(this, MyInfo.class);
				startActivity(intent);
			} else {
				// Login is started here without finishing this activity, but the flag is still
				// cleared.
				isExitApp = false;
				intent = new Intent(Words.this, Login.class);
				startActivity(intent);
			}
			break;
		// 意见反馈
		case ConstantValues.MENU_FEEDBACK:
			if (judge.netStatus()) {
				intent = new Intent(Words.this, Feedback.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "当前网络不可用，请先连接网络。", Toast.LENGTH_SHORT).show();
			}
			break;
		// No check is made; this branch always shows the same toast.
		case ConstantValues.MENU_DATA_UPDATE:
			Toast.makeText(this, "当前已是最新资源", Toast.LENGTH_SHORT).show();
			break;
		// 分享
		case ConstantValues.MENU_SHARE:
			Share.shareKetangwaiApp(this);
			break;
		// 退出
		case ConstantValues.MENU_EXIT:
			exitDialog();
			break;
		case ConstantValues.MENU_SETTING:
			// 设置
			intent = new Intent(Words.this, Setting.class);
			startActivity(intent);
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}

	@Override
	protected void onRestart() {
		// The background is reapplied each time the activity restarts, so a theme change made
		// while it was stopped shows on return.
		AppTheme.setBackGround(this, llayout);
		super.onRestart();
	}

	protected void gridViewOnclick() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the clicked position: positions 1, 2 and 5 need login, 3 needs a
				// network, and 0 and 4 open their screens unconditionally.
				switch (arg2) {
				case 0:
					Intent intent = new Intent(Words.this, ChooseUnit.class);
					startActivity(intent);
					break;
				case 1:
					if (isLogin()) {
						Intent t_intent = new Intent(Words.this, DifficultiesSiege.class);
						startActivity(t_intent);
					}
					break;
				case 2:
					if (isLogin()) {
						Intent t_intent = new Intent(Words.this, AlreadySelect.class);
						startActivity(t_intent);
					}
					break;
				case 3:
					if (judge.netStatus()) {
						Intent t_intent = new Intent(Words.this, EverydayE.class);
						startActivity(t_intent);
					} else {
						Toast.makeText(Words.this, "当前没有可用网络", Toast.LENGTH_SHORT).show();
					}
					break;
				case 4: {
					Intent t_intent = new Intent(Words.this, Play.class);
					startActivity(t_intent);
					break;
				}
				case 5:
					if (isLogin()) {
						Intent t_intent = new Intent(Words.this, Statistics.class);
						startActivity(t_intent);
					}
					break;
				}
			}
		});
	}

	/**
	 * 是否登陆 如果没登陆，会跳到登陆页面。
	 */
	private boolean isLogin() {
		// When it returns false it has already shown a toast, cleared isExitApp, started Login and
		// finished this activity, so callers only need to skip their own navigation.
		boolean flag = false;
		if (User.email != null && !"".equals(User.email)) {
			flag = true;
		} else {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			isExitApp = false;
			Intent intent = new Intent(Words.this, Login.class);
			startActivity(intent);
			finish();
		}

		return flag;
	}

	private void addCountDown() {
		// Only values 0 to 999 are drawn, one digit per button. For example, 57 sets btn_time2 to
		// "5" and btn_time3 to "7" and leaves btn_time1 as it was. For 1000 or more the panel
		// shows with unchanged buttons, and a negative value hides it.
		int time = TimeManage.getSurplusTime();
		System.out.println(time);
		if (time >= 0) {
			rlayout_countDown.setVisibility(View.VISIBLE);
			if (time < 10) {
				btn_time3.setText(String.valueOf(time));
			} else if (time < 100) {
				String time_str = String.valueOf(time);
				btn_time2.setText(time_str.substring(0, 1));
				btn_time3.setText(time_str.substring(1, 2));
			} else if (time < 1000) {
				String time_str = String.valueOf(time);
				btn_time1.setText(time_str.substring(0, 1));
				btn_time2.setText(time_str.substring(1, 2));
				btn_time3.setText(time_str.substring(2, 3));
			}
		} else {
			rlayout_countDown.setVisibility(View.GONE);
		}
	}

	private void synchroLearnProgress() {
		if (User.email != null && !"".equals(User.email)) {

			final ProgressDialog progressDialog = new ProgressDialog(Words.this);
			progressDialog.setMessage("学习进度同步中...");
			progressDialog.show();

			// Network and database work run off the UI thread; the dialog is dismissed from this
			// thread as soon as the request returns, whatever the outcome.
			new Thread() {
				public void run() {
					ParameterRequest request = new ParameterRequest(Words.this);
					Result result = request.getLearnProgress(User.email, "3");
					progressDialog.dismiss();
					if (result.isLink()) {
						if (result.isResult_b()) {
							// The info string must be a decimal integer; otherwise Integer.valueOf
							// throws on this thread and the unit upload is skipped.
							int serverProgress = Integer.valueOf(result.getInfo());
							int nowProgress = DBWord.getUnit(Words.this, User.email);
							// Local progress is only ever raised. With server 8 and local 6, 8 is
							// written; with server 4 and local 6, local stays 6.
							if (serverProgress > nowProgress) {
								DBWord.updateLearnProgress(Words.this, User.email, serverProgress);
							}
							// Runs on this same background thread, and only after the progress
							// fetch succeeded.
							synchroUnitDone();
						} else {
							Log.e("tag", tag + "得到服务器学习进度失败");
						}
					} else {
						Log.e("tag", tag + "得到服务器学习进度连接失败");
					}
				}
			}.start();
		}
	}

	/**
	 * 退出程序
	 */
	private void exitDialog() {
		new AlertDialog.Builder(Words.this).setTitle("提示！").setMessage("是否真的要退出？").setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// finish leads to onDestroy, which ends the process unless isExitApp was cleared
				// earlier.
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setCancelable(false).create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Terminates the whole process, not just this activity, after asking the runtime to run
		// finalizers on exit.
		if (isExitApp) {
			System.runFinalizersOnExit(true);
			System.exit(0);
		}
	}

	/**
	 * 获取数据库未提交服务器的提交信息并上传
	 */
	private void synchroUnitDone() {
		// Called from the sync thread, so these requests stay off the UI thread. Each record is
		// sent on its own, and only those with both a link and a true result are marked submitted;
		// failed ones stay pending for the next sync.
		List<Breach> bList = DBWord.getNoSubmitInfo(this, User.email);
		Result result;
		if (bList != null && bList.size() > 0) {
			for (int i = 0; i < bList.size(); i++) {
				result = new ParameterRequest(this).UnitBreach(User.email, "3", bList.get(i).getV_unit(), bList.get(i).getB_time());
				if (result.isLink() && result.isResult_b()) {
					DBWord.updateSingleSubmitStatus(this, bList.get(i).getB_id());
				}
			}
		}
	}

}
