/*
 * Shows and edits the signed-in user's profile: onCreate binds the views, loads the type and
 * province lists, then loadInfo fetches the profile on a worker thread using the static email in
 * util.User. Worker threads never touch views; they post one of the int codes below to handler,
 * which runs on the UI thread and fills the form or shows a toast. The picker buttons open
 * selectType, which writes the chosen item into a text field, and any province change resets the
 * city field through a TextWatcher. save validates the form, then sends the update on a worker
 * thread, joining province and city with "#", the same form the SUCCEED branch splits apart.
 */
package com.solritra.wordsKY.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.solritra.wordsKY.dao.User;
import com.solritra.wordsKY.data.CityData;
import com.solritra.wordsKY.net.ParameterRequest;
import com.solritra.wordsKY.operate.LoadingPrepare;
import com.solritra.wordsKY.util.Result;
import com.solritra.wordsKY.view.AppTheme;
import com.solritra.wordsKY.view.widget.LoadProgressDialog;

public class MyInfo extends BaseActivity implements View.OnClickListener 
{
    /**
     * Message codes for handler; SUCCEED and FAIL are posted only by loadInfo, the other three
     * only by save.
     */
    private final static int LINK_FALE = 0;
    private final static int SUCCEED = 1;
    private final static int FAIL = 2;
    private final static int SAVE_SUCCEED = 3;
    private final static int SAVE_FALE = 4;
	/**
	 * Written by the loading thread and read by handler in the SUCCEED case, which is posted only
	 * after this assignment.
	 */
	private User user;
	private Button btn_selectType;
	private Button btn_provice;
	private Button btn_city;
	private Button btn_save;
	private Button btn_cancel;
    private EditText et_provice;
    private EditText et_city;
    
    private EditText et_type;
    private EditText et_englishName;
    private EditText et_phoneNum;
    private EditText et_email;
    private RadioButton rb_male;
    private RadioButton rb_female;
    
    /**
     * Must exist before loadInfo runs, since the loading thread calls it.
     */
    ParameterRequest parameterRequest;
    String[] typeArray;
    String[] proviceArray;
    /**
     * Rebuilt on every city click from the current province text.
     */
    String[] cityArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.my_info);
		getView();
		parameterRequest=new ParameterRequest(MyInfo.this);
		typeArray=getResources().getStringArray(R.array.vType);
		proviceArray=getResources().getStringArray(R.array.province);
		// Called last so the views and parameterRequest are already set when the thread starts.
		loadInfo();
	}
	private void loadInfo()
	{
		// Shown on the UI thread before the request starts and dismissed by the worker once the
		// request returns, whatever its result.
		final ProgressDialog pd=new LoadProgressDialog(this);
		pd.show();
		new Thread()
		{
			public void run()
			{
				// Blocking network call kept off the UI thread; a null result is treated as a
				// failed load.
				user=parameterRequest.myInfo(com.solritra.wordsKY.util.User.email);
				pd.dismiss();
				if(user==null)
				{
					handler.sendEmptyMessage(FAIL);
				}else
				{
					handler.sendEmptyMessage(SUCCEED);
				}
			}
		}.start();
	}
	private void getView()
	{
		
		LoadingPrepare.setTitle(this, this,this.getResources().getString(R.string.my_info));
		LinearLayout layoutBody=(LinearLayout)findViewById(R.id.llayout_body);
		AppTheme.setBackGround(this, layoutBody);
		
		btn_selectType=(Button)findViewById(R.id.btn_select_type);
		btn_provice=(Button)findViewById(R.id.btn_provice);
		btn_city=(Button)findViewById(R.id.btn_city);
		btn_save=(Button)findViewById(R.id.btn_save);
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		
		et_provice=(EditText)findViewById(R.id.et_provice);
		et_city=(EditText)findViewById(R.id.et_city);
		
		et_type=(EditText)findViewById(R.id.et_type);
		et_englishName=(EditText)findViewById(R.id.et_english_name);
		et_phoneNum=(EditText)findViewById(R.id.et_phone_num);
		et_email=(EditText)findViewById(R.id.et_email);
		
		rb_male=(RadioButton)findViewById(R.id.rb_male);
		rb_female=(RadioButton)findViewById(R.id.rb_female);
		
		btn_selectType.setOnClickListener(this);
		btn_provice.setOnClickListener(this);
		btn_city.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		
		// afterTextChanged fires on every change, including setText from the picker and from the
		// SUCCEED branch, so any province update clears the city.
		et_provice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// a new province invalidates the chosen city
				et_city.setText("请选择");
			}
		});
	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and may
	 * update the views.
	 */
	Handler handler=new Handler()
    {
		public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case LINK_FALE:
                    Toast.makeText(MyInfo.this, "连接服务器失败",Toast.LENGTH_LONG).show();
                    break;
                case FAIL:
                	Toast.makeText(MyInfo.this, "加载个人信息失败",Toast.LENGTH_LONG).show();
                	break;
                case SUCCEED:
                	et_englishName.setText(user.getEnglishName());
                	et_email.setText(user.getEmail());
                	et_phoneNum.setText(user.getPhoneNum());
                	// Only an exact match on the male value checks rb_male; any other value,
                	// including null, checks rb_female.
                	if("男".equals(user.getSex()))
                	{
                		rb_male.setChecked(true);
                	}else
                	{
                		rb_female.setChecked(true);
                	}
                	// Example: "A#B" fills both fields, "A" fills only the province, and "A#" also
                	// yields one part because split drops trailing empty strings; an empty address
                	// leaves both fields as the layout set them.
                	if(!"".equals(user.getAddress()))
                	{
                		// address is stored as "province#city"
                		String[] addressParts=user.getAddress().split("#");
                		if(addressParts.length>0)
                		{
                			et_provice.setText(addressParts[0]);
                		}
                		if(addressParts.length>1)
                		{
                			// Must come after the province is set, because setting the province
                			// triggers the watcher that resets the city.
                			et_city.setText(addressParts[1]);
                		}
                	}
                	et_type.setText(user.getUserType());
                	break;
                case SAVE_FALE:
                	Toast.makeText(MyInfo.this, "保存失败",Toast.LENGTH_LONG).show();
                	break;
                case SAVE_SUCCEED:
                	Toast.makeText(MyInfo.this, "保存成功",Toast.LENGTH_LONG).show();
                	break;
            }
        }
    };
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		
			case R.id.btn_return:
				finish();
				break;
			case R.id.btn_select_type:
		            
					selectType("type",typeArray);
		        
				break;
			case R.id.btn_provice:
		            
					selectType("provice",proviceArray);
		        
				break;
			case R.id.btn_city:
				// The city list depends on the province text; when it is null no dialog opens and
				// the city field is left unchanged.
				cityArray=CityData.loadCityt(this, et_provice.getText().toString());
				if(cityArray!=null)
				{
					selectType("city",cityArray);
				}
		        
				break;
			case R.id.btn_save:
				save();
				break;
			case R.id.btn_cancel:
				finish();
				break;
		}
	}
	/**
	 * tag decides which field receives the choice; which is an index into arrData because the
	 * adapter is built from that same array.
	 */
	private void selectType(String tag,String[] arr)
	{
		final String tag_str=tag;
		final String[] arrData=arr;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择类型");
        SelectListAdapter listBgItemAdapter = new SelectListAdapter(MyInfo.this,arrData);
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
	private void save()
	{
		// Length is checked untrimmed and must be 3 to 20 inclusive: "Tom" passes, "Jo" and an
		// empty field fail.
		if("".equals(et_englishName.getText().toString())|| et_englishName.getText().toString().length()<3 || et_englishName.getText().toString().length()>20)
		{
			Toast.makeText(MyInfo.this, "请输入3~20个字符的英文名", Toast.LENGTH_LONG).show();
			return;
		}
		// The phone number is optional: empty passes, otherwise only the length is checked, so
		// exactly 11 characters are needed and a 10-digit number is rejected.
		if(!"".equals(et_phoneNum.getText().toString()) && et_phoneNum.getText().toString().length()!=11)
		{
			Toast.makeText(MyInfo.this, "请输入11位的手机号码",Toast.LENGTH_LONG).show();
			return;
		}else
		{
			final ProgressDialog pd=new LoadProgressDialog(this);
			pd.show();
			new Thread()
			{
				public void run()
				{
					// Female unless the male button is checked.
					String sex=null;
					if(rb_male.isChecked())
					{
						sex="男";
					}else
					{
						sex="女";
					}
					// The view values are read on the worker thread; the address is sent as
					// province + "#" + city, so a city still showing the placeholder is sent as it
					// is.
					Result result=parameterRequest.updateUserInfo(et_englishName.getText().toString(),sex,et_type.getText().toString(),
							et_provice.getText().toString()+"#"+et_city.getText().toString(),et_phoneNum.getText().toString(),com.solritra.wordsKY.util.User.email);
					pd.dismiss();
					// isLink separates a connection failure (LINK_FALE) from a server refusal
					// (SAVE_FALE).
					if(result.isLink())
					{
						if(result.isResult_b())
						{
							handler.sendEmptyMessage(SAVE_SUCCEED);
						}else
						{
							handler.sendEmptyMessage(SAVE_FALE);
						}
					}else
					{
						handler.sendEmptyMessage(LINK_FALE);
					}
					
				}
			}.start();
		}
	}
}
