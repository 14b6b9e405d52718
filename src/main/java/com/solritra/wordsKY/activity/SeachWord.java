/*
 * Looks up a word on the server on a background thread, using the "word" string from the launching
 * intent's extras, and shows the entry on screen. The worker thread stores the fetched Word in a
 * field and posts one of three message codes to the handler. On the UI thread, the handler then
 * shows a toast, fills the text views and adds generated views for phrases, examples and
 * homoionyms, or switches to the no-data layout. The pronounce button plays audio for that stored
 * word, so it relies on a successful lookup having set the field. Volume keys adjust the music
 * stream directly instead of the default stream.
 */
package com.solritra.wordsKY.activity;

import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.core.MediaManage;
import com.solritra.wordsKY.dao.Word;
import com.solritra.wordsKY.net.ParameterRequest;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.util.Result;
import com.solritra.wordsKY.view.widget.LoadProgressDialog;

public class SeachWord extends BaseActivity implements OnClickListener{
	
	private TextView tv_word,tv_soundmark,tv_mean;
	private Button btn_pronounce;
	private LinearLayout llayout_phrase,llayout_example,llayout_homoionym,llayout;
	/**
	 * Assigned only by the worker thread on a successful lookup; read afterwards by the handler
	 * and the pronounce button.
	 */
	private Word word ;
	private FrameLayout frameLayout;
	/**
	 * Codes put in Message.what by the lookup thread and switched on in the handler.
	 */
	private final int LINK_FAILE=0;
	private final int SUCCEED=1;
	private final int NO_RESULT=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		
		setContentView(R.layout.seach_word);
		getView();
		LoadingPrepare.setTitle(this, this, getResources().getString(R.string.seachResult));
		//在线获取单词
		onlineSeachWord();
		
	}
	
	private void getView(){
		
		tv_word=(TextView) findViewById(R.id.tv_word);
		tv_soundmark=(TextView) findViewById(R.id.tv_soundmark);
		tv_mean=(TextView) findViewById(R.id.tv_mean);
		frameLayout=(FrameLayout)findViewById(R.id.rlayout_result);
		llayout_phrase=(LinearLayout)findViewById(R.id.llayout_phrase);
		llayout_example=(LinearLayout)findViewById(R.id.llayout_example);
		llayout_homoionym=(LinearLayout)findViewById(R.id.llayout_homoionym);
		llayout=(LinearLayout)findViewById(R.id.llayout_no_data);
		btn_pronounce=(Button)findViewById(R.id.btn_pronounce);
		btn_pronounce.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 MediaManage.playerCacheVoice(SeachWord.this, word.getW_word());// 播放声音
				
			}
		});
	
		Typeface tf=Typeface.createFromAsset(getAssets(), "font/SEGOEUI.TTF");
		tv_soundmark.setTypeface(tf);
	}
	
	/**
	 * 在线获取单词
	 */
	private void onlineSeachWord(){
		Bundle bundle=this.getIntent().getExtras();
		// Without extras, no lookup starts and no dialog is shown, so the screen keeps the initial
		// state of its layout.
		if (bundle != null) {
			final String word_str=bundle.getString("word");
			final LoadProgressDialog loading= new LoadProgressDialog(this);
			loading.show();
			new Thread()
			{
				@Override
				public void run()
				{
					// The request blocks, so it runs here off the UI thread; the loading dialog is
					// dismissed before the outcome is posted to the handler.
					ParameterRequest parameterRequest=new ParameterRequest(SeachWord.this);
					Result result=parameterRequest.seachWord(word_str);
					loading.dismiss(); 
					Message message=new Message();
					Bundle bundle=new Bundle();
					// Three outcomes: no link gives LINK_FAILE, a link with no result gives
					// NO_RESULT, and a link with a result stores the word and gives SUCCEED.
					if(result.isLink()){
						
						if(result.isResult_b()){
							word=result.getWord();
							message.what=SUCCEED;
						}else {
							message.what=NO_RESULT;
							bundle.putString("msg", result.getInfo());
						}
						
					}else {
						message.what=LINK_FAILE;
					}
					handler.sendMessage(message);
					
				}
			}.start();
		}
	}
	/**
	 * Created while the activity is constructed, so it is bound to the main looper and may touch
	 * views that the worker thread must not.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A link failure only shows a toast; neither layout's visibility is changed.
			case LINK_FAILE:
				Toast.makeText(SeachWord.this, "连接服务器失败，请重试！", Toast.LENGTH_SHORT).show();
				break;
			case SUCCEED:
				frameLayout.setVisibility(View.VISIBLE);
				llayout.setVisibility(View.GONE);
				tv_word.setText(word.getW_word());
				tv_soundmark.setText(word.getW_soundmark());
				// Every '#' in the meaning is dropped outright, e.g. "n.#book" shows as "n.book".
				if(!"".equals(word.getW_mean()) ){
					tv_mean.setText(word.getW_mean().replace("#", ""));
				}
				String phrase=word.getW_phrase();
				TextView tv_phrease=new TextView(SeachWord.this);
				if(!"".equals(phrase)){
					String phrase_str="";
					// Phrases are split on '#' and any '@' inside a phrase becomes a space, one
					// phrase per line, e.g. "a@b#c" gives "a b\nc\n".
					String[] array=phrase.split("#");
					for(int i=0;i<array.length;i++){
						phrase_str+=array[i].replace("@", " ")+"\n";
					}
					
					tv_phrease.setText(phrase_str);
					tv_phrease.setTextColor(getResources().getColor(R.color.balck));
					llayout_phrase.addView(tv_phrease);
				}
				
				String example=word.getW_example();
				if(!"".equals(example)){
					TextView tv_example=new TextView(SeachWord.this);
					tv_example.setTextColor(getResources().getColor(R.color.balck));
					String example_str="";
					
					// Examples are separated by '@' and each is split into sentence '#'
					// translation, e.g. "a#b@c#d" gives "1.a\nb\n2.c\nd\n"; an example with no
					// translation gets an empty line.
					String[] array=example.split("@");
					for(int i=0;i<array.length;i++){
						String[] arr=array[i].split("#");
						example_str+=(i+1)+"."+arr[0]+"\n"+(arr.length>1?arr[1]:"")+"\n";
					}
					tv_example.setText(example_str);
					llayout_example.addView(tv_example);
				}
				
				// Homoionyms are shown on one line with each '#' replaced by two spaces, e.g.
				// "x#y" gives "x  y".
				if(!"".equals(word.getW_homoionym()) ){
					TextView tv_homoionym=new TextView(SeachWord.this);
					tv_homoionym.setTextColor(getResources().getColor(R.color.balck));
					String homoionym_str =word.getW_homoionym().replace("#", "  ");
					tv_homoionym.setText(homoionym_str);
					llayout_homoionym.addView(tv_homoionym);
				}
				
				break;
				
			case NO_RESULT:
				// NO_RESULT hides the result frame and shows the no-data layout instead.
				frameLayout.setVisibility(View.GONE);
				llayout.setVisibility(View.VISIBLE);
				
				break;
			default:
				break;
			}
		}
		
	};

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			
			break;
		
		default:
			break;
		}
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Volume keys are consumed here and change STREAM_MUSIC with the system volume UI shown;
	    // every other key goes to the default handling.
	    boolean useDefault=false;
	    
	        AudioManager mgr=(AudioManager)getSystemService(AUDIO_SERVICE);
	        
	        if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN)
	        {
	            mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
	            useDefault=true;
	        }else if(keyCode==KeyEvent.KEYCODE_VOLUME_UP)
	        {
	            mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	            useDefault=true;
	        }else{
	            useDefault=super.onKeyDown(keyCode,event);
	        }
	        return useDefault;
	    }
}
