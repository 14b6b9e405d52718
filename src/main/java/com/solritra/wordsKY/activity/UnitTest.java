/*
 * Runs a timed vocabulary quiz screen. A background thread builds the item list for one of three
 * modes, chosen by the intent's "tag" extra. Items are then drawn in random order without repeats,
 * and each is shown as a multiple-choice, listening or spelling question. One Handler-driven
 * runnable fills a progress bar as the per-item timer, and a timeout dialog lets the user skip the
 * item or leave. Each answer is stored by item index and triggers the next draw; after the last
 * item, the list and answers are handed over through UnitTestData's static fields and the mode's
 * result screen is started.
 */
package com.solritra.wordsKY.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.data.UnitTestData;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.core.MediaManage;
import com.solritra.wordsKY.core.SplitWord;
import com.solritra.wordsKY.dao.LearnItem;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.db.LocalDB;
import com.solritra.wordsKY.ifs.LoadingFinal;
import com.solritra.wordsKY.util.User;
import com.solritra.wordsKY.view.AppTheme;
import com.solritra.wordsKY.view.widget.KeywordsFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UnitTest extends BaseActivity implements OnClickListener
{
	private Button btn_A, btn_B, btn_C, btn_D, btn_return, btn_done,btn_unknow,btn_pronounce,btn_dPlus;
	private TextView tv_show, tv_mean, tv_num, tv_title;
	private EditText et_word;
	private LinearLayout llayout,llayout_mode;
	private RelativeLayout llayout_mode4;
	private String tag = "UnitTest-->";
	/**
	 * test_time is the delay in milliseconds between timer ticks, so a larger value gives more
	 * time per question; location is the index of the item on screen and the key its answer is
	 * stored under.
	 */
	private int test_time = 100, location;
	/**
	 * Starts as 0..n-1; each drawn index is overwritten with -1, so the entries still equal to
	 * their own index mark the items not yet asked.
	 */
	private int[] arr;
	private String unit;
	/**
	 * countNum is the total item count; LearnNum counts items drawn so far, including the one on
	 * screen.
	 */
	private int countNum = 0;
	int LearnNum = 0;
	private List<LearnItem> learnList;
	/**
	 * Maps an item index, as a string, to the answer given: "1" to "4" for an option, empty for
	 * skipped or timed-out items, or the typed text for spelling items.
	 */
	private Map<String,String> alreadyTest;
	private KeywordsFlow keywordsFlow;
	/**
	 * The mode read from the intent; goToNextActivity uses it to pick the result screen.
	 */
	private int tagType;
	private MediaPlayer mediaPlayer;
	private ProgressBar pb_timeProgress;

	/**
	 * Option buttons record their position as "1" to "4"; btn_dPlus and btn_unknow record an empty
	 * answer.
	 */
	OnClickListener itemOnClick = new OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.btn_return:
					handler.sendEmptyMessage(1);
					finish();
					break;
				case R.id.btnA:
					addAlreadyLearn("1");
					break;
				case R.id.btnB:
					addAlreadyLearn("2");
					break;
				case R.id.btnC:
					addAlreadyLearn("3");
					break;
				case R.id.btnD:
					addAlreadyLearn("4");
					break;
				case R.id.btn_dPlus:
					addAlreadyLearn("");
					break;
				case R.id.btn_unknow:
					addAlreadyLearn("");
					break;
			}
		}
	};
	/**
	 * LOADING_DONE arrives from the loader thread once learnList, arr and countNum are set, so the
	 * first item is drawn on the main thread.
	 */
	Handler loadDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LoadingFinal.LOADING_DONE:
					randomStudy();
					break;
			}
		}
	};
	/**
	 * Any message only cancels the pending timer runnable. Because a stop sent from inside the
	 * runnable is handled after the runnable has reposted itself, the repost is removed as well.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			handler.removeCallbacks(runnable);
		}
	};
	int progress_int;
	/**
	 * Each tick adds one to the bar and reposts itself after test_time milliseconds. At 100 ms per
	 * tick, going past 100 takes 101 ticks, about ten seconds.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			progress_int = pb_timeProgress.getProgress() + 1;
			if (progress_int > 100) {
				showExitGameAlert();
				// Called before the repost below, so the queued stop message removes that repost
				// and the timer halts while the dialog is open.
				handler.sendEmptyMessage(1);
			}
			pb_timeProgress.setProgress(progress_int);
			handler.postDelayed(runnable, test_time);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.unit_test);
		loadView();
		AppTheme.setBackGround(this, llayout);
		// Runs after loadView because the loader's results are drawn into those views.
		getDada();
	}

	private void loadView() {

		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_mean = (TextView) findViewById(R.id.tv_mean);
		btn_A = (Button) findViewById(R.id.btnA);
		btn_B = (Button) findViewById(R.id.btnB);
		btn_C = (Button) findViewById(R.id.btnC);
		btn_D = (Button) findViewById(R.id.btnD);
		btn_D = (Button) findViewById(R.id.btnD);
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_num = (TextView) findViewById(R.id.tv_num);
		btn_done = (Button)findViewById(R.id.btn_done);
		btn_unknow = (Button)findViewById(R.id.btn_unknow);
		et_word = (EditText)findViewById(R.id.et_word);
		btn_pronounce = (Button)findViewById(R.id.btn_pro);
		btn_dPlus = (Button)findViewById(R.id.btn_dPlus);
		pb_timeProgress = (ProgressBar)findViewById(R.id.pb_progress);
		llayout_mode4 = (RelativeLayout)findViewById(R.id.llayout_model4);
		llayout_mode = (LinearLayout)findViewById(R.id.llayout_model);
		keywordsFlow = (KeywordsFlow) findViewById(R.id.v_fly);
		keywordsFlow.setDuration(800l);
		llayout = (LinearLayout)findViewById(R.id.llayout);
		
		btn_A.setOnClickListener(itemOnClick);
		btn_B.setOnClickListener(itemOnClick);
		btn_C.setOnClickListener(itemOnClick);
		btn_D.setOnClickListener(itemOnClick);
		btn_dPlus.setOnClickListener(itemOnClick);
		btn_unknow.setOnClickListener(itemOnClick);
		btn_pronounce.setOnClickListener(this);
		btn_done.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		tv_title.setText(getResources().getString(R.string.unit_learn));
		
		keywordsFlow.setOnItemClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// Appends the tapped piece to the typed answer and hides it, so each piece can
					// be used once per word.
					if(v instanceof TextView){
						TextView tv_ = (TextView)v;
						String text = et_word.getText().toString();
						text+= tv_.getText().toString();
						et_word.setText(text);
						tv_.setVisibility(View.GONE);
					}
				}
			});
		 
			 // Replaces the listener set just above; the button's tag holds the current word, set
			 // in learn.
			 btn_pronounce.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Button btn = (Button)v;
					MediaManage.playerVoice(UnitTest.this,mediaPlayer,String.valueOf(btn.getTag()));
				}
			});
	}

	private void getDada() {
		final int tag = getIntent().getIntExtra("tag", 0);
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("数据加载中...");
		pd.show();
		// Item lists are built off the main thread. The results are read only after LOADING_DONE
		// reaches loadDataHandler.
		new Thread() {
			public void run() {
				switch (tag) {
					case UnitTestData.FIRST_LEANR:
						setTitleOnUi("单元闯关");
						tagType = UnitTestData.FIRST_LEANR;
						unit = String.valueOf(UnitTestData.unit);
						List<String> wordList = getIntent().getStringArrayListExtra("wordList");
						List<String> meanList = getIntent().getStringArrayListExtra("meanList");
						// Only this mode reads per-word skip info from the database for the unit;
						// the other two modes pass a list of zeros of the same length.
						List<Integer> skipList = DBWord.getSingleUnitSkipInfo(UnitTest.this,User.email,Integer.valueOf(unit));
						learnList = UnitTestData.getAllItemStudy(UnitTest.this, wordList, meanList ,skipList);
						break;
					case UnitTestData.DIFF_SIEGE:
						setTitleOnUi("难点攻城");
						tagType = UnitTestData.DIFF_SIEGE;
						List<String> wordList2 = getIntent().getStringArrayListExtra("wordList");
						List<Integer> skipList2 = new ArrayList<Integer>();
						for(int j = 0 ; j < wordList2.size() ; j++){
							skipList2.add(0);
						}
						learnList = UnitTestData.getAllItemStudy(UnitTest.this, wordList2, LocalDB.getMeanList(UnitTest.this, wordList2) ,skipList2);
						break;
					case UnitTestData.ALREADY_SELECT:
						setTitleOnUi("已学抽查");
						tagType = UnitTestData.ALREADY_SELECT;
						List<String> wordList3 = getIntent().getStringArrayListExtra("wordList");
						List<Integer> skipList3 = new ArrayList<Integer>();
						for(int j = 0 ; j < wordList3.size() ; j++){
							skipList3.add(0);
						}
						learnList = UnitTestData.getAllItemStudy(UnitTest.this, wordList3, LocalDB.getMeanList(UnitTest.this, wordList3) ,skipList3);
						break;
				}
				// If the list is empty or null, arr and alreadyTest stay unset and countNum
				// becomes 0.
				if (learnList != null && learnList.size() > 0) {
					arr = new int[learnList.size()];
					for (int i = 0; i < learnList.size(); i++) {
						arr[i] = i;
					}
					alreadyTest = new HashMap<String, String>();
				}
				countNum = learnList == null ? 0 : learnList.size();
				pd.dismiss();
				// Posting to the handler brings randomStudy back onto the main thread.
				loadDataHandler.sendEmptyMessage(LoadingFinal.LOADING_DONE);
			}
		}.start();
	}
	private void setTitleOnUi(final String title) {
		// Called from the loader thread, so the title is set on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				tv_title.setText(title);
			}
		});
	}
	private static final void feedKeywordsFlow(KeywordsFlow keywordsFlow, String[] arr) {
	  for (int i = 0; i < arr.length; i++) {
		  keywordsFlow.feedKeyword(arr[i]);
	  }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_return:
				handler.sendEmptyMessage(1);
				finish();
				break;
			case R.id.btn_done:
				// Records the typed spelling as the answer, then clears the field for the next
				// spelling item.
				addAlreadyLearn(et_word.getText().toString());
				et_word.setText("");
				break;
		}
	}

	private void randomStudy() {
		if(learnList != null){
			// LearnNum reaches the list size only after the last item has been answered, so the
			// next answer ends the test.
			if (LearnNum == learnList.size()) {
				handler.removeCallbacks(runnable);
				goToNextActivity();
			} else {
				Random random = new Random();
				location = random.nextInt(learnList.size());
				boolean isLearn = true;
				// Redraws until the index is still present in arr. For example, with arr [0,-1,2],
				// drawing 1 is retried until 0 or 2 comes up.
				while (isLearn) {
					for (int i = 0; i < arr.length; i++) {
						if (arr[i] == location) {
							isLearn = false;
						}
					}
					if (isLearn) {
						location = random.nextInt(learnList.size());
					}
				}
				Log.i("tag", tag + "location:" + location);
				arr[location] = -1;
				LearnNum++;
				// Resetting to 0 makes learnProgress restart the timer from empty for the new
				// item.
				progress_int = 0;
				pb_timeProgress.setProgress(progress_int);
				learn(learnList, location);
			}
		}else{
			Log.e("Tag","学习列表为null");
		}
	}
	private void goToNextActivity() {
		Intent intent = null;

		UnitTestData.learnList = learnList;
		UnitTestData.alreadyTest = this.alreadyTest;

		switch (tagType) {
			case UnitTestData.FIRST_LEANR:
				intent = new Intent(UnitTest.this, TestOver.class);
				break;
			case UnitTestData.DIFF_SIEGE:
				intent = new Intent(UnitTest.this, DiffOver.class);
				break;
			case UnitTestData.ALREADY_SELECT:
				intent = new Intent(UnitTest.this, AlreadySelectOver.class);
				break;
		}
		handler.sendEmptyMessage(1);
		startActivity(intent);
		finish();
	}

	private void learn(List<LearnItem> list, int location) {
		// LearnNum was already incremented for this item, so the counter is 1-based; the third of
		// twenty items shows "3/20".
		tv_num.setText(LearnNum+"/"+countNum);
		btn_pronounce.setTag(list.get(location).getWord());
		// Type 1 shows the word and type 2 its meaning, both with four options. Type 3 hides the
		// text and plays the word, with slower ticks. Type 4 is the spelling task.
		switch (list.get(location).getType()) {
			case 1:
				test_time = 100;
				btn_pronounce.setVisibility(View.GONE);
				llayout_mode4.setVisibility(View.GONE);
				llayout_mode.setVisibility(View.VISIBLE);
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setText(list.get(location).getWord());
				btn_A.setText(list.get(location).getItemA());
				btn_B.setText(list.get(location).getItemB());
				btn_C.setText(list.get(location).getItemC());
				btn_D.setText(list.get(location).getItemD());
				learnProgress();
				break;
			case 2:
				test_time = 100;
				btn_pronounce.setVisibility(View.GONE);
				llayout_mode4.setVisibility(View.GONE);
				llayout_mode.setVisibility(View.VISIBLE);
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setText(list.get(location).getMean());
				btn_A.setText(list.get(location).getItemA());
				btn_B.setText(list.get(location).getItemB());
				btn_C.setText(list.get(location).getItemC());
				btn_D.setText(list.get(location).getItemD());
				learnProgress();
				break;
			case 3:
				test_time = 150;
				btn_pronounce.setVisibility(View.VISIBLE);
				llayout_mode.setVisibility(View.VISIBLE);
				llayout_mode4.setVisibility(View.GONE);
				tv_show.setVisibility(View.GONE);
				tv_show.setText(list.get(location).getWord());
				btn_A.setText(list.get(location).getItemA());
				btn_B.setText(list.get(location).getItemB());
				btn_C.setText(list.get(location).getItemC());
				btn_D.setText(list.get(location).getItemD());
				// Sound is played only for a non-empty word; the timer starts either way.
				if(!"".equals(list.get(location).getWord())){
					MediaManage.playerVoice(this,mediaPlayer,list.get(location).getWord());
				}
				learnProgress();
				break;
			case 4:
				// No test_time is set here; selectWord adjusts it from the number of pieces and
				// starts the timer.
				llayout_mode.setVisibility(View.GONE);
				llayout_mode4.setVisibility(View.VISIBLE);
				et_word.setText("");
				tv_mean.setText(list.get(location).getMean());
				selectWord(list.get(location).getWord());
				break;
		}
	}
		
	private void addAlreadyLearn(String selectWord) {
		Log.i("tag", tag + "selectWord:" + selectWord);
		// Each location is drawn once, so each item receives one entry; the next item is drawn at
		// once.
		alreadyTest.put(String.valueOf(location), selectWord);
		randomStudy();
	}
	 private void selectWord(String word){
			// An empty or unsplittable word starts no timer and loads no pieces, so the item waits
			// until the user answers; the previous item's timer is stopped first.
			handler.removeCallbacks(runnable);
			if(word!=null&&!"".equals(word)){
				SplitWord sw = new SplitWord(this);
				String[] array = sw.splitWord(word);
				if(array!=null&&array.length>0){
					// Six or seven pieces give 150 ms ticks and eight or nine give 170 ms. Any
					// other count keeps the previous value, so a five-piece word inherits whatever
					// the last item used.
					if(array.length>5&&array.length<8){
						test_time = 150;
					}
					if(array.length>=8&&array.length<10){
						test_time = 170;
					}
				    learnProgress();
					// Clears the previous word's pieces before feeding the new ones and showing
					// them.
					keywordsFlow.rubKeywords();
					feedKeywordsFlow(keywordsFlow, array);
					keywordsFlow.go2Show(1);
				}else{
					Log.e("Tag",tag+"接拼单词结果为空,单词为："+word);
				}
			}	
	 }
	 private void learnProgress(){
		//判断是否是第一次进度
		 if(progress_int == 0){
			 handler.removeCallbacks(runnable);
			 handler.post(runnable);
		 }else{
			 handler.sendEmptyMessage(1);
		 }
	 }
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back stops the timer; the key then falls through to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			handler.sendEmptyMessage(1);
		} 
	    AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		boolean f = true;
		// Volume keys change the music stream, which pronunciation uses, and return true so the
		// key counts as handled.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){     
		      audioManager.adjustStreamVolume(   
		                AudioManager.STREAM_MUSIC,   
		                AudioManager.ADJUST_LOWER,   
		                AudioManager.FLAG_SHOW_UI);
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			   audioManager.adjustStreamVolume(   
				        AudioManager.STREAM_MUSIC,   
				        AudioManager.ADJUST_RAISE,   
				        AudioManager.FLAG_SHOW_UI);
		}else{
			f = super.onKeyDown(keyCode, event);
		}
		return f;
	}
	private void showExitGameAlert() {  
		  // Not cancelable, so the user must choose one of the two buttons while the timer is
		  // stopped.
		  final Dialog dlg = new AlertDialog.Builder(this).setCancelable(false).create();  
		  dlg.show();  
		  Window window = dlg.getWindow(); 
		  window.setContentView(R.layout.timeout_dialog);  
          
		  Button ok = (Button) window.findViewById(R.id.btn_continue);  
		  ok.setOnClickListener(new OnClickListener() {  
		   public void onClick(View v) {  
		    dlg.cancel();  
		    // Continue records an empty answer for the timed-out item and draws the next one,
		    // which restarts the timer.
		    addAlreadyLearn("");
		   }  
		  }  
		  );  
		  Button cancel = (Button) window.findViewById(R.id.btn_return);  
		  cancel.setOnClickListener(new OnClickListener() {  
		   public void onClick(View v) {  
		    dlg.cancel();  
		    // Return closes the quiz without opening a result screen.
		    finish();
		   }  
		  }  
		  );  
		 }  
}
