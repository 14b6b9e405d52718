/*
 * Creates a new account from the form: email, password, English name, sex, user type and a
 * province/city chosen from lists. getEnglishName can ask the server for a suggested name, and
 * register validates the input, hashes the password and submits it together with the device IMEI,
 * each on its own worker thread. Workers report back only through handler with int codes, and
 * handler shows toasts or, after a successful registration, opens Login with the email and
 * password as extras and closes this screen. The province field's watcher clears the city whenever
 * the province changes, as in the profile screen.
 */
package com.solritra.wordsKY.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.adapter.SelectListAdapter;
import com.solritra.wordsKY.core.DesUtils;
import com.solritra.wordsKY.core.Judge;
import com.solritra.wordsKY.core.SysInfo;
import com.solritra.wordsKY.data.CityData;
import com.solritra.wordsKY.db.DBUserHelper;
import com.solritra.wordsKY.net.ParameterRequest;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.util.ConstantValues;
import com.solritra.wordsKY.util.Result;
import com.solritra.wordsKY.util.User;
import com.solritra.wordsKY.view.AppTheme;
import com.solritra.wordsKY.view.widget.LoadProgressDialog;

public class Register extends BaseActivity implements View.OnClickListener 
{
	
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE=0;
	/**
	 * Handler code for the name lookup; it must not clash with 1, 2 or the ConstantValues result
	 * codes that share the same switch.
	 */
	public static final int GET_ENGLISH_NAME=15;
	private LinearLayout rlayout;
	private Button btn_confirm;
	private Button btn_cancel;
	private Button btn_getEnglishName;
	private Button btn_selectType;
	private EditText et_email;
    private EditText et_password;
    private EditText et_type;
    private EditText et_englishName;
    private RadioButton rb_male;
    private RadioButton rb_female;
    
    private Button btn_provice;
    private Button btn_city;
    
    private EditText et_provice;
    private EditText et_city;
    
    String[] typeArray;
    String[] proviceArray;
    String[] cityArray;
    /**
     * Assigned in register just before message 1 is sent; handler cases 1 and 2 use it, so they
     * must not arrive before that assignment.
     */
    public ProgressDialog pd;
    DBUserHelper dbUserHelper;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        setContentView(R.layout.register);
        getView();
        // Relies on getView having assigned rlayout first.
        AppTheme.setBackGround(this, rlayout);
        typeArray=getResources().getStringArray(R.array.vType);
        proviceArray=getResources().getStringArray(R.array.province);
        
    }
    
    private void getView()
    {
    	
    	btn_confirm=(Button)findViewById(R.id.btn_confirm);
    	btn_cancel=(Button)findViewById(R.id.btn_cancel);
    	btn_getEnglishName=(Button)findViewById(R.id.btn_getEnglishName);
    	btn_selectType=(Button)findViewById(R.id.btn_select_type);
    	btn_provice=(Button)findViewById(R.id.btn_provice);
    	btn_city=(Button)findViewById(R.id.btn_city);
    	et_email=(EditText)findViewById(R.id.et_email);
    	et_password=(EditText)findViewById(R.id.et_password);
    	et_provice=(EditText)findViewById(R.id.et_provice);
    	et_city=(EditText)findViewById(R.id.et_city);
    	et_englishName=(EditText)findViewById(R.id.et_english_name);
    	et_type=(EditText)findViewById(R.id.et_type);
    	rb_male=(RadioButton)findViewById(R.id.rb_male);
    	rb_female=(RadioButton)findViewById(R.id.rb_female);
    	rlayout=(LinearLayout)findViewById(R.id.body);
    	// Unlike MyInfo, the title is set without a return button, and onClick has no btn_return
    	// case.
    	LoadingPrepare.setTitleNoReturn(this,this.getResources().getString(R.string.user_register));
    	
    	btn_confirm.setOnClickListener(this);
    	btn_cancel.setOnClickListener(this);
    	btn_getEnglishName.setOnClickListener(this);
    	btn_selectType.setOnClickListener(this);
    	btn_provice.setOnClickListener(this);
    	btn_city.setOnClickListener(this);
    	// Any province change, including one made by the picker, resets the city to the
    	// placeholder.
    	et_provice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// a new province invalidates the chosen city
				et_city.setText("请选择");
			}
		});
    }

    Handler handler=new Handler()
    {
		public void handleMessage(Message msg)
        {
			// getData creates an empty Bundle when none was set, so every branch can read it,
			// including RESULT_LINK_FAILED, which carries no data.
			Bundle bundle=msg.getData();
            switch(msg.what)
            {
               
            	case 1:
            		// Code 1 lets the progress dialog be shown on the UI thread.
            		pd.show();
                	break;
                case 2:
                	pd.dismiss();
                	break;
               
                case ConstantValues.RESULT_LINK_FAILED:
                	Toast.makeText(Register.this,"网络连接失败，请重试！",Toast.LENGTH_LONG).show();
                	break;
                case ConstantValues.RESULT_REGISTER_SUEECCED:
                	Toast.makeText(Register.this,"注册成功！",Toast.LENGTH_LONG).show();
                	Intent intent=new Intent(Register.this,Login.class);
                	// Forwards the email and password the worker put into the bundle to Login.
                	intent.putExtras(bundle);
					startActivity(intent);
					finish();
                	break;
                case ConstantValues.RESULT_REGISTER_FAILE:
                	// The server's failure text comes from result.getInfo().
                	Toast.makeText(Register.this,bundle.getString("msg"),Toast.LENGTH_LONG).show();
                	break;
                case GET_ENGLISH_NAME:
					// A null name from the lookup is reported as a network failure.
					if(bundle.getString("msg")!=null)
					{
						et_englishName.setText(bundle.getString("msg"));
					}else
					{
						Toast.makeText(Register.this, "网络连接失败，请重试！", Toast.LENGTH_LONG).show();
					}
					break;
            	
            	
            }
        }
    };
    
    
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			
			case R.id.btn_select_type:
		            
					selectType("type",typeArray);
		        
				break;
			case R.id.btn_provice:
		            
					selectType("provice",proviceArray);
		        
				break;
			case R.id.btn_city:
				cityArray=CityData.loadCityt(this, et_provice.getText().toString());
				// A null or empty city list resets the city to the placeholder instead of opening
				// an empty dialog.
				if(cityArray!=null && cityArray.length>0)
				{
					selectType("city",cityArray);
				}else
				{
					et_city.setText("请选择");
				}
		        
				break;
			case R.id.btn_cancel:
			{
				finish();
			}
				break;
			case R.id.btn_getEnglishName:
				getEnglishName();
				break;
			case R.id.btn_confirm:
				register();
				break;
		}
	}
	private void selectType(String tag,String[] arr)
	{
		final String tag_str=tag;
		final String[] arrData=arr;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Only the title depends on tag; the click listener uses the same tag to pick the target
		// field.
		if("type".equals(tag_str))
		{
			builder.setTitle("请选择用户类型");
		}
		
		if("provice".equals(tag_str))
		{
			builder.setTitle("请选择省份或市");
		}
		if("city".equals(tag_str))
		{
			builder.setTitle("请选择市或区");
		}
		
        SelectListAdapter listBgItemAdapter = new SelectListAdapter(Register.this,arrData);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
			public void onClick(DialogInterface dialogInterface, int which)
			{
				if("type".equals(tag_str))
				{
					et_type.setText(arrData[which]);
				}
				if("provice".equals(tag_str))
				{
					et_provice.setText(arrData[which]);
				}
				if("city".equals(tag_str))
				{
					et_city.setText(arrData[which]);
				}
			}	
        };
        builder.setAdapter(listBgItemAdapter, listener);
        builder.create().show();
	}
	
	private void getEnglishName()
	{
		new Thread()
		{
            public void run()
            {
            	ParameterRequest pr=new ParameterRequest(Register.this);
            	String sex_str;
            	if(rb_male.isChecked())
            	{
            		sex_str="男";
            	}else
            	{
            		sex_str="女";
            	}
            	// May be null; the GET_ENGLISH_NAME case handles that by showing a toast.
            	String result=pr.getEnglishName(sex_str);
            	Message message=new Message();
				Bundle bd=new Bundle();
				bd.putString("msg", result);			
				message.setData(bd);
            	message.what=GET_ENGLISH_NAME;
            	handler.sendMessage(message);
            }
        }.start();
	}
	
	
	private void register()
	{
		// All three values are trimmed, so surrounding spaces count neither toward the length
		// limits nor toward what is sent.
		final String email=et_email.getText().toString().trim();
		final String password=et_password.getText().toString().trim();
		final String englishName=et_englishName.getText().toString().trim();
		
		// Email must be non-empty, shorter than 50 characters and pass Judge.isNameAdressFormat; a
		// 50-character address is rejected.
		if("".equals(email) || (email.length()>=50) || !Judge.isNameAdressFormat(email))
		{
			Toast.makeText(Register.this, "请输入有效的邮箱", Toast.LENGTH_LONG).show();
			return;
		}
		if("".equals(password))
		{
			Toast.makeText(Register.this, "请输入密码", Toast.LENGTH_LONG).show();
			return;
		}
		// Accepts 6 to 20 characters inclusive after trimming: "abcdef" passes, "abcde" fails.
		if(password.length()<6 || password.length()>20)
		{
			Toast.makeText(Register.this, "请输入6~20个字符的密码", Toast.LENGTH_LONG).show();
			return;
		}
		if("".equals(englishName) || (englishName.length()<3) || (englishName.length()>20))
		{
			Toast.makeText(Register.this, "请输入3~20个字符的英文名", Toast.LENGTH_LONG).show();
			return;
		}
		String sex = null;
		if(rb_male.isChecked())
		{
			// The value sent is the radio button's label text, so it follows the layout strings,
			// not a fixed constant.
			sex=rb_male.getText().toString();
		}else
		{
			sex=rb_female.getText().toString();
		}
		// Every placeholder occurrence is stripped: province "X" with no city picked gives "X#",
		// and nothing picked gives "#".
		final String city=(et_provice.getText().toString()+"#"+et_city.getText().toString()).replace("请选择", "");
		pd=new LoadProgressDialog(this);
		handler.sendEmptyMessage(1);
		final String sexValue=sex;
		new Thread()
		{
			public void run()
			{
				ParameterRequest pr=new ParameterRequest(Register.this);
				// Only the DesUtils.MD5 hash of the password is sent, with an empty string as the
				// seventh argument and the IMEI from SysInfo.
				Result result=pr.Register(email, DesUtils.MD5(password), sexValue, englishName, et_type.getText().toString(), city, "", SysInfo.getIMEI(Register.this));
				pd.dismiss();
				Message message=new Message();
				Bundle bundle=new Bundle();
				
				if(result.isLink())
				{
					if(result.isResult_b())
					{
						
						// The static User fields are set before the success message is posted, so
						// the next screens can read them; they hold the plain password, not the
						// hash.
						User.email=email;
						User.password=password;
						User.isRegister=true;//标记为注册用户
						
						message.what=ConstantValues.RESULT_REGISTER_SUEECCED;
						bundle.putString("email", email);
						bundle.putString("password", password);
						message.setData(bundle);
					}else
					{
						message.what=ConstantValues.RESULT_REGISTER_FAILE;
						bundle.putString("msg", result.getInfo());
						message.setData(bundle);
					}
				}else
				{
					// No bundle is attached; the handler only shows a connection-error toast.
					message.what=ConstantValues.RESULT_LINK_FAILED;
				}	
				handler.sendMessage(message);
			}
		}.start();
		
	}
	
	
	
}
