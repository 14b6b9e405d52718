/*
 * Shows one sentence passed in through the launching Intent: its English and Chinese text, a
 * collect count, and an image read from a local cache file or else loaded asynchronously from the
 * server. The collect button starts a background thread that asks the server to collect or
 * uncollect the sentence. That thread reports back through handler, which on the main thread shows
 * a toast, swaps the star icon and flips isCollect. The Intent is kept in the intent field because
 * collectSentence reads its "id" extra later.
 */
package com.solritra.wordsKY.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.core.AsyncImageLoader;
import com.solritra.wordsKY.core.DesUtils;
import com.solritra.wordsKY.net.ParameterRequest;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.util.AlertMsg;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.Result;
import com.solritra.wordsKY.util.UrlPath;
import com.solritra.wordsKY.util.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SingleSentence extends BaseActivity implements View.OnClickListener {

	private Button btn_error, btn_collect, btn_last, btn_next;
	private TextView tv_english, tv_chinese, tv_collectNum;
	private ImageView imgv_img;
	/**
	 * Chooses the flag sent to the server, "1" when true and "0" when false; it changes only after
	 * a reported success, so a failed request leaves it as it was.
	 */
	private boolean isCollect = true;
	private ProgressBar pb_progress;
	/**
	 * Static, so every instance of the activity shares it; it is copied into arg1 of the success
	 * message.
	 */
	private static int page = 1;
	private final int IMG_GONE = 20;
	Intent intent;

	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	ParameterRequest parameterRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.single_sentence);
		setView();
		// Must exist before any collect click, since the thread in collectSentence calls it.
		parameterRequest = new ParameterRequest(this);
		getData();

	}

	private void setView() {
		btn_error = (Button) findViewById(R.id.btn_error);
		btn_collect = (Button) findViewById(R.id.btn_collect);
		btn_last = (Button) findViewById(R.id.btn_last_sentence);
		btn_next = (Button) findViewById(R.id.btn_next_sentence);

		tv_english = (TextView) findViewById(R.id.tv_english);
		tv_chinese = (TextView) findViewById(R.id.tv_chinese);
		tv_collectNum = (TextView) findViewById(R.id.tv_collect_num);
		imgv_img = (ImageView) findViewById(R.id.iv_img);
		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);

		LinearLayout lay = (LinearLayout) findViewById(R.id.layout_botom);
		lay.setVisibility(View.GONE);// 隐藏底部

		btn_collect.setVisibility(View.VISIBLE);// 显示收藏按钮
		btn_collect.setBackgroundResource(R.drawable.star_collect);

		LoadingPrepare.setTitle(this, this, this.getResources().getString(
				R.string.sentenceDetail));
		btn_error.setOnClickListener(this);
		btn_collect.setOnClickListener(this);
		btn_last.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	// 获取数据
	private void getData() {
		intent = getIntent();
		String english = intent.getStringExtra("english");
		String chinese = intent.getStringExtra("chinese");
		String collectNum = intent.getStringExtra("collectNum");
		String imgUrl = intent.getStringExtra("imgUrl");

		tv_english.setText(english);
		tv_chinese.setText(chinese);
		tv_collectNum.setText("收藏" + collectNum + "次");

		// 先加载本地图片
		String localImageName = DesUtils.MD5(imgUrl) + ".data";
		// The cache name is the MD5 of the relative image URL plus ".data", so a given URL maps to
		// one file under FilePath.CACHE.
		File file = new File(FilePath.CACHE + localImageName);
		if (file.exists()) {
			try {
				FileInputStream fs = new FileInputStream(file);
				// If the file cannot be decoded, decodeStream returns null and the view is given
				// no bitmap.
				Bitmap bitmap = BitmapFactory.decodeStream(fs);
				imgv_img.setImageBitmap(bitmap);
				fs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else { // 本地没有图片则从网络加载
			// The server's image path, relative to UrlPath.url.
			setViewImage(imgv_img, imgUrl);
		}
	}

	/**
	 * The loader is given the full address UrlPath.url + url; the callback sets the drawable only
	 * when it is non-null with an intrinsic width above 0, so a missing or zero-width image leaves
	 * the view as it was.
	 */
	public void setViewImage(final ImageView v, String url) {
		// 异步加载图片
		imageLoader.loadDrawable(UrlPath.url + url,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageDrawable != null) {
							int w = imageDrawable.getIntrinsicWidth();
							if (w > 0) {
								v.setImageDrawable(imageDrawable);
							}

						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only btn_return and btn_collect are acted on; any other id falls through the switch and
		// does nothing.
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_collect:
			collectSentence();
			break;
		}
	}

	/**
	 * 收藏句子
	 */

	private void collectSentence() {

		// Set before the email check, so CollectBox is marked for refresh even when no request is
		// sent.
		CollectBox.isRefresh = true;
		// With an empty User.email the request is skipped without any toast.
		if (!"".equals(User.email)) {
			// The network call runs off the main thread, and its outcome comes back only as
			// handler messages, because views must be changed on the main thread.
			new Thread() {

				public void run() {

					Result r;
					if (isCollect) {
						r = parameterRequest.collectSentence(User.email,
								intent.getStringExtra("id"), "1");
					}

					else {
						r = parameterRequest.collectSentence(User.email,
								intent.getStringExtra("id"), "0");
					}

					// When there is no connection, LINK_FAILE says so.
					if (r.isLink()) {
						// A connection that returns a false result reports FAILE_COLLECT; only a
						// true result sends SUECCED_COLLECT, with page in arg1.
						if (r.isResult_b()) {
							Message message = new Message();
							message.what = AlertMsg.SUECCED_COLLECT;
							message.arg1 = page;
							handler.sendMessage(message);// 更新收藏状态
						} else {
							handler.sendEmptyMessage(AlertMsg.FAILE_COLLECT);// 收藏失败，请重试
						}
					} else {
						handler.sendEmptyMessage(AlertMsg.LINK_FAILE);
					}
				}
			}.start();

		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; LINK_FAILE,
	 * NO_DATA, SUECCED, FAILE and EMPTY only show a toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case IMG_GONE:
				pb_progress.setVisibility(View.GONE);
				break;

			case AlertMsg.LINK_FAILE:
				Toast.makeText(SingleSentence.this, "网络连接失败，请重试！",
						Toast.LENGTH_LONG).show();
				break;

			case AlertMsg.NO_DATA:
				Toast.makeText(SingleSentence.this, "当前没有数据！",
						Toast.LENGTH_LONG).show();
				break;

			case AlertMsg.SUECCED:
				Toast.makeText(SingleSentence.this, "提交成功，感谢您对我们的支持。",
						Toast.LENGTH_LONG).show();
				break;

			case AlertMsg.FAILE:
				Toast.makeText(SingleSentence.this, "纠错失败，请重试。",
						Toast.LENGTH_LONG).show();
				break;

			case AlertMsg.EMPTY:
				Toast.makeText(SingleSentence.this, "请输入纠错内容！",
						Toast.LENGTH_LONG).show();
				break;

			case AlertMsg.SUECCED_COLLECT:

				// The toast and icon are chosen from isCollect before it is flipped below: false
				// gives the success toast and star_collect, true gives the cancel toast and
				// star_normal.
				if (!isCollect) {
					Toast.makeText(SingleSentence.this, "收藏成功！",
							Toast.LENGTH_LONG).show();
					btn_collect.setBackgroundResource(R.drawable.star_collect);
				} else {
					Toast.makeText(SingleSentence.this, "已取消收藏！",
							Toast.LENGTH_LONG).show();
					btn_collect.setBackgroundResource(R.drawable.star_normal);
				}
				// Flipped only here, after a success, so the next click sends the other flag.
				if (isCollect) {
					isCollect = false;
				} else {
					isCollect = true;
				}
				break;

			case AlertMsg.FAILE_COLLECT:
				Toast.makeText(SingleSentence.this, "收藏失败，请重试！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
