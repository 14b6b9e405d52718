/*
 * Binds a list of Word rows to list items for a learning screen, reusing each row's views through
 * a ShowView holder kept in the row's tag. Every bind fills in the word, soundmark and meaning,
 * and wires the pronounce button to MediaManage.playerVoice. It then either hides the skip button
 * or sets it from the row's flag in skipList. A skip click writes the new flag to the database
 * through DBWord.skipTest, to skipList and to LearnList.skipArray at the same position, so all
 * three must cover every position in list.
 */
package com.solritra.wordsKY.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.LearnList;
import com.solritra.wordsKY.core.MediaManage;
import com.solritra.wordsKY.dao.Word;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.util.User;

import java.util.List;

public class UnitListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<Word> list;
	// 播放音频
	public MediaPlayer mediaPlayer;
	Context context;
	/**
	 * Per-position skip flags, 0 meaning not skipped and any other value skipped; when null, every
	 * row's skip button is hidden.
	 */
	List<Integer> skipList;

	// 为适配器传入一个上下文环境和要显示的数据
	public UnitListAdapter(Context context, List<Word> list,
			List<Integer> skipList) {
		// 初始化化一个布局填充器
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.skipList = skipList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShowView showView;
		// 判断当前行是否已经初始化
		if (convertView == null) {
			// 获取要显示的资源文件的布局
			convertView = inflater.inflate(R.layout.learn_list_item, null);
			// 初始化当前行
			showView = new ShowView();
			// These lookups run only for a freshly inflated row; the holder is then stored in the
			// row's tag, so recycled rows reuse these references.
			showView.tv_word = (TextView) convertView
					.findViewById(R.id.tv_word);
			showView.tv_soundmark = (TextView) convertView
					.findViewById(R.id.tv_soundmark);
			showView.tv_mean = (TextView) convertView.findViewById(R.id.tv_mean);
			// 初始化按钮控件
			showView.btn_pronounce = (Button) convertView
					.findViewById(R.id.btn_pronounce);
			// 初始化跳过按钮
			showView.btn_skip = (Button) convertView.findViewById(R.id.btn_skip);
			// 为当前行设置一些属性
			convertView.setTag(showView);
		} else {
			// 如果当前行已经存在则获取当前行的数据
			showView = (ShowView) convertView.getTag();
		}
		if (list != null) {
			final Word word = list.get(position);
			// 设置单词
			showView.tv_word.setText(word.getW_word());
			// 设置音标 和 定义
			showView.tv_soundmark.setText(word.getW_soundmark());
			// The "#" marks are removed for display; an empty meaning clears the row's meaning.
			if (!"".equals(word.getW_mean())) {
				showView.tv_mean.setText(word.getW_mean().replace("#", ""));
			} else {
				showView.tv_mean.setText("");
			}
			// Copied into a final local so the listener, replaced on each bind, plays this
			// position's word even after the row view is recycled.
			final String wordText = word.getW_word();
			showView.btn_pronounce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MediaManage.playerVoice(context, mediaPlayer, wordText);
				}
			});

			// 测试类型列表不为null
			if (skipList != null) {
				// 跳过按钮
				if (skipList.get(position) == 0) {
					// Set on every bind because a recycled row still shows the label of the row it
					// held before; a flag of 0 shows 跳过.
					showView.btn_skip.setText("跳过");
				} else {
					showView.btn_skip.setText("取消");
				}
				final int locationTag = position;
				final String skipWord = word.getW_word();
				// 给跳过按钮添加事件
				showView.btn_skip.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Button btn_skip = (Button) view;
						// The current label, not skipList, picks the direction: 跳过 stores 1 and
						// switches the label to 取消, while any other label stores 0 and switches
						// back.
						if ("跳过".equals(btn_skip.getText().toString())) {
							DBWord.skipTest(context, skipWord, User.email, 1);
							btn_skip.setText("取消");
							skipList.set(locationTag, 1);
							LearnList.skipArray[locationTag] = 1;
						} else {
							// 修改是否跳过状态
							DBWord.skipTest(context, skipWord, User.email, 0);
							btn_skip.setText("跳过");
							LearnList.skipArray[locationTag] = 0;
							skipList.set(locationTag, 0);
						}
					}
				});
			} else {
				showView.btn_skip.setVisibility(View.GONE);
			}

			// 设置音标字体
			Typeface typeface = Typeface.createFromAsset(context.getAssets(),
					"font/SEGOEUI.TTF");
			// The font is loaded from assets on every bind.
			showView.tv_soundmark.setTypeface(typeface);
		}
		return convertView;
	}

	// 定义一个静态对象用于封装其他控件
	static class ShowView {
		TextView tv_word;
		TextView tv_soundmark;
		TextView tv_mean;
		Button btn_pronounce;
		Button btn_skip;
	}
}
