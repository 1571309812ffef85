/*
 * Creates an account from a phone number, an SMS code and a password typed twice, then treats the
 * user as signed in. The code button asks HttpJalreVex.getMsmCode to send a code and is enabled
 * only while the phone field holds more than 10 characters. The register button validates all four
 * fields in CheckInputData and calls HttpJalreVex.Register. On success it writes the phone,
 * password, user id and login flag to the first SysInfo row and to DebugConfig, adds a push alias,
 * and shows a dialog whose confirm returns RESULT_OK to the caller and closes this screen.
 */
package com.jalrevex.nc.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrevex.nc.app.R;
import com.jalrevex.nc.database.SysInfo;
import com.jalrevex.nc.jsonobj.QjRtnMsgObj;
import com.jalrevex.nc.jsonobj.ReturnError;
import com.jalrevex.nc.jsonobj.RtnLoginMsgObj;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.BasicFunction;
import com.jalrevex.nc.util.CountdownTimer;
import com.jalrevex.nc.util.CustomDialog;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.DialogUtil;
import com.jalrevex.nc.util.HttpJalreVex;

/*
 * 注册界面
 */
public class RegisterActivity extends Activity {
	/**
	 * Set in onCreate; the success dialog also casts it back to Activity to finish this screen.
	 */
	Context mContext;

	EditText et_phone;
	EditText et_password;
	EditText et_password2;
	
	/**
	 * Holds the SMS code; its trimmed text is sent as MsmCode in the register request.
	 */
	EditText et_checkpassword;
	ImageView btn_back;
	Button btn_getCheckCode;
	Button btn_register;
	ImageView btn_login;
	
	boolean change = false;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mContext = this;
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InitUI();		//加载UI
        // Must follow InitUI so that any view lookups have been done first.
        initData();		//初始化数据	
    }
	
	private void InitUI() {
		// One listener instance serves every clickable view; onClick tells them apart by view id.
		MyClickListener mClickLis = new MyClickListener();

        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(mClickLis);
        
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password2 = (EditText) findViewById(R.id.et_password2);        
        
        btn_getCheckCode = (Button) findViewById(R.id.btn_getCheckCode);
        btn_getCheckCode.setOnClickListener(mClickLis);
        
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(mClickLis);
                
        et_checkpassword = (EditText) findViewById(R.id.et_checkpassword);

        // Starts disabled so no code can be requested until mTextWatcher sees more than 10
        // characters.
        btn_getCheckCode.setEnabled(false);        
    	et_phone.addTextChangedListener(mTextWatcher);
	}
	
	//通用接口，处理手机号输入是否正确
	TextWatcher mTextWatcher = new TextWatcher() {
              // Holds the CharSequence passed to beforeTextChanged; afterTextChanged reads its
              // length.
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
                  // An 11-digit entry gives length 11 > 10 and enables the button; deleting one
                  // digit leaves 10 and disables it again.
                  if (temp.length() > 10) {                	  
                	  btn_getCheckCode.setEnabled(true);
                  }else{                	  
                	  btn_getCheckCode.setEnabled(false);
                  }
              }
          };
	
	private void initData() {	
	}
	
	/*****
	 *更新信息，当前为注册状态，直接更新用户信息
	 *(用户注册以及登录状态)
	 */
	private void saveSysinfo(String mPhoneSN,String mPassword,String UserID) {		
		// Only the first row is changed, matched by its _id; with no rows nothing is persisted,
		// but the DebugConfig globals below are still set.
		if(SysInfo_Table.getRecordCount()>0){
			//用户注册并登录
			SysInfo sysinfo = SysInfo_Table.getFirstRecord(null);
			//插入用户名
			sysinfo.PhoneSN = mPhoneSN;
			//设置登录标记为1--登录
			sysinfo.IsLogin = 1;	
			//保存密码
			sysinfo.Password = mPassword;
			//保存身份信息
			sysinfo.UserID = UserID;
			SysInfo_Table.Update(sysinfo,"_id="+sysinfo._id);			
		}
		
		//对DebugConfig.java全局变量进行赋值
		DebugConfig.PhoneSN = mPhoneSN;
		DebugConfig.UserID = UserID;
		DebugConfig.IsLogin = 1;
	}
	
	//查看输入是否正确
	private boolean CheckInputData(){
		// Checks run in the order code, password, confirmation, phone, and all of them run every
		// time; focus goes to the last failing field, so an invalid phone always takes focus.
		boolean rtnValue = true;
		View focusView = null;
		
		et_phone.setError(null);
		et_password.setError(null);
		et_password2.setError(null);
		et_checkpassword.setError(null);
		
		String mUser = et_phone.getText().toString().trim();
		String mPassword = et_password.getText().toString().trim();
		String mPassword2 = et_password2.getText().toString().trim();
		String mCheckPass = et_checkpassword.getText().toString().trim();
		
		if (TextUtils.isEmpty(mCheckPass)) {
			et_checkpassword.setError("验证码不能为空");
			focusView = et_checkpassword;
			rtnValue = false;
		} 
		// A code needs at least 4 characters; an empty code fails here too, so 验证码不完整 replaces
		// 验证码不能为空.
		if (mCheckPass.length()<4) {
			et_checkpassword.setError("验证码不完整");
			focusView = et_checkpassword;
			rtnValue = false;
		}
		
		
		if (TextUtils.isEmpty(mPassword)) {
			et_password.setError("密码不能为空");
			focusView = et_password;
			rtnValue = false;
		}
		// An empty password also fails this 6-character minimum, and its message replaces the
		// empty-field message.
		if (mPassword.length()<6) {
			et_password.setError("密码不能少于6位");
			focusView = et_password;
			rtnValue = false;
		}
		
		
		// The confirmation is compared with the trimmed password; for example, "abc123" and
		// "abc123 " match after trimming, while "abc123" and "abc124" fail.
		if (TextUtils.isEmpty(mPassword2)) {
			et_password2.setError("请输入密码！");
			focusView = et_password2;
			rtnValue = false;
		}else if(!mPassword.equals(mPassword2)){
			et_password2.setError("两次密码输入不一致！");
			focusView = et_password2;
			rtnValue = false;
		}
		
		
		if (TextUtils.isEmpty(mUser)) {
			et_phone.setError("手机号码不能为空");
			focusView = et_phone;
			rtnValue = false;
		}
		// The phone must be exactly 11 characters after trimming; an empty value fails here as
		// well.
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
	 * Registers the new user id as a push alias from doInBackground, off the UI thread; any
	 * exception is printed and the task yields false.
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
	
	
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks flagged by BasicFunction.isFastDoubleClick(500) are dropped before any branch
			// runs.
			if(BasicFunction.isFastDoubleClick(500))
				return;
			
			switch (v.getId()) {
				case R.id.btn_back:
					finish();
					break;
				case R.id.btn_getCheckCode:
					// Disabled before the request so a second tap cannot send another; the failure
					// branch turns it back on, while on success CountdownTimer is handed the
					// button and 60.
					btn_getCheckCode.setEnabled(false);
					HttpJalreVex.getMsmCode(et_phone.getText().toString().trim(),new HttpJalreVex.OnResultListener() {
						@Override
						public void onResult(int ResultCode,String ResultStr) {
							QjRtnMsgObj rtnObj = new QjRtnMsgObj();
							rtnObj.error = 1; //赋值1使之产生错误
							rtnObj.message = "";
							rtnObj.ParseJson(ResultStr);
							if(rtnObj.error == ReturnError.ER_OK){	
								new CountdownTimer(btn_getCheckCode, 60);
								// The success toast appears only when DebugConfig.DEBUG is set.
								if(DebugConfig.DEBUG) Toast.makeText(mContext, "获取验证码成功", Toast.LENGTH_SHORT).show();
							}else{
								DialogUtil.showAlertDialog(mContext,ReturnError.GetLastPrintErr(rtnObj.error,mContext));	
								btn_getCheckCode.setEnabled(true);
							}
						}
					});							
					break;
				case R.id.btn_register:
					if(CheckInputData()){
						String phone = et_phone.getText().toString().trim();
						String password =  et_password.getText().toString().trim();
						String MsmCode = et_checkpassword.getText().toString().trim();
						// The callback captures phone and password, so the values saved on success
						// are the ones submitted, not whatever the fields hold later.
						HttpJalreVex.Register(phone, password, MsmCode, new HttpJalreVex.OnResultListener() {
							@Override
							public void onResult(int ResultCode, String ResultStr) {
								//成功则执行保存操作（保存注册时提交的手机号和密码）
								RtnLoginMsgObj rtnObj = new RtnLoginMsgObj();
								rtnObj.error = 1; //赋值1使之产生错误
								rtnObj.message = "";
								rtnObj.ParseJson(ResultStr);
								if(rtnObj.error == ReturnError.ER_OK){
									//现在sysinfo加了登录标记，表示用户已经登录
									saveSysinfo(phone, password, rtnObj.user_id);
									
									//启动线程执行									
									new AddAliasTask(rtnObj.user_id, "jalrevex").execute();
									
									CustomDialog.OnDialogClickListener MyDialogClickListener = new CustomDialog.OnDialogClickListener(){
										
										@Override
										public void onClick(Dialog dialog, int which) {
											Intent intent = new Intent();
											// setResult must come before finish so that
											// LoginActivity's onActivityResult receives RESULT_OK
											// and closes too.
											RegisterActivity.this.setResult(RESULT_OK, intent);
							            	((Activity) mContext).finish();
							            	dialog.cancel();										
										}
										
									};
									
									// The dialog has no title and one 确定 button, so leaving this
									// screen waits for that tap.
									DialogUtil.getDialog(mContext, null, "注册成功！", "确定", null, MyDialogClickListener).show();
								
								}else{																						
									DialogUtil.showAlertDialog(mContext, ReturnError.GetLastPrintErr(rtnObj.error,mContext));												
								}
							}
						});
					}			
					break;
			}
		}
	}
}
