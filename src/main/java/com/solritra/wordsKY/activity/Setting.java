/*
 * Settings screen with rows for clearing the cache, choosing a background, checking for updates,
 * and opening help or about. For an update check, a thread asks the server using the installed
 * version code and posts a code to the handler. If a newer version exists, the handler builds the
 * APK URL, and once the user confirms, a second thread downloads it to a temporary file. While
 * downloading, that thread posts each chunk's size to advance the progress bar, then renames the
 * file to FilePath.APK_DATA and reports success or failure. After a successful download, the APK
 * is handed to the system installer only if its package name and signatures match this app;
 * otherwise it is deleted.
 */
package com.solritra.wordsKY.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.adapter.ListBgItemAdapter;
import com.solritra.wordsKY.core.FileManage;
import com.solritra.wordsKY.data.APPData;
import com.solritra.wordsKY.net.DownloadFile;
import com.solritra.wordsKY.net.ParameterRequest;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.Result;
import com.solritra.wordsKY.util.UrlPath;
import com.solritra.wordsKY.view.AppTheme;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class Setting extends BaseActivity implements OnClickListener{

	
	/**
	 * llayout carries the themed background and is repainted right after a new background is
	 * picked.
	 */
	LinearLayout llayout,layout_deleteCache,layout_changeBG,layout_check_update,layout_about,layout_help;
	/**
	 * Dialog id passed to showDialog and resolved in onCreateDialog.
	 */
	private final int ICON_LIST_DIALOG=1;
	/**
	 * Codes for Message.what, shared by the update-check thread, the download thread and the
	 * handler.
	 */
	private static final int UPDATE_GET_TRUE=2;//有最新版本
	private static final int UPDATE_GET_FALSE=3;//没有更新的版本
	private static final int LINK_FALE=0;//连接服务器失败
	private static final int DOWNLOAD_SUCCEED=4;
	private static final int DOWNLOAD_FALE=5;
	private static final int REFRESH_DOWNLOAD_PROGRESS=6;
	
	/**
	 * Replaced by a new dialog on each download; the REFRESH_DOWNLOAD_PROGRESS case expects it to
	 * exist already.
	 */
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.setting);
		getView();
	}
	
	private void getView(){
		LoadingPrepare.setTitle(this, this, getResources().getString(R.string.setting));
		llayout=(LinearLayout)findViewById(R.id.llayout);
		AppTheme.setBackGround(this, llayout);
		
		layout_deleteCache=(LinearLayout) findViewById(R.id.layout_delete_cache);
		layout_changeBG=(LinearLayout) findViewById(R.id.layout_change_bg);
		layout_check_update=(LinearLayout) findViewById(R.id.layout_check_update);
		layout_about=(LinearLayout) findViewById(R.id.layout_about);
		layout_help=(LinearLayout) findViewById(R.id.layout_help);
		
		layout_deleteCache.setOnClickListener(this);
		layout_changeBG.setOnClickListener(this);
		layout_check_update.setOnClickListener(this);
		layout_about.setOnClickListener(this);
		layout_help.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_delete_cache:
			deleteCache();
			break;
		case R.id.layout_change_bg:
			// Activity.showDialog builds the dialog through onCreateDialog on first use and reuses
			// it for the same id afterwards.
			showDialog(ICON_LIST_DIALOG);
			break;
		case R.id.layout_check_update:
			update();
			break;
		case R.id.layout_help:
			intent = new Intent(this, Help.class);
			startActivity(intent);
			break;
			
		case R.id.layout_about:
			intent = new Intent(this, About.class);
			startActivity(intent);
			break;
			
		case R.id.btn_return:
			finish();
		default:
			break;
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch(id){
		case ICON_LIST_DIALOG:
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.logo);
		         builder.setTitle("选择背景");
		         ListBgItemAdapter iconAdapter=new ListBgItemAdapter(this);
		         android.content.DialogInterface.OnClickListener itemsListener=new android.content.DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog, int which) 
		            {
		            	// which is the index of the tapped item in the adapter; it is saved first,
		            	// so the theme read back for llayout is the new one.
		            	APPData.saveBackground(Setting.this, which);
		            	AppTheme.setBackGround(Setting.this, llayout);

		            }
		         };
		         //链接Adapter.添加事件
		         builder.setAdapter(iconAdapter, itemsListener);
		         dialog=builder.create();
			break;
		}
		return dialog;
	  }

	
	
	private void deleteCache(){
		// The dialog is not cancelable, so it closes only through one of the two buttons, and the
		// cache is cleared only on confirm.
		new AlertDialog.Builder(this)
		.setTitle("提示！")
		.setMessage("是否要删除本地的缓存文件？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				FileManage.cleanCache();
				Toast.makeText(Setting.this, "缓存文件已经成功删除", Toast.LENGTH_LONG).show();
				
			}
			
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
			}
			
		})
		.setCancelable(false).create().show();
		
	}
	
	private void update(){
		final ProgressDialog pd_show=new ProgressDialog(this);
		pd_show.setMessage("正在获取更新信息...");
		pd_show.show();
		new Thread(){
			@Override
			public void run() {
				
				ParameterRequest pr=new ParameterRequest(Setting.this);
				// The server is queried with the fixed first argument "3" and the installed
				// version code as a string.
				Result result=pr.getAppUpdate("3", String.valueOf(APPData.getVersionCode(Setting.this)));
				pd_show.dismiss();
				 
				
				Message message=new Message();
				Bundle bundle=new Bundle();
				if(result.isLink()){
					if(result.isResult_b()){
						message.what=UPDATE_GET_TRUE;
					}else {
						message.what=UPDATE_GET_FALSE;
					}
					// The info string is attached in both linked cases, but only UPDATE_GET_TRUE
					// reads it.
					bundle.putString("msg", result.getInfo());
					message.setData(bundle);
					
				}else{
					message.what=LINK_FALE;
				}
				handler.sendMessage(message);
			}
		}.start();
	}
	
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LINK_FALE:
				Toast.makeText(Setting.this, "连接服务器失败，请重试！", Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_GET_FALSE:
				Toast.makeText(Setting.this, "当前是最新版本！", Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_GET_TRUE:
				// The download URL is UrlPath.url with the server's info appended unchanged; no
				// separator is inserted between them.
				String apkUrl=UrlPath.url+msg.getData().getString("msg");
				showUpdateDialog(apkUrl);
				break;
			case DOWNLOAD_SUCCEED:
				installApk();
				break;
			case DOWNLOAD_FALE:
				Toast.makeText(Setting.this, "下载失败，请重试！", Toast.LENGTH_SHORT).show();
				break;
				
			case REFRESH_DOWNLOAD_PROGRESS:
				// Each message carries the byte count of one read, at most 5000, so the bar
				// advances in bytes toward the file size when that was known.
				progressDialog.incrementProgressBy(msg.getData().getInt("msg"));
				break;
			default:
				break;
			}
		}
		
	};
	
	
	private void showUpdateDialog(final String apkUrl){
		
		new AlertDialog.Builder(this)
		.setTitle("有更新")
		.setMessage("有的版本发布，是否确定现在更新？")
		.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk(apkUrl);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).create().show();
	}
	
	Thread downLoadThread;
	private void downLoadApk(final String url_str){
		
		progressDialog= new ProgressDialog(this);
		progressDialog.setTitle("新版本下载中...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
		
		downLoadThread=new Thread(){

			@Override
			public void run() {
				// The size request runs on this thread before the download. If the size is 0 or
				// less, the max is not set and the bar keeps its default.
				int fileSize=(int) DownloadFile.getDownLoadFileInfo(url_str);
				if(fileSize >0){
					progressDialog.setMax(fileSize);
				}
				// downLoad posts its progress messages from this thread, and the dialog is
				// dismissed before the outcome message is sent.
				boolean b = downLoad(url_str, FilePath.APK_DATA);
				progressDialog.dismiss();
				if(b){
					handler.sendEmptyMessage(DOWNLOAD_SUCCEED);
				}else{
					handler.sendEmptyMessage(DOWNLOAD_FALE);
				}
				
			}
			
		};
		downLoadThread.start();
		
		
		
	}
	
	private void installApk(){
		File apkfile = new File(FilePath.APK_DATA);
	    // A missing file ends the install silently, with no message to the user.
	    if (!apkfile.exists()) {
	        return;
	    }
	    // An APK that fails the signature check is deleted and reported the same way as a failed
	    // download.
	    if (!hasSameSignature(apkfile)) {
	        apkfile.delete();
	        Toast.makeText(Setting.this, "下载失败，请重试！", Toast.LENGTH_SHORT).show();
	        return;
	    }
	    Intent i = new Intent(Intent.ACTION_VIEW);
	    i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
	             "application/vnd.android.package-archive");
	    startActivity(i);
	}
	
	private boolean hasSameSignature(File apkfile){
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
		// Returns false if the archive cannot be parsed, has no signatures, or declares a package
		// name other than this app's.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so a
			// different count or order returns false.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public boolean downLoad(String urlPath,String fileName){
		boolean succeed=true;
		// The temporary name is the text before the first '.' plus ".tmp", e.g. "dir/app.apk"
		// gives "dir/app.tmp"; a fileName without any '.' makes substring throw
		// StringIndexOutOfBoundsException, which neither catch handles.
		String fileTemp=fileName.substring(0, fileName.indexOf("."))+".tmp";	
		try {
			URL url=new URL(urlPath);
			HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
			httpUrl.connect();
			BufferedInputStream bis = new BufferedInputStream(
					httpUrl.getInputStream());
			DownloadFile.createDipPath(fileTemp);
			FileOutputStream osm = new FileOutputStream(fileTemp);
			byte[] buffer = new byte[5000];
			int len = 0;
			
			// Each chunk is written first and then its length is posted, so the progress bar never
			// runs ahead of the bytes on disk.
			while ((len = bis.read(buffer)) != -1) {
				osm.write(buffer, 0, len);
				Message m=new Message();
				Bundle b=new Bundle();
				b.putInt("msg", len);
				m.what=REFRESH_DOWNLOAD_PROGRESS;
				
				m.setData(b);
				handler.sendMessage(m);
			}
			osm.flush();
			bis.close();
			osm.close();
			httpUrl.disconnect();
			File f=new File(fileTemp);
			// The file appears under its final name only after the whole body was written and the
			// streams closed, so a partial download never sits at fileName.
			f.renameTo(new File(fileName));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			succeed= false;
		} catch (IOException e) {
			e.printStackTrace();
			succeed= false;
		}
		return succeed;
		
	}

}
