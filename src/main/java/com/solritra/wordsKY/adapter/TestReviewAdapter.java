/*
 * Renders the review of a finished unit test, one row per LearnItem in learnList. alreadyTest
 * holds the user's answers keyed by row position as text, so rows must line up with the order the
 * answers were recorded in. Choice questions (types 1 to 3) show a prompt and four options: the
 * correct option gets the correct colour and a wrongly chosen one gets 0xffee0718. Spelling
 * questions (type 4) instead show the meaning, the right word and the user's text, coloured by
 * whether it matches the word exactly. Every row first resets its colours to black, since recycled
 * views keep the last row's colours.
 */
package com.solritra.wordsKY.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solritra.wordsKY.R;
import com.solritra.wordsKY.dao.LearnItem;

import java.util.List;
import java.util.Map;

public class TestReviewAdapter extends BaseAdapter {
	List<LearnItem> learnList;
	int tag_int = 0;
	LayoutInflater inflater;
	// 是否为首个TYPEname
	boolean showTypeName = true;
	/**
	 * Answers are keyed by position. The values "1" to "4" mark a chosen option, other strings are
	 * spelled text, and "" and "5" are left uncoloured.
	 */
	Map<String,String> alreadyTest;
	
	public TestReviewAdapter(Context context, List<LearnItem> learnList, Map<String,String> alreadyTest) {
		this.alreadyTest = alreadyTest;
		this.learnList = learnList;

		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return learnList.size();
	}

	@Override
	public Object getItem(int position) {
		return learnList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChacheReView chacheReView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_test_result, null);
			// 普通竖版布局
			chacheReView = new ChacheReView();
			chacheReView.tv_A = (TextView) convertView.findViewById(R.id.tv_A);
			chacheReView.tv_B = (TextView) convertView.findViewById(R.id.tv_B);
			chacheReView.tv_C = (TextView) convertView.findViewById(R.id.tv_C);
			chacheReView.tv_D = (TextView) convertView.findViewById(R.id.tv_D);
			chacheReView.tv_word = (TextView) convertView.findViewById(R.id.tv_word);
			
			// 选词填空横版布局
			chacheReView.tv_model_word4 = (TextView) convertView.findViewById(R.id.tv_right);
			chacheReView.tv_reality = (TextView) convertView.findViewById(R.id.tv_reality);
			chacheReView.tv_pj_mean = (TextView) convertView.findViewById(R.id.tv_pj_mean);
			chacheReView.llayout_select = (LinearLayout) convertView.findViewById(R.id.llayout_select);
			chacheReView.llayout_pinjie = (LinearLayout) convertView.findViewById(R.id.llayout_pinjie);
			convertView.setTag(chacheReView);
			
		} else {
			chacheReView = (ChacheReView) convertView.getTag();
		}
		// 本题项目统正常色
		chacheReView.tv_A.setTextColor(Color.BLACK);
		chacheReView.tv_B.setTextColor(Color.BLACK);
		chacheReView.tv_C.setTextColor(Color.BLACK);
		chacheReView.tv_D.setTextColor(Color.BLACK);
		chacheReView.tv_reality.setTextColor(Color.BLACK);

		LearnItem learnItem = learnList.get(position);

		// Type 4 swaps the choice layout for the spelling layout. Both visibilities are set every
		// time, so a recycled row never shows both.
		if (learnList.get(position).getType() == 4) {
			chacheReView.llayout_pinjie.setVisibility(View.VISIBLE);
			chacheReView.llayout_select.setVisibility(View.GONE);
		}else{
			chacheReView.llayout_pinjie.setVisibility(View.GONE);
			chacheReView.llayout_select.setVisibility(View.VISIBLE);
		}
		Log.i("tag", "TestReviewAdapter-->rightItem:" + learnItem.getRightItem());
		// 将本题的正确答案变色
		if ("1".equals(String.valueOf(learnItem.getRightItem()))) {
			chacheReView.tv_A.setTextColor(0xff458b00);
		}
		if ("2".equals(String.valueOf(learnItem.getRightItem()))) {
			chacheReView.tv_B.setTextColor(0xff458b00);
		}
		if ("3".equals(String.valueOf(learnItem.getRightItem()))) {
			chacheReView.tv_C.setTextColor(0xff458b00);
		}
		if ("4".equals(String.valueOf(learnItem.getRightItem()))) {
			chacheReView.tv_D.setTextColor(0xff458b00);
		}

		// 断是否选择错了
		if (!("1".equals(alreadyTest.get(String.valueOf(position)))
				|| ("2").equals(alreadyTest.get(String.valueOf(position)))
				|| ("3").equals(alreadyTest.get(String.valueOf(position))) || ("4").equals(alreadyTest
				.get(String.valueOf(position))))) {

			// This branch is reached when the answer is not "1" to "4". A null entry passes both
			// tests here and never equals the word, so a question with no recorded answer shows
			// its spelling in the wrong-answer colour. The values "" and "5" skip colouring.
			if ((!"".equals(alreadyTest.get(String.valueOf(position))))&&!("5").equals(alreadyTest
					.get(String.valueOf(position)))) {
				// 判断填空正确性
				if (learnItem.getWord().equals(alreadyTest.get(String.valueOf(position)))) {
					chacheReView.tv_reality.setTextColor(0xff458b00);//不能改0xff：透明度，什么都不能显示
				} else {
					chacheReView.tv_reality.setTextColor(0xffee0718);
				}
			}
		} else {
			// 得到已选择项目
			int select_int = Integer.valueOf(alreadyTest
					.get(String.valueOf(position)));
			Log.i("tag", "TestReviewAdapter-->selectItem:" + select_int);
			// select_int is 1 to 4 here, because the outer test sends every other value to the
			// spelling branch. A chosen option that matches rightItem keeps the correct colour;
			// otherwise it is recoloured.
			switch (select_int) {
			// 当选择的和正确的一致时,上面已经为正确色0xff458b00
			case 1:
				if (!"1".equals(String.valueOf(learnItem.getRightItem())))
					chacheReView.tv_A.setTextColor(0xffee0718);
				break;
			case 2:
				if (!"2".equals(String.valueOf(learnItem.getRightItem())))
					chacheReView.tv_B.setTextColor(0xffee0718);
				break;
			case 3:
				if (!"3".equals(String.valueOf(learnItem.getRightItem())))
					chacheReView.tv_C.setTextColor(0xffee0718);
				break;
			case 4:
				if (!"4".equals(String.valueOf(learnItem.getRightItem())))
					chacheReView.tv_D.setTextColor(0xffee0718);
				break;
			}
		}

		// 给控件呈现内容
		tag_int = learnList.get(position).getType();
		// Types 1 and 3 prompt with the word and list meanings, while type 2 prompts with the
		// meaning and lists words, matching how the options were built.
		switch (learnItem.getType()) {
		// 英译中单题
		case 1:
			chacheReView.tv_word.setText(learnItem.getWord());
			chacheReView.tv_A.setText(learnItem.getItemA());
			chacheReView.tv_B.setText(learnItem.getItemB());
			chacheReView.tv_C.setText(learnItem.getItemC());
			chacheReView.tv_D.setText(learnItem.getItemD());
			break;

		// 中译英单题
		case 2:
			chacheReView.tv_word.setText(learnItem.getMean());
			chacheReView.tv_A.setText(learnItem.getItemA());
			chacheReView.tv_B.setText(learnItem.getItemB());
			chacheReView.tv_C.setText(learnItem.getItemC());
			chacheReView.tv_D.setText(learnItem.getItemD());
			break;
		// 再次英译中
		case 3:
			chacheReView.tv_word.setText(learnItem.getWord());
			chacheReView.tv_A.setText(learnItem.getItemA());
			chacheReView.tv_B.setText(learnItem.getItemB());
			chacheReView.tv_C.setText(learnItem.getItemC());
			chacheReView.tv_D.setText(learnItem.getItemD());
			break;

		// 拼写单词题
		case 4:
			chacheReView.tv_pj_mean.setText(learnItem.getMean());
			chacheReView.tv_model_word4.setText(learnItem.getWord());
			String realityWord_str = alreadyTest
					.get(String.valueOf(position));
			// tv_reality is only written when an answer exists.
			if (realityWord_str != null) {
				chacheReView.tv_reality.setText(realityWord_str);
			}
		}
		return convertView;
	}

	/**
	 * Holder for the views of both layouts, filled once per inflated row and read back through the
	 * view tag.
	 */
	private static class ChacheReView {
		TextView tv_A, tv_B, tv_C, tv_D, tv_word;
		TextView tv_model_word4, tv_reality, tv_pj_mean;
		LinearLayout llayout_select, llayout_pinjie;
	}
}
