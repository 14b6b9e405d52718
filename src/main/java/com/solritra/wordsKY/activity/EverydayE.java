/*
 * Shows a set of daily sentences from the server as pages of a ViewFlipper, each with an English
 * line, a Chinese line and an image, and lets the user swipe between them, collect the current
 * sentence or send a correction for it. onCreate wires the views and listeners, then loadData
 * fetches the sentences on a worker thread. Every worker reports back through handler, which runs
 * on the UI thread and either builds the pages or shows a toast. The list field and the page index
 * are shared by the worker threads, the menu actions and the fling listener. Both menu actions
 * read list.get(page-1), and a swipe moves the flipper and page together so the two stay in step.
 */
package com.solritra.wordsKY.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.core.AsyncImageLoader;
import com.solritra.wordsKY.core.DesUtils;
import com.solritra.wordsKY.core.FileManage;
import com.solritra.wordsKY.dao.Sentence;
import com.solritra.wordsKY.ifs.LoadingFinal;
import com.solritra.wordsKY.net.ParameterRequest;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.Result;
import com.solritra.wordsKY.util.UrlPath;
import com.solritra.wordsKY.util.User;
import com.solritra.wordsKY.view.widget.FriendlyScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class EverydayE extends BaseActivity implements View.OnClickListener{
	Button btn_back;
	Button btn_menu;
	TextView tv_title;
	private boolean menuIsShow=false;
	LinearLayout layout_form_menu;
	/**
	 * The left pair plays on a forward swipe (showNext) and the right pair on a backward swipe
	 * (showPrevious).
	 */
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private ViewFlipper viewFlipper;
	LinearLayout layoutMenuAddCollect;
	LinearLayout layout_MenuCollectBox;
	LinearLayout layout_MenuRecovery;
	private GestureDetector gestureDetector;
	/**
	 * Reassigned for every page that is built, so after loading it refers to the last page's
	 * scroll view. Each page's own scroll view still gets the touch listener and the detector.
	 */
	FriendlyScrollView fscrollView;
	private AsyncImageLoader imageLoader=new AsyncImageLoader();
	/**
	 * One-based index of the sentence in view, so list.get(page-1) is the current item. Each
	 * instance starts at 1, as its new flipper starts at its first child.
	 */
	private int page=1;
	ParameterRequest parameterRequest;
	float startX;
	/**
	 * Filled by the loading thread only when the server is reached and reports success, so the
	 * menu actions check it for null before they index it with page.
	 */
	List<Sentence> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		this.setContentView(R.layout.everydaye);
		this.setView();
		this.setData();
		this.setListener();
		// Must exist before loadData runs, because the worker thread that loadData starts calls it
		// at once.
		parameterRequest=new ParameterRequest(this);
		loadData();
		// Created after loading starts. addViewAndData hands it to each page, but it runs from a
		// handler message that the UI thread handles only after onCreate returns, so the detector
		// is set by then.
		gestureDetector = new GestureDetector(new GestureDetectorListener());  
	}

	private void setView() {
		btn_back=(Button)this.findViewById(R.id.btn_return);
		btn_menu=(Button)this.findViewById(R.id.btn_menu);
		tv_title=(TextView)this.findViewById(R.id.tv_title);
		layout_form_menu=(LinearLayout)this.findViewById(R.id.llayout_form_menu);
		slideLeftIn=AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut=AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn=AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut=AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
		viewFlipper=(ViewFlipper)this.findViewById(R.id.viewFlipper);
		layoutMenuAddCollect=(LinearLayout)this.findViewById(R.id.layout_menu_add_collect);
		layout_MenuCollectBox=(LinearLayout)this.findViewById(R.id.layout_menu_look_up_collect);
		layout_MenuRecovery=(LinearLayout)this.findViewById(R.id.layout_menu_recovery);
	}
	private void setData() {
		tv_title.setText(this.getResources().getString(R.string.model4_every_e_sentence));
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		btn_menu.setOnClickListener(this);
		layout_form_menu.setOnClickListener(this);
		layoutMenuAddCollect.setOnClickListener(this);
		layout_MenuCollectBox.setOnClickListener(this);
		layout_MenuRecovery.setOnClickListener(this);
	}
	/**
	 * Fetches the sentences on a worker thread and passes the result to the UI thread by handler
	 * message: LOADING_DONE builds the pages, CONNECT_FALE shows a connection error. The dialog
	 * cannot be cancelled, so the screen stays blocked until the request returns.
	 */
	private void loadData() {
		final ProgressDialog progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("数据加载中...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(){
			public void run() {
				Result result=parameterRequest.EveryDaySentence(User.email);
				// A server that is reached but refuses still leads to LOADING_DONE, with list left
				// null, so addViewAndData shows the no-data toast instead of building pages.
				if (result.isLink()&&result.isResult_b()) {
					list=result.getSententList();
				}
				progressDialog.dismiss();
				if (result.isLink()) {
					handler.sendEmptyMessage(LoadingFinal.LOADING_DONE);
				}else{
					handler.sendEmptyMessage(LoadingFinal.CONNECT_FALE);
				}
			}
		}.start();
	}
	@Override
	public void onClick(View v) {
		// One listener serves the back and menu buttons, the overlay and its three entries. Each
		// entry hides the overlay before it acts.
		switch (v.getId()) {
		case R.id.btn_return://返回
			this.finish();
			break;
		case R.id.btn_menu://菜单
			// The menu button toggles the overlay by its visibility, as the other menu entries
			// hide it too.
			if (layout_form_menu.getVisibility()!=View.VISIBLE) {
				this.layout_form_menu.setVisibility(View.VISIBLE);
				menuIsShow=true;
			}else {
				this.layout_form_menu.setVisibility(View.GONE);
				menuIsShow=false;
			}
			break;
		// A tap on the overlay outside its entries closes it without any other action.
		case R.id.llayout_form_menu:
			layout_form_menu.setVisibility(View.GONE);
			break;
		case  R.id.layout_menu_add_collect://收藏
			this.layout_form_menu.setVisibility(View.GONE);
			collectSentence();
			break;
		case R.id.layout_menu_look_up_collect:
			this.layout_form_menu.setVisibility(View.GONE);
			// Guests get a toast, are sent to Login, and this screen is finished, so going back
			// from Login does not return here.
			if (User.email==null||"".equals(User.email)) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
				Intent intent1 = new Intent(this, Login.class);
				this.startActivity(intent1);
				this.finish();
			}else {
				Intent intent = new Intent(this, CollectBox.class);
				this.startActivity(intent);
			}
			break;
		case R.id.layout_menu_recovery://纠错
			this.layout_form_menu.setVisibility(View.GONE);
			sentenceWrong();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 收藏此句子
	 */
	private void collectSentence() {
		// Does nothing until the sentences have loaded. The worker thread reports
		// SENTENCE_COLLECT_SUCCEED on success, SENTENCE_COLLECT_FALE on refusal and 14 when the
		// server cannot be reached.
		if (list!=null) {
			// With an email set, the collect request goes out for the sentence at page-1.
			// Otherwise Login opens and this screen closes.
			if (!"".equals(User.email)) {
				new Thread(){
					public void run() {
						Result result=parameterRequest.collectSentence(User.email,list.get(page-1).getId(),"0");
						if (result.isLink()) {
							if (result.isResult_b()) {
								handler.sendEmptyMessage(LoadingFinal.SENTENCE_COLLECT_SUCCEED);
							}else {
								handler.sendEmptyMessage(LoadingFinal.SENTENCE_COLLECT_FALE);
							}
						}else {
							handler.sendEmptyMessage(14);
						}
					}
				}.start();
			}else {
				Intent intent=new Intent(EverydayE.this, Login.class);
				startActivity(intent);
				finish();
			}
		}
	}
	

	/**
	 * 句子纠错
	 */
	private void sentenceWrong() {
		// The submit listener runs the request on a worker thread. CORRECTION_WORNG_SUCCEED,
		// CORRECTION_WORNG_FALE and CONNECT_FALE report the outcome, and
		// CORRECTION_CONTENT_IS_EMPTY reports blank input.
		if (list!=null&&list.size()>0) {
			// Inflated here so that the positive button can later read et_content from this same
			// view.
			final View view=LayoutInflater.from(this).inflate(R.layout.edit_box, null);
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("纠错");
			builder.setView(view);
			builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					EditText et_content=(EditText)view.findViewById(R.id.et_content);
					String content=et_content.getText().toString().trim();
					// The text is trimmed first, so input of only whitespace counts as empty and
					// sends no request.
					if (!"".equals(content)) {
						new Thread(){
							public void run() {
								// The device IMEI is sent along with the email and the id of the
								// sentence now shown.
								Result result=parameterRequest.SentenceWrong(User.email, User.imei, list.get(page-1).getId(), content);
								if (result.isLink()) {
									if (result.isResult_b()) {
										handler.sendEmptyMessage(LoadingFinal.CORRECTION_WORNG_SUCCEED);
									}else {
										handler.sendEmptyMessage(LoadingFinal.CORRECTION_WORNG_FALE);
									}
								}else {
									handler.sendEmptyMessage(LoadingFinal.CONNECT_FALE);
								}
							}
						}.start();
					}else {
						handler.sendEmptyMessage(LoadingFinal.CORRECTION_CONTENT_IS_EMPTY);
						dialog.cancel();
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
			
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Built during field initialisation on the UI thread, so its messages run on the main looper,
	 * where views and toasts may be touched.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LoadingFinal.LOADING_DONE://加载数据并显示
				addViewAndData();
				break;
			case LoadingFinal.CONNECT_FALE://连接服务器失败
			case 14://收藏时连接服务器失败
				Toast.makeText(EverydayE.this, "连接服务器失败，请重试！", Toast.LENGTH_SHORT).show();
				break;
			case LoadingFinal.CORRECTION_WORNG_SUCCEED://纠错成功
				Toast.makeText(EverydayE.this, "纠错成功，谢谢！", Toast.LENGTH_SHORT).show();
				break;
			case LoadingFinal.CORRECTION_WORNG_FALE://纠错失败
				Toast.makeText(EverydayE.this, "纠错失败，请重试！", Toast.LENGTH_SHORT).show();
				break;
			case LoadingFinal.CORRECTION_CONTENT_IS_EMPTY://纠错内容不能为空
				Toast.makeText(EverydayE.this, "请输入纠错内容", Toast.LENGTH_SHORT).show();
				break;
			case LoadingFinal.SENTENCE_COLLECT_SUCCEED://收藏成功
				Toast.makeText(EverydayE.this, "收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case LoadingFinal.SENTENCE_COLLECT_FALE://收藏失败
				Toast.makeText(EverydayE.this, "收藏失败，请重试！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * 添加view、设置数据
	 */
	private void addViewAndData() {
		// Builds one page per sentence in list order, so flipper child i shows list.get(i), which
		// matches page = i+1.
		if (list!=null&&list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				View view=LayoutInflater.from(this).inflate(R.layout.senteces_content, null);
				TextView tv_english=(TextView)view.findViewById(R.id.tv_english);
				TextView tv_chinese=(TextView)view.findViewById(R.id.tv_chinese);
				final ImageView imagesView=(ImageView)view.findViewById(R.id.iv_img);
				tv_english.setText(list.get(i).getEnglish());
				tv_chinese.setText(list.get(i).getChinese());
				fscrollView=(FriendlyScrollView)view.findViewById(R.id.sv);
				// Every touch on the page's scroll view also goes to the shared gesture detector,
				// so horizontal flings can change the page.
				fscrollView.setOnTouchListener(onTouchListener);
				fscrollView.setGestureDetector(gestureDetector);
				// The cache file name is the MD5 of the image path with a .data suffix. If that
				// file exists the bitmap is decoded from disk; otherwise setViewImage downloads
				// it.
				String localImageName=DesUtils.MD5(list.get(i).getImage())+".data";
				File file=new File(FilePath.CACHE+localImageName);
				if (file.exists()) {
					try {
						FileInputStream fs=new FileInputStream(file);
						Bitmap bitmap=BitmapFactory.decodeStream(fs);
						imagesView.setImageBitmap(bitmap);
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else {
					setViewImage(imagesView, list.get(i).getImage());
				}
				// The page is added only after its text, listeners and image request are set, so
				// pages keep the order of the list.
				viewFlipper.addView(view);
			}
		}else {
			// Reached when a refused load left list null or when the server returned an empty
			// list.
			Toast.makeText(this, "当前没有数据", Toast.LENGTH_LONG).show();
		}
	}
	
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {  
		  
        public boolean onTouch(View v, MotionEvent event) {  
            return gestureDetector.onTouchEvent(event);  
        }  
    };
	
    /**
     * 重新加载图片
     * @param v
     * @param url
     */
	public void setViewImage(final ImageView v, final String url) {
		// The loader gets the full address made from UrlPath.url plus the path, while saveHeadImg
		// gets only the bare path, the same string whose MD5 names the cache file read in
		// addViewAndData.
		imageLoader.loadDrawable(UrlPath.url + url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// Only a non-null drawable with a positive intrinsic width is shown and saved, so
				// a failed or empty download leaves the view and the cache unchanged.
				if (imageDrawable != null) {
					if (imageDrawable.getIntrinsicWidth() > 0) {
						v.setImageDrawable(imageDrawable);
						FileManage.saveHeadImg(imageDrawable, url);
					}
				}
			}
		});

	}
    
    private class GestureDetectorListener extends GestureDetector.SimpleOnGestureListener{
    	/**
    	 * A fling counts as a swipe only if it travels more than 120 px sideways at more than 200
    	 * px/s and drifts no more than 250 px up or down.
    	 */
    	private static final int SWIPE_MIN_DISTANCE = 120;  
        private static final int SWIPE_MAX_OFF_PATH = 250;  
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;  
    	@Override
    	public boolean onFling(MotionEvent e1, MotionEvent e2,
    			float velocityX, float velocityY) {
    		try {  
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)  
                    return false;  
                // The start X minus the end X is positive when the finger moves left, which means
                // forward. For example, 400 to 250 at velocityX -900 gives 150 > 120 and 900 >
                // 200, so the next page shows.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE  
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {  
                	viewFlipper.setInAnimation(slideLeftIn);
                	viewFlipper.setOutAnimation(slideLeftOut);
                	viewFlipper.showNext();
                	// wrap around to the first sentence
                	if (page>=list.size()) {
                		// With 3 sentences at page 3, page becomes 0 and then 1, matching
                		// ViewFlipper's own wrap from its last child to its first.
                		page=0;
					}
                	page++;
                }else if (e2.getX() -e1.getX()  > SWIPE_MIN_DISTANCE  
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {  
                	viewFlipper.setInAnimation(slideRightIn);
                	viewFlipper.setOutAnimation(slideRightOut);
                	viewFlipper.showPrevious();
                	// wrap around to the last sentence
                	if (page<=1) {
                		// With 3 sentences at page 1, page becomes 4 and then 3, matching
                		// showPrevious wrapping to the last child.
                		page=list.size()+1;
                	}
                	page--;
                }  
            } catch (Exception e) {  
            }  
    		// Returns false for every fling, so the fling is never reported as consumed.
    		return false;
    	}
	}
}
