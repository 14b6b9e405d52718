/*
 * Shows the words of the unit held in UnitTestData.unit, either as a list or one word at a time
 * with its phonetic, meaning, pronunciation and example sentences, and leads on to the unit test.
 * loadWord reads the skip flags and words on a background thread, then posts LOADING_DONE so the
 * handler binds the list adapter on the UI thread. loadSingleWordData loads examples the same way
 * through LOAD_EXAMPLE_DONE. The static skipArray holds one flag per word, in wordList order (1
 * skipped, 0 not). The skip button changes it, and goTOTest reads it to decide whether any word is
 * left to test.
 */
package com.solritra.wordsKY.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.data.UnitTestData;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.adapter.ExampleAdapter;
import com.solritra.wordsKY.adapter.UnitListAdapter;
import com.solritra.wordsKY.core.MediaManage;
import com.solritra.wordsKY.dao.Example;
import com.solritra.wordsKY.dao.Word;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.db.LocalDB;
import com.solritra.wordsKY.ifs.LoadingFinal;
import com.solritra.wordsKY.util.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 单元单词列表
 * 
 */
public class LearnList extends BaseActivity implements View.OnClickListener,LoadingFinal {
	private LinearLayout lLayout_list;
	private LinearLayout lLayout_singleWord;
	private ListView lv_wordList;
	private Button btn_return;
	private Button btn_changeModel;
	private Button btn_unitLearn;
	private Button btn_last;
	private Button btn_next;
	private Button btn_go2;
	// 列表单词信息
	private Button btn_pronounce;// 发音
	private TextView tv_word;
	private TextView tv_soundmark;// 音标
	private TextView tv_tilebar;// 标题单元
	private TextView tv_mean;// 释义
	private Button btn_skip;// 跳过测试
	
	// 例句列表
	private ListView lv_exampleSentence;
	// 判断当前的显示内容,默认为单词列表
	private boolean isWordList = true;
	/**
	 * One-based position of the word shown in single mode; every lookup uses page - 1, so page 1
	 * is wordList.get(0), and the previous/next buttons keep it within 1..wordList.size().
	 */
	private int page = 1;
	private List<Word> wordList;
	private List<Example> exampleList;
	private List<Integer> skipList;
	/**
	 * Static, so it outlives this activity; loadWord sets it back to null before each load.
	 */
	public static int []skipArray=null;
	private String unit = "1";
	private MediaPlayer mediaPlayer;

	/**
	 * Built during activity construction on the UI thread, so handleMessage runs there and
	 * background threads can pass their results to the views through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// listView适配
			case LOADING_DONE:
				if (wordList != null) {
					lv_wordList.setAdapter(new UnitListAdapter(LearnList.this,
							wordList,skipList));
				} else {
					Toast.makeText(LearnList.this, "数据加载中...", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// 例句适配
			case LOAD_EXAMPLE_DONE:
				if (exampleList != null) {
					lv_exampleSentence.setAdapter(new ExampleAdapter(LearnList.this,
							exampleList));
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.learn_list);
		loadView();
		loadWord();
	}

	private void loadView() {
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_changeModel = (Button) findViewById(R.id.btn_change_model);
		btn_unitLearn = (Button) findViewById(R.id.btn_go);
		btn_go2 = (Button) findViewById(R.id.btn_go2);
		btn_last = (Button) findViewById(R.id.btn_last);
		btn_next = (Button) findViewById(R.id.btn_next);
		lv_wordList = (ListView) findViewById(R.id.lv_word_list);
		lv_exampleSentence = (ListView) findViewById(R.id.lv_example);
		tv_tilebar = (TextView) findViewById(R.id.tv_title);

		LinearLayout rl = (LinearLayout) findViewById(R.id.rlayout_word_info);
		btn_pronounce = (Button) rl.findViewById(R.id.btn_pronounce);
		tv_word = (TextView) rl.findViewById(R.id.tv_word);
		tv_soundmark = (TextView) rl.findViewById(R.id.tv_soundmark);
		tv_mean = (TextView) rl.findViewById(R.id.tv_mean);
		btn_skip = (Button) rl.findViewById(R.id.btn_skip);

		lLayout_singleWord = (LinearLayout) findViewById(R.id.layout_single_example);
		lLayout_list = (LinearLayout) findViewById(R.id.layout_list);
		btn_return.setOnClickListener(this);
		btn_changeModel.setOnClickListener(this);
		btn_unitLearn.setOnClickListener(this);
		btn_go2.setOnClickListener(this);
		btn_last.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_pronounce.setOnClickListener(this);
		btn_skip.setOnClickListener(this);
		// 加载音标字体
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"font/SEGOEUI.TTF");
		tv_soundmark.setTypeface(tf);
	}

	/**
	 * 加载单词
	 */
	private void loadWord() {
		// For example, UnitTestData.unit 3 gives the title "第3单元", and the string "3" is used for
		// the database query and passed on to the test.
		unit = String.valueOf(UnitTestData.unit);
		tv_tilebar.setText("第" + unit + "单元");
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("加载中...");
		pd.show();

		new Thread() {
			public void run() {
				
				// Skip flags are read only for a logged-in user; for a guest skipArray stays null,
				// which hides the skip button in single mode and makes goTOTest skip its count
				// check.
				if(User.email!=null&&!"".equals(User.email)){
					skipList=DBWord.getSingleUnitSkipInfo(LearnList.this, User.email,Integer.valueOf(unit));
				}
				skipArray=null;// 未登录时不沿用上一单元的跳过标识
				if(skipList!=null){
					// Copied into an int array so the skip button can flip entries in place;
					// skipList [0,1,0] becomes skipArray {0,1,0}.
					skipArray=new int[skipList.size()];//存储表示跳过的数组标识
					for(int i=0;i<skipList.size();i++){
						skipArray[i]=skipList.get(i);
					}
				}
				
				wordList = LocalDB.getWordList(LearnList.this, unit);
				pd.dismiss();
				handler.sendEmptyMessage(LOADING_DONE);
			};
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_change_model:
			changeModel();
			break;
		case R.id.btn_go:
			goTOTest();
			break;

		case R.id.btn_last:
			if (wordList != null) {
				if (page > 1) {
					page--;
					loadSingleWordData();
				}
			}
			break;
		case R.id.btn_go2:
			goTOTest();
			break;
		case R.id.btn_next:
			if (wordList != null) {
				// With 20 words, page stops at 20, so wordList.get(page - 1) stays in range.
				if (page < wordList.size()) {
					page++;
					loadSingleWordData();
				}
			}
			break;
		case R.id.btn_pronounce:
			// tv_word is empty until single mode has shown a word, so nothing is played before
			// then.
			if (!"".equals(tv_word.getText().toString())) {
				MediaManage.playerVoice(LearnList.this,
						mediaPlayer,tv_word.getText().toString());
			}
			break;
		case R.id.btn_skip:
			// The button label doubles as state: "跳过" means the word is not skipped yet, so
			// pressing it stores 1 for the current word in the database and in skipArray; the
			// other label stores 0.
			if("跳过".equals(btn_skip.getText().toString())){
				DBWord.skipTest(LearnList.this, wordList.get(page - 1)
						.getW_word(),User.email,1);
				btn_skip.setText("取消");
				skipArray[page-1]=1;
			}else{
				DBWord.skipTest(LearnList.this, wordList.get(page - 1)
						.getW_word(),User.email,0);
				btn_skip.setText("跳过");
				skipArray[page-1]=0;
				
			}
			break;
		}
	}
	
	/**
	 * 跳转到单元测试
	 */
	private void goTOTest(){
		// Counts the words not marked as skipped.
		int count=0;
		if(skipArray!=null){
			for(int i=0;i<skipArray.length;i++){
				if(skipArray[i]==0){
					count++;
				}
			}
		}
		// Only a logged-in user with every word skipped is stopped; skipArray {1,1,0} gives count
		// 1 and the test starts, while a guest has an empty email and always goes on.
		if(User.email!=null&&!"".equals(User.email)&&count<=0){
			Toast.makeText(this, "当前没有可测试单词", Toast.LENGTH_LONG).show();
		}else{
			if (wordList != null) {
				ArrayList<String> wl = new ArrayList<String>();
				ArrayList<String> meanList=new ArrayList<String>();
				// Builds two parallel lists, so a word and its meaning share an index, e.g. the
				// third word sits at index 2 of both.
				for (int i = 0; i < wordList.size(); i++) {
					wl.add(wordList.get(i).getW_word());
					String meanStr=wordList.get(i).getW_mean();
					meanList.add(meanStr);
				}
				Intent intent = new Intent(LearnList.this, UnitTest.class);
				intent.putStringArrayListExtra("wordList", wl);
				intent.putStringArrayListExtra("meanList", meanList);
				intent.putExtra("tag", UnitTestData.FIRST_LEANR);
				intent.putExtra("unit", unit);
				startActivity(intent);
				// Finishing removes this list from the back stack, so leaving the test does not
				// return here.
				finish();
			}
		}
	}

	private void changeModel() {
		// The current word is loaded before the flag changes, so single mode opens on the current
		// page.
		if (isWordList == false) {// 切换为单词模式
			btn_changeModel.setBackgroundResource(R.drawable.btn_single_mode);
			lLayout_singleWord.setVisibility(View.GONE);
			lLayout_list.setVisibility(View.VISIBLE);
			isWordList = true;
		} else {
			btn_changeModel.setBackgroundResource(R.drawable.btn_list_mode);
			lLayout_singleWord.setVisibility(View.VISIBLE);
			lLayout_list.setVisibility(View.GONE);
			loadSingleWordData();
			isWordList = false;
		}
	}

	/**
	 * 加载单个单词数据
	 */
	private void loadSingleWordData() {
		if (wordList != null && wordList.size() > 0) {
			if(skipArray!=null){
				// Each time a word is shown, its flag from skipArray is written to the database
				// again through DBWord.skipTest, and the label is set to match.
				if(skipArray[page-1]==1){
					btn_skip.setText("取消");
					DBWord.skipTest(LearnList.this, wordList.get(page - 1)
							.getW_word(),User.email,1);
				}else{
					btn_skip.setText("跳过");
					DBWord.skipTest(LearnList.this, wordList.get(page - 1)
							.getW_word(),User.email,0);
				}
			}else{
				btn_skip.setVisibility(View.GONE);
			}
			
			tv_word.setText(wordList.get(page - 1).getW_word());
			tv_soundmark.setText(wordList.get(page - 1).getW_soundmark());
			String mean_str = wordList.get(page - 1).getW_mean();
			if (!"".equals(mean_str)) {
				// The '#' marks are stripped from the meaning before display.
				tv_mean.setText(mean_str.replace("#", ""));
			} else {
				tv_mean.setText("");
			}
			final String example_str = wordList.get(page - 1).getW_example();
			// Clears the previous word's sentences so they are not visible while the new ones
			// load.
			lv_exampleSentence.setAdapter(null);
			new Thread() {
				public void run() {
					if (!"".equals(example_str)) {
						// '#' is removed and the rest split on '@', e.g. "#x@y" gives ["x","y"],
						// which LocalDB uses to look up the sentences.
						String[] eArray = example_str.replace("#", "").split(
								"@");
						if (eArray.length > 0) {
							exampleList=LocalDB .getSingleWordExampleList(LearnList.this, eArray);
							handler.sendEmptyMessage(LOAD_EXAMPLE_DONE);
						}
					}
				};
			}.start();
		}
	}
	
	/**
	 * Volume keys change the music stream with the system volume UI and report the key as handled;
	 * every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 控制系统音量
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean isKeyDown = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}
}
