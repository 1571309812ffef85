/*
 * Screen with a back icon and a logout icon. Back just closes it, while logout first sets IsLogin
 * to 0 in the first stored SysInfo record and then closes it. Quick repeat taps are dropped
 * whenever BasicFunction.isFastDoubleClick(500) reports one.
 */
package com.jalrevex.nc.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrevex.nc.database.SysInfo;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.BasicFunction;

public class WeiXinLoginActivity extends Activity {
	ImageView btn_wixin_back, btn_exit_login;

	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wei_xin_login);
		mContext = this;
		InitUI();
		initData();

	}

	private void InitUI() {
		MyClickListener mClickLis = new MyClickListener();
		btn_wixin_back = (ImageView) findViewById(R.id.btn_wixin_back);
		btn_wixin_back.setOnClickListener(mClickLis);
		btn_exit_login = (ImageView) findViewById(R.id.btn_exit_login);
		btn_exit_login.setOnClickListener(mClickLis);

	}
	
	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (BasicFunction.isFastDoubleClick(500))return;
			switch (v.getId()) {
			case R.id.btn_wixin_back:
				finish();
				break;
			case R.id.btn_exit_login:
				// saveSysinfo runs before finish so the stored flag is cleared before the screen
				// leaves.
				saveSysinfo();
				finish();
				break;

			}

		}
	}

	private void initData() {

	}

	/**
	 * Only the stored row changes, and the in-memory DebugConfig.IsLogin keeps its value. With no
	 * rows, nothing is written. The row is written back by matching its PhoneSN.
	 */
	private void saveSysinfo(){
		if(SysInfo_Table.getRecordCount() > 0){
			SysInfo sysinfo = SysInfo_Table.getFirstRecord(null);
			sysinfo.IsLogin = 0;
			SysInfo_Table.Update(sysinfo,"PhoneSN ='"+sysinfo.PhoneSN+"'");
		}
	}
}
