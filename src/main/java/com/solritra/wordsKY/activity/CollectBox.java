/*
 * Lists the user's collected sentences from the server a page at a time and opens one in
 * SingleSentence when tapped. loadData fetches the current page of count entries on a worker
 * thread and posts SUCCEED, NO_DATA or LINK_NO_DATA to the handler, which builds the adapter and,
 * for a full page, adds a "more" footer. Tapping the footer fetches the next page and appends it
 * to the same list on the UI thread, or removes the footer when the server returns nothing. On
 * restart, the static isRefresh flag decides whether to reload from the first page.
 */
package com.solritra.wordsKY.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.adapter.CollectSentenceAdatper;
import com.solritra.wordsKY.dao.Sentence;
import com.solritra.wordsKY.net.ParameterRequest;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.util.Result;
import com.solritra.wordsKY.util.User;
import com.solritra.wordsKY.view.widget.LoadProgressDialog;

import java.util.List;

/**
 * 收藏盒-收藏页面
 */
public class CollectBox extends BaseActivity {

	private ListView listview;
	private ParameterRequest parameterRequest;
	private ProgressBar pb_loading;
	private View view_more;

	/**
	 * page is 1-based and count is the page size; both are sent to the server as strings.
	 */
	private int page = 1;
	private int count = 10;

	CollectSentenceAdatper adapter;

	/**
	 * Shared by the loaders and the item click listener; more pages are appended to this same
	 * object so positions keep matching rows.
	 */
	List<Sentence> list;

	/**
	 * Checked and cleared in onRestart, so a true value causes exactly one reload.
	 */
	public static boolean isRefresh = false; // 重新显示时是否重新加载数据

	// 异步加载数据 - 界面管理
	private static final int NO_DATA = 0;
	private static final int LINK_NO_DATA = 1;
	private static final int SUCCEED = 2;
	private static final int HAS_MORE_DATA = 3;
	private static final int NO_MORE_DATA = 4;

	View.OnClickListener returnOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 初始化数据窗口
			case NO_DATA:
				Toast.makeText(CollectBox.this, "你还没有收藏句子哦！", Toast.LENGTH_LONG).show();
				// Removing the adapter empties the list view when the server reports no collected
				// sentences.
				listview.setAdapter(null);
				break;
			case LINK_NO_DATA:
				Toast.makeText(CollectBox.this, "连接服务器失败", Toast.LENGTH_LONG).show();
				break;
			case SUCCEED:
				// 数据条数等于每页条数，增加更多按钮
				if (list.size() == count) {
					listview.addFooterView(view_more);
				}
				adapter = new CollectSentenceAdatper(CollectBox.this, list);
				listview.setAdapter(adapter);
				// The footer listener is attached only after a successful first page, since it
				// appends to list and refreshes adapter.
				addMoreOnclick();
				break;
			case HAS_MORE_DATA:// 隐藏加载图标
				pb_loading.setVisibility(View.GONE);
				break;
			case NO_MORE_DATA:// 隐藏更多按钮
				view_more.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.collect_list);
		getView();
		loadData();
		AddItemOnclik();
	}

	private void getView() {
		listview = (ListView) findViewById(R.id.lv_collect);
		view_more = getLayoutInflater().inflate(R.layout.foot_more_view, null);
		pb_loading = (ProgressBar) view_more.findViewById(R.id.pb_loading);
		LoadingPrepare.setTitle(this, returnOnClick, getResources().getString(R.string.collect_box));
	}

	private void loadData() {
		parameterRequest = new ParameterRequest(this);
		final LoadProgressDialog progressDialog = new LoadProgressDialog(
				CollectBox.this);// 实例化progressDialog
		progressDialog.show();
		new Thread() {
			public void run() {
				Result result;
				result = parameterRequest.myCollect(User.email,
						String.valueOf(page), String.valueOf(count));
				progressDialog.dismiss();
				Message message = new Message();
				if (result.isLink()) {
					if (result.isResult_b()) {
						// list is replaced on each first-page load, so the click listener reads
						// from the latest result.
						list = result.getSententList();
						message.what = SUCCEED;
					} else {
						message.what = NO_DATA;
						list = null;
					}
				} else {
					message.what = LINK_NO_DATA;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	private void AddItemOnclik() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped sentence's fields are copied into the intent so SingleSentence can
				// show them.
				Sentence sentence = list.get(position);
				Intent intent = new Intent(CollectBox.this, SingleSentence.class);
				intent.putExtra("id", sentence.getId());
				intent.putExtra("english", sentence.getEnglish());
				intent.putExtra("chinese", sentence.getChinese());
				intent.putExtra("collectNum", sentence.getCollectNum());
				intent.putExtra("imgUrl", sentence.getImage());
				startActivity(intent);
			}
		});
	}

	private void addMoreOnclick() {
		view_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 正在加载图标
				pb_loading.setVisibility(View.VISIBLE);
				// The page number advances before the request, so each footer tap asks for the
				// following page.
				page++;
				new Thread(new Runnable() {
					Result result;

					public void run() {
						// 多线程执行
						result = parameterRequest.myCollect(User.email,
								String.valueOf(page), String.valueOf(count));
						if (result.isLink()) {
							if (result.isResult_b()
									&& result.getSententList() != null
									&& result.getSententList().size() > 0) {
								// 界面更新回到主线程
								runOnUiThread(new Runnable() {
									public void run() {
										// Appending in place and notifying the existing adapter
										// keeps earlier rows and scroll position.
										list.addAll(result.getSententList());
										adapter.notifyDataSetChanged();// 通知刷新
										pb_loading.setVisibility(View.GONE); // 隐藏加载图标
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										// A successful reply with no sentences, or a failed
										// result, ends paging by dropping the footer.
										listview.removeFooterView(view_more);
									}
								});
							}
						}
					}
				}).start();
			}
		});
	}

	// 再次加载数据
	protected void onRestart() {
		super.onRestart();
		if (isRefresh) {
			// The footer is removed first so the SUCCEED branch can add it again exactly once
			// after the reload.
			listview.removeFooterView(view_more);
			// The reload starts again at the first page.
			page = 1;
			loadData();
			// The item listener is attached again after the reload.
			AddItemOnclik();
			isRefresh = false;
		}
	}
}
