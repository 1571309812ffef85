/*
 * Settings page with toggles for sound, vibration and Bluetooth, plus a button that either logs
 * the user out or opens the login screen. initData first builds the toggle listeners into fields,
 * then InitUI attaches them, and initLoginUI sets the button text from DebugConfig.IsLogin.
 * Logging out goes through a confirmation dialog. It then clears IsLogin in the first stored
 * SysInfo record and in DebugConfig, and relabels the button.
 */
package com.jalrevex.nc.app;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.jalrevex.nc.database.SysInfo;
import com.jalrevex.nc.login.LoginActivity;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.BasicFunction;
import com.jalrevex.nc.util.CustomDialog;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.DialogUtil;
import com.jalrevex.nc.util.SystemSet;

public class SettingActivity extends Activity {
	Context mContext;
	ImageView btn_set_back;// 返回键
	Button btn_set_login;// 立即登陆
	/**
	 * Listener fields filled by initData and read by InitUI, so initData has to run first.
	 */
	CompoundButton.OnCheckedChangeListener soundListener;
	CompoundButton.OnCheckedChangeListener shakeListener;
	CompoundButton.OnCheckedChangeListener placeListener;
	CompoundButton.OnCheckedChangeListener buleListener;
	ToggleButton TogBtn_sound;// 声音开关
	ToggleButton TogBtn_shake;// 震动开关
	ToggleButton TogBtn_place;// 地理位置开关
	ToggleButton TogBtn_bule;// 蓝牙开关

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mContext = this;
		// initData must come before InitUI. If the order were reversed, the toggles would be given
		// null listeners and switching them would do nothing.
		initData();
		InitUI();
	}

	private void InitUI() {
		MyClickListener mClickLis = new MyClickListener();
		btn_set_back = (ImageView) findViewById(R.id.btn_set_back);
		btn_set_back.setOnClickListener(mClickLis);
		btn_set_login = (Button) findViewById(R.id.btn_set_login);
		btn_set_login.setOnClickListener(mClickLis);

		TogBtn_sound = (ToggleButton) findViewById(R.id.TogBtn_sound);
		TogBtn_sound.setOnCheckedChangeListener(soundListener);
		TogBtn_shake = (ToggleButton) findViewById(R.id.TogBtn_shake);
		TogBtn_shake.setOnCheckedChangeListener(shakeListener);
		TogBtn_bule = (ToggleButton) findViewById(R.id.TogBtn_bule);
		TogBtn_bule.setOnCheckedChangeListener(buleListener);

		initLoginUI();

	}

	/**
	 * Run again after logout so the button text matches the updated DebugConfig.IsLogin. IsLogin
	 * == 1 shows the logout label, and any other value shows the login label.
	 */
	private void initLoginUI(){
		MyClickListener mClickLis = new MyClickListener();
		btn_set_login = (Button) findViewById(R.id.btn_set_login);
		btn_set_login.setOnClickListener(mClickLis);

		if (DebugConfig.IsLogin == 1) {
			btn_set_login.setText("退出登陆");
		} else {
			btn_set_login.setText("立即登陆");
		}
	}
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (BasicFunction.isFastDoubleClick(500))
				return;
			switch (v.getId()) {
			case R.id.btn_set_back:
				finish();
				break;
			case R.id.btn_set_login:
				// When logged in, logout needs confirmation. Only which == 1 from the dialog logs
				// out and refreshes the button, and every choice closes the dialog.
				if (DebugConfig.IsLogin == 1) {
						CustomDialog.OnDialogClickListener MyDialogClickListener = new CustomDialog.OnDialogClickListener(){
						@Override
						public void onClick(Dialog dialog,int which) {
							if(which == 1){
								saveSysinfo();
								initLoginUI();
							}
							dialog.cancel();
						}
					};
					DialogUtil.getDialog(mContext,null,"真的要退出登陆吗？",
							"确定","取消",MyDialogClickListener).show();
				} else {
					// When not logged in, this page closes and LoginActivity starts. The start
					// still takes effect after finish, because finish only schedules the close.
					finish();
					toLoginActivity();
				}
				break;

			}
		}

	}

	private void toLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Clears the login flag in two places: the first SysInfo row, written back by matching its
	 * PhoneSN, and the in-memory DebugConfig.IsLogin that initLoginUI reads. With no stored rows,
	 * only the in-memory flag changes.
	 */
	private void saveSysinfo() {
		if (SysInfo_Table.getRecordCount() > 0) {
			SysInfo sysinfo = SysInfo_Table.getFirstRecord(null);
			sysinfo.IsLogin = 0;
			SysInfo_Table.Update(sysinfo, "PhoneSN ='" + sysinfo.PhoneSN + "'");
		}
		DebugConfig.IsLogin = 0;
	}

	private void initData() {
		soundListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The checked state maps directly to SystemSet.openAudio or closeAudio on each
				// change.
				if (isChecked) {
					// 打开声音
					SystemSet.openAudio(mContext);
				} else {
					// 关闭声音
					SystemSet.closeAudio(mContext);
				}
			}
		};

		shakeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 打开震动
					SystemSet.openVibrate(mContext);
				} else {
					// 关闭震动
					SystemSet.closeVibrate(mContext);
				}
			}
		};

		placeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 打开定位
					if (!SystemSet.isOPen(mContext)) {
						SystemSet.openGPS(mContext);
					}
				} else {
					// 关闭定位
					if (SystemSet.isOPen(mContext)) {
						SystemSet.openGPS(mContext);
					}
				}
			}
		};

		// 打开关闭蓝牙
		buleListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 获取到蓝牙管理器
				BluetoothAdapter adpter = BluetoothAdapter.getDefaultAdapter();
				// 设备不支持蓝牙时没有适配器
				if (adpter == null)
					return;
				// 根据isChecked判断蓝牙是开启的还是关闭的
				if (isChecked) {
					// enable and disable only request the change. The adapter switches state
					// asynchronously, and these calls need the Bluetooth admin permission.
					adpter.enable();
				} else {
					adpter.disable();
				}
			}
		};

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
