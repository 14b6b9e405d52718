/*
 * Collects a feedback message with a title, a chosen type and content, and sends it to the server
 * together with the user's email and the device IMEI. onCreate sets up the form and loads the type
 * names. selectType records which type was picked, and feedback checks the fields and sends the
 * request on a worker thread. handler turns the result code into a toast and closes the screen
 * only on success.
 */
package com.solritra.wordsKY.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.adapter.SelectListAdapter;
import com.solritra.wordsKY.core.SysInfo;
import com.solritra.wordsKY.net.ParameterRequest;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.util.AlertMsg;
import com.solritra.wordsKY.util.Result;
import com.solritra.wordsKY.util.User;
import com.solritra.wordsKY.view.AppTheme;

public class Feedback extends BaseActivity implements View.OnClickListener {
	private EditText et_title;
	private EditText et_content;
	private EditText et_feedType;
	private Button btn_submit;
	private Button btn_select_type;
	/**
	 * Type names from R.array.feedback_type, shown by selectType and indexed by the dialog's which
	 * argument.
	 */
	private String[] feedbackType;
	private ParameterRequest pr;
	/**
	 * Stays 0 until a type is picked. After that it holds the one-based position, so the first
	 * entry gives 1.
	 */
	private int typeLocation=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		this.setContentView(R.layout.feedback);
		this.getView();
		pr=new ParameterRequest(this);
		this.feedbackType=this.getResources().getStringArray(R.array.feedback_type);
	}

	private void getView() {
		LoadingPrepare.setTitle(this, this,this.getResources().getString(R.string.user_feedback));
		et_title = (EditText) this.findViewById(R.id.et_title);
		et_content = (EditText) this.findViewById(R.id.et_content);
		btn_submit = (Button) this.findViewById(R.id.btn_submit);
		LinearLayout llayout = (LinearLayout) this.findViewById(R.id.llayout);
		this.et_feedType=(EditText)this.findViewById(R.id.et_type);
		this.btn_select_type=(Button)this.findViewById(R.id.btn_select_type);
		AppTheme.setBackGround(this, llayout);
		
		btn_submit.setOnClickListener(this);
		ArrayAdapter<CharSequence> adapter=ArrayAdapter.createFromResource(this, 
				R.array.feedback_type, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.btn_select_type.setOnClickListener(this);
	}
	private void feedback() {
		final String title = this.et_title.getText().toString().trim();
		final String content = this.et_content.getText().toString().trim();
		if (!"".equals(title)) {
			// Content must be non-empty after trimming and at most 200 characters long. For
			// example, 201 characters falls through to the 1~200 toast and sends nothing.
			if (!"".equals(content)&&content.length()<=200) {
				final ProgressDialog progressDialog=new ProgressDialog(this);
				progressDialog.setMessage("数据加载中。。。");
				progressDialog.show();
				new Thread() {
					public void run() {
						// typeLocation is sent as a string, which is "0" when no type was chosen.
						Result result=pr.feedback(User.email,title, String.valueOf(typeLocation),content, SysInfo.getIMEI(Feedback.this));
						progressDialog.dismiss();
						Message message = new Message();
						Bundle bundle = new Bundle();
						// A reached server gives SUECCED or FAILE together with the server's info
						// text; a failed connection gives LINK_FAILE with its own message.
						if (result.isLink()){
							if (result.isResult_b()) {
								message.what = AlertMsg.SUECCED;
							} else {
								message.what = AlertMsg.FAILE;
							}
							bundle.putString("msg", result.getInfo());
						} else {
							message.what = AlertMsg.LINK_FAILE;
							bundle.putString("msg", "网络连接失败，请重试！");
						}
						message.setData(bundle);
						handler.sendMessage(message);
					}
				}.start();
			} else {
				Toast.makeText(this, "请输入1~200字的反馈内容", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "请输入标题", Toast.LENGTH_LONG).show();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case AlertMsg.SUECCED:
				// Only success clears the fields and closes the screen. FAILE shows a fixed text
				// and keeps the form filled for a retry, and only LINK_FAILE shows the message
				// carried in the bundle.
				Toast.makeText(Feedback.this, "谢谢你的反馈！", Toast.LENGTH_LONG).show();
				et_title.setText("");
				et_content.setText("");
				Feedback.this.finish();
				break;
			case AlertMsg.FAILE:
				Toast.makeText(Feedback.this, "反馈失败，请重试", Toast.LENGTH_LONG).show();
				break;
			case AlertMsg.LINK_FAILE:
				Toast.makeText(Feedback.this, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		case R.id.btn_submit:
			this.feedback();
			break;
		case R.id.btn_select_type://选择反馈类型
			this.selectType();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择反馈类型
	 */
	private void selectType() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("请选择反馈类型");
		SelectListAdapter listBgItemAdapter=new SelectListAdapter(this, feedbackType);
		DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				et_feedType.setText(feedbackType[which]);
				// which is zero-based, so the stored value is shifted up by one. For example,
				// picking the third entry shows feedbackType[2] and later sends 3.
				typeLocation=which+1;
			}
		};
		builder.setAdapter(listBgItemAdapter, listener);
		builder.create().show();
	}
}
