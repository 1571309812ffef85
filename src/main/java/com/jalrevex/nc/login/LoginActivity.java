/*
 * Lets a user sign in with a phone number and password, prefilling the number from the first
 * SysInfo row. onCreate builds the views in InitUI and then fills them in initData. The login
 * button validates the fields in CheckInputData, sends them through HttpJalreVex.Login, and on
 * success adds a push alias, writes the login state to SysInfo and DebugConfig, and closes. The
 * register button opens RegisterActivity for a result, and a successful registration there closes
 * this screen as well.
 */
package com.jalrevex.nc.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevex.nc.app.R;
import com.jalrevex.nc.database.SysInfo;
import com.jalrevex.nc.jsonobj.ReturnError;
import com.jalrevex.nc.jsonobj.RtnLoginMsgObj;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.BasicFunction;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.DialogUtil;
import com.jalrevex.nc.util.HttpJalreVex;

/*
 * 登录界面
 */
public class LoginActivity extends Activity {
	/**
	 * Set to this activity in onCreate; the register intent and the error dialogs use it.
	 */
	Context mContext;
	ProgressDialog mDialog;
	EditText et_phone;
	EditText et_password;
	Button btn_login, btn_toregister, btn_getCheckCode;		
	ImageView btn_back;		
	TextView  tv_password, tv_change;
	boolean change = false;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        // Keeps the soft keyboard closed when the screen opens, even though a text field may hold
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InitUI();		//加载UI
        // initData must run after InitUI because it writes into et_phone, which is null until
        // InitUI looks it up.
        initData();		//初始化数据	
    }
	
	
	private void InitUI() {
		// One listener instance serves every clickable view; onClick tells them apart by view id.
		MyClickListener mClickLis = new MyClickListener();
		btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(mClickLis);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(mClickLis);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_password = (TextView) findViewById(R.id.tv_password);
        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_change.setOnClickListener(mClickLis);
		tv_change.setText("切换为短信验证码登录");
		tv_change.setVisibility(View.INVISIBLE);//不可见，但占位置
        btn_getCheckCode = (Button) findViewById(R.id.btn_getCheckCode);
        btn_getCheckCode.setOnClickListener(mClickLis);
        btn_toregister = (Button)findViewById(R.id.btn_toregister);
        btn_toregister.setOnClickListener(mClickLis);
        
    	// The watcher toggles the code button's enabled state even though the button is hidden
    	// below.
    	et_phone.addTextChangedListener(mTextWatcher);
    	
    	
        // The code button is disabled and hidden here, so the screen runs in password mode;
        // CheckInputData reads this GONE state to choose the 6-character password rule.
        btn_getCheckCode.setEnabled(false);
        btn_getCheckCode.setVisibility(View.GONE);
        
        tv_password.setText("登录密码");
        et_password.setHint("请输入登录密码");
        // Caps typed passwords at 16 characters, so together with the 6-character minimum in
        // CheckInputData a valid password is 6 to 16 characters after trimming.
        InputFilter[] filters={new InputFilter.LengthFilter(16)};
        et_password.setFilters(filters);
        et_password.setText("");
        // Masks the typed characters as a password.
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        change = true;    
	}
	
	//手机号超过10位时才允许获取验证码
	TextWatcher mTextWatcher = new TextWatcher() {
              // Holds the CharSequence passed to beforeTextChanged; afterTextChanged reads its
              // length rather than that of its own argument.
              private CharSequence temp;
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                  temp = s;
              }

              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {
              }

              @Override
              public void afterTextChanged(Editable s) {
                  // More than 10 characters, that is 11 or more, enables the button; a
                  // 10-character entry disables it.
                  if (temp.length() > 10) {
                	  btn_getCheckCode.setEnabled(true);
                  }else{
                	  btn_getCheckCode.setEnabled(false);
                  }
              }
          };
	
	private void initData() {	
		// Only the first SysInfo row is read, and only when the table has rows; with no rows the
		// phone field stays blank.
		if(SysInfo_Table.getRecordCount()>0){
			SysInfo sysinfo = SysInfo_Table.getFirstRecord(null);
			// A stored number equal to the fixed value 13800138000 is not shown, so the field
			// stays empty in that case.
			if(!sysinfo.PhoneSN.equals("13800138000")){
				et_phone.setText(sysinfo.PhoneSN);
			}
		}
	}
	
	
	/*******************************************************************
	 * 保存SysInfo表信息
	******************************************************************/
	private void saveSysinfo_PhoneSN(String PhoneSN,String UserID,String random_num){
		// With no SysInfo rows nothing is persisted, but the DebugConfig globals below are still
		// set.
		if(SysInfo_Table.getRecordCount()>0){
			SysInfo sysinfo = SysInfo_Table.getFirstRecord(null);			
			sysinfo.IsLogin = 1;	//设置登录标记为1
			sysinfo.UserID = UserID;
			sysinfo.random_num = random_num;
			//插入手机号码
			if(sysinfo.PhoneSN.equals("13800138000")){
				sysinfo.PhoneSN = PhoneSN;
				// The WHERE clause matches the row by its current number, so it must name the
				// value before the new one is written.
				SysInfo_Table.Update(sysinfo,"PhoneSN= 13800138000");
			}else {
				// Keeps the old number so the update can find the row after PhoneSN is
				// overwritten; sqlEscapeString wraps it in single quotes and doubles any quote
				// inside.
				String tmpPhoneSN = sysinfo.PhoneSN;
				sysinfo.PhoneSN = PhoneSN;
				SysInfo_Table.Update(sysinfo, "PhoneSN="+DatabaseUtils.sqlEscapeString(tmpPhoneSN));	
			}			
		}	
		// The login is also recorded in DebugConfig globals; random_num is stored only in SysInfo.
		DebugConfig.PhoneSN = PhoneSN;
		DebugConfig.UserID = UserID;
		DebugConfig.IsLogin = 1;
	}
	
	
	//查看输入是否正确
	private boolean CheckInputData(){
		// Every check runs even after one fails, so each bad field gets an error; focusView ends
		// on the last failing field in check order, and the phone checks come last.
		boolean rtnValue = true;
		View focusView = null;
		// Clears errors left from the previous attempt before checking again.
		et_phone.setError(null);
		et_password.setError(null);
		String mUser = et_phone.getText().toString().trim();
		String mPassword = et_password.getText().toString().trim();
		// An empty password also fails the length check below, whose message replaces this one;
		// for example, an empty field ends up showing 密码不能少于6位.
		if (TextUtils.isEmpty(mPassword)) {
			et_password.setError("密码不能为空");
			focusView = et_password;
			rtnValue = false;
		}
		
		// The mode comes from the code button's visibility, and InitUI sets it GONE, so password
		// mode applies; for example, a trimmed password of "abc12" has length 5 and fails.
		if(btn_getCheckCode.getVisibility()==View.GONE){ 
			//如果为密码登录
			if (mPassword.length()<6) {
				et_password.setError("密码不能少于6位");
				focusView = et_password;
				rtnValue = false;
			}
		}else {
			//如果为短信登录
			if (mPassword.length()<4) {
				et_password.setError("验证码不完整");
				focusView = et_password;
				rtnValue = false;
			}
		}
				
		if (TextUtils.isEmpty(mUser)) {
			et_phone.setError("手机号码不能为空");
			focusView = et_phone;
			rtnValue = false;
		}
		// The phone must be exactly 11 characters after trimming; an empty field also fails here,
		// so this message replaces 手机号码不能为空.
		if (mUser.length()!=11) {
			et_phone.setError("手机号码不完整");
			focusView = et_phone;
			rtnValue = false;
		}
		
		// focusView is non-null whenever rtnValue is false, because every failing branch sets
		// both.
		if(!rtnValue) focusView.requestFocus();
		return rtnValue;
	}
	
	/**
	 * 进入注册界面  
	 * */
	private void toRegisterActivity() {
		Intent intent = new Intent();	
		intent.setClass(mContext, RegisterActivity.class);
		// REQUSET links this launch to the check in onActivityResult.
		startActivityForResult(intent, REQUSET);
	}
	
	
	//声明一个请求码
	public final int REQUSET=7;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//RegisterActivity注册成功，执行finish操作,关闭LoginActivity
		if (requestCode == REQUSET && resultCode == Activity.RESULT_OK) {
			// RegisterActivity returns RESULT_OK only after it has saved the login state and its
			// success dialog is confirmed, so this screen has nothing left to do.
			finish();
		} 
	}
	
	
	/**
	 * Registers the user id as a push alias of the given type from doInBackground, off the UI
	 * thread; any exception is printed and the task yields false.
	 */
	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
		String alias;
		String aliasType;
		public AddAliasTask(String aliasString, String aliasTypeString) {
			alias = aliasString;
			aliasType =aliasTypeString;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean success = false;
			try {
				success = DebugConfig.mPushAgent.addAlias(alias, aliasType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Boolean.TRUE.equals(result);
		}
	}
	
	//登录请求
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks flagged by BasicFunction.isFastDoubleClick(500) are dropped before any branch
			// runs, so a quick second tap does not repeat a request.
			if(BasicFunction.isFastDoubleClick(500))
				return;
			
			switch (v.getId()) {
				case R.id.btn_back:
					finish();
					break;
				case R.id.btn_login://执行登录
					// The request is sent only when every field passes; otherwise CheckInputData
					// has already marked the fields and moved focus.
					if(CheckInputData()){
						String phone = et_phone.getText().toString().trim();
						String password =  et_password.getText().toString().trim();
						// Phone and password are trimmed the same way CheckInputData trimmed them
						// before validating.
						HttpJalreVex.Login(phone,password,new HttpJalreVex.OnResultListener() {
							@Override
							public void onResult(int ResultCode, String ResultStr) {
								//成功则执行保存操作
								RtnLoginMsgObj rtnObj = new RtnLoginMsgObj();
								rtnObj.error = 1; //赋值1使之产生错误
								rtnObj.message = "";
								rtnObj.ParseJson(ResultStr);
								// On success the alias task starts, SysInfo is saved and the
								// screen closes, in that order; on failure the screen stays open
								// and shows an alert built from the error code.
								if(rtnObj.error == ReturnError.ER_OK){
									//启动线程执行
									new AddAliasTask(rtnObj.user_id, "jalrevex").execute();
									saveSysinfo_PhoneSN(et_phone.getText().toString().trim(), rtnObj.user_id, rtnObj.random_num);
									finish();
								}else{																						
									DialogUtil.showAlertDialog(mContext, ReturnError.GetLastPrintErr(rtnObj.error,mContext));												
								}
							}
						});
					}			
					break;
				case R.id.btn_toregister:
					toRegisterActivity();//进入注册页面
					break;			
			}
		}
	}
	
}
