/*
 * Signs the user in by email and password, or enters the app as a guest. login checks the input on
 * the UI thread; with a network it sends the MD5 of the password through ParameterRequest on a
 * background thread and parses the JSON reply. A "result" of "true" sets User.email, saves or
 * clears the remembered credentials according to the two check boxes, and opens Words; any other
 * reply reaches the handler and shows a toast. With no network it accepts only credentials saved
 * by an earlier login with the password box checked. onCreate also starts CheckVoiceService.
 */
package com.solritra.wordsKY.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.core.DesUtils;
import com.solritra.wordsKY.core.Judge;
import com.solritra.wordsKY.data.APPData;
import com.solritra.wordsKY.net.ParameterRequest;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.service.CheckVoiceService;
import com.solritra.wordsKY.util.AlertMsg;
import com.solritra.wordsKY.util.UrlPath;
import com.solritra.wordsKY.util.User;
import com.solritra.wordsKY.view.AppTheme;
import com.solritra.wordsKY.view.widget.LoadProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class Login extends BaseActivity implements View.OnClickListener {
	private TextView tv_register;
	private TextView tv_forgetPassword;
	private Button btn_login;
	private Button btn_experience;
	private EditText et_email;
	private EditText et_password;
	private CheckBox cb_saveAccount;
	private CheckBox cb_savePassword;
	private ParameterRequest pRequest;
	private RelativeLayout rlayout;


	/**
	 * Maps message codes to toasts on the UI thread; LOGIN_FAILE_ALERT carries its text under the
	 * bundle key "msg".
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AlertMsg.LINK_FAILE:
				Toast.makeText(Login.this, getString(R.string.link_sever_faile),
						Toast.LENGTH_SHORT).show();
				break;
			case AlertMsg.LOGIN_FAILE_ALERT:
				Bundle bundle = msg.getData();
				Toast.makeText(Login.this, bundle.getString("msg"),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:// 下载数据表
				Toast.makeText(Login.this, "数据下载成功！", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast
						.makeText(Login.this, "数据下载失败，请重试！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.login);
		loadingView();
		// Must follow loadingView, which assigns rlayout.
		AppTheme.setBackGround(this,rlayout);
		pRequest = new ParameterRequest(this);
		loadUserInfo();
		// 开启语音检测服务
		checkVoice();
	}

	private void loadingView() {
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_experience = (Button) findViewById(R.id.btn_experiene);
		et_email = (EditText) findViewById(R.id.et_email);
		et_password = (EditText) findViewById(R.id.et_password);
		cb_saveAccount = (CheckBox) findViewById(R.id.cb_save_account);
		cb_savePassword = (CheckBox) findViewById(R.id.cb_auto_login);
		rlayout=(RelativeLayout) findViewById(R.id.body);
		
		LoadingPrepare.setTitleNoReturn(Login.this, this.getResources()
				.getString(R.string.user_login));
		tv_register.setOnClickListener(this);
		tv_forgetPassword.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_experience.setOnClickListener(this);
		cb_saveAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 不保存账号时也不保存密码
				if (!isChecked && cb_savePassword.isChecked()) {
					cb_savePassword.setChecked(false);
				}
			}
		});
		cb_savePassword
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking the password box also checks the account box, and the first
						// listener clears it when the account box is cleared, so a saved password
						// always comes with a saved email.
						if (cb_savePassword.isChecked()) {
							cb_saveAccount.setChecked(true);
						}
					}
				});
	}

	/**
	 * 判断sharePreference中是否保存了用户信息
	 */
	private void loadUserInfo() {
		// Fills the fields from one of three sources: intent extras "email"/"password"; otherwise
		// a just-registered user from the static User, used once by clearing isRegister; otherwise
		// stored preferences. From the preferences, the email is filled only when saveEmail is
		// "true", and the password whenever savePassword is non-empty.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			if (User.isRegister) {// 如果是新注册的用户
				et_email.setText(User.email);
				et_password.setText(User.password);
				User.isRegister = false;//初始化
			} else {
				com.solritra.wordsKY.dao.User user = APPData
						.getUserInfo(Login.this);
				if (user.getEmail() != null && !"".equals(user.getEmail())) {
					if ("true".equals(user.getSaveEmail())) {
						cb_saveAccount.setChecked(true);
						et_email.setText(user.getEmail());
					}
					if (!"".equals(user.getSavePassword())) {
						cb_savePassword.setChecked(true);
						et_password.setText(user.getPassword());
					}
				}
			}
		} else {
			et_email.setText(bundle.getString("email"));
			et_password.setText(bundle.getString("password"));
		}
	}

	@Override
	protected void onRestart() {
		// Reloads on restart so the fields follow any change made while another screen was in
		// front.
		loadUserInfo();
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_experiene:
			// Guest entry: user info is loaded with an empty email before Words opens, and this
			// screen is closed.
			User.getUserInfo(this, "");
			Intent intent = new Intent(Login.this, Words.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_register:
			Intent intent1 = new Intent(Login.this, Register.class);
			startActivity(intent1);
			break;
		case R.id.tv_forget_password:
			Uri uri = Uri.parse(UrlPath.FORGET_PASSWORD);
			Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		final String email_str = et_email.getText().toString().trim();
		final String password_str = et_password.getText().toString().trim();
		if(!"".equals(email_str)){
			if(Judge.isNameAdressFormat(email_str)){
				// The trimmed password must be 6 to 20 characters long: "abcde" (5) is rejected,
				// while 20 characters are accepted.
				if(!"".equals(password_str)&&password_str.length()>5&&password_str.length()<21){
					final Judge judge = new Judge(Login.this);
					if(judge.netStatus()){
						final ProgressDialog pd = new  LoadProgressDialog (Login.this);
						pd.show();
						new Thread(){
							public void run(){
								// Only the MD5 of the password goes to the server; the typed
								// password is what updateUserInfo stores, and the offline branch
								// compares against it.
								String result = pRequest.loginResult(Login.this,
										email_str, DesUtils.MD5(password_str));
								pd.dismiss();
								// An empty result and LINK_SERVER_FAILE are both treated as a
								// connection failure.
								if (!"".equals(result) && !AlertMsg.LINK_SERVER_FAILE.equals(result)) {
									try {
										JSONObject jsonObject = new JSONObject(result);
										String status = jsonObject.getString("result");
										if ("true".equals(status)) {
											User.email = email_str;
											// Saving works out to (email, password, "true",
											// "true") with both boxes checked, (email, "", "true",
											// "") with the account box only, and all empty strings
											// with neither box, which clears any earlier save.
											if (cb_saveAccount.isChecked()) {
												String savePassword = "";
												String saveEmail = "true";
												if (cb_savePassword.isChecked()) {
													savePassword = "true";
													APPData.updateUserInfo(Login.this,
															email_str, password_str,
															saveEmail, savePassword);
												}else{
													APPData.updateUserInfo(Login.this,
															email_str,"", saveEmail, savePassword);
												}
											} else {
												APPData.updateUserInfo(Login.this, "", "",
														"", "");
											}
											Intent intent = new Intent(Login.this,
													Words.class);
											startActivity(intent);
											User.getUserInfo(Login.this,
													email_str);
											finish();

										} else {// 登录失败
											// The server's "info" text is sent to the UI thread in
											// a bundle, since toasts cannot be shown from this
											// thread.
											Message message = new Message();
											Bundle b = new Bundle();// 存放数据
											b.putString("msg", jsonObject.getString("info"));
											message.setData(b);
											message.what = AlertMsg.LOGIN_FAILE_ALERT;
											handler.sendMessage(message);
										}
									} catch (JSONException e) {
										Log.e("Tag", "Login--->json解决错误：" + e.getMessage());
										e.printStackTrace();
										// A reply that is not valid JSON, or lacks "result" or
										// "info", is shown as a connection failure.
										handler.sendEmptyMessage(AlertMsg.LINK_FAILE);
									}
								} else {// 连接服务器失败
									handler.sendEmptyMessage(AlertMsg.LINK_FAILE);
								}
							}
						}.start();
					}else{
						com.solritra.wordsKY.dao.User savedUser = APPData
								.getUserInfo(this);
						String savedPassword = savedUser.getPassword();
						// Offline entry needs a non-empty saved password equal to the typed one
						// and a matching email; if only the email was saved, the password is ""
						// and the no-network toast is shown.
						if(savedPassword!=null&&!"".equals(savedPassword)
								&&savedPassword.equals(password_str)
								&&email_str.equals(savedUser.getEmail())){
							User.email = savedUser.getEmail();
							Intent intent = new Intent(Login.this,Words.class);
							startActivity(intent);
							finish();
						}else{
							Toast.makeText(Login.this, "当前没有可用网络", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(this, "请输入6~20字符密码", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请输入有效的Email", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "请输入Email", Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * 开启语音检测服务
	 */
	private void checkVoice(){
		// Called on each onCreate; startService on a service that is already running delivers
		// another start command instead of creating a second instance.
		Intent intent=new Intent(this,CheckVoiceService.class);
		this.startService(intent);
	}
}
