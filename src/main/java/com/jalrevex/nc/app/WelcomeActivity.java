/*
 * Launch screen that first migrates the login record from the old database, then routes to the
 * guide or the main screen. When the old database file exists, the user ID and random_num of its
 * first SysInfo record are read and the file is deleted. If a salt was found and the new table is
 * empty, a default SysInfo record carrying both values is inserted into the new database. A stored
 * first-open flag then chooses GuideActivity at once or MainActivity after a 500 ms delay.
 */
package com.jalrevex.nc.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jalrevex.nc.database.DBAdapter;
import com.jalrevex.nc.database.SysInfo;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.BasicFunction;
import com.jalrevex.nc.util.Funct_File;
import com.jalrevex.nc.util.SharedPreferencesUtil;

public class WelcomeActivity extends Activity {
	private MyApplication myapplication = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		myapplication = (MyApplication) getApplication();
		myapplication.addActivity(this);

		init();
	}

	private void init() {
		String UserID = null;
		String Salt = null;
		// 初始化的时候检查一下是否有旧库pos100.db还在，如果有，就做一下数据清理工作
		// 1, 查Sysinfo表，把里面的UserID和Salt的值提取出来
		// 2, 删掉pos100.db
		// 3, 创建新的SysInfo表，把刚才查到的UserID和Salt放到新表中去
		Funct_File fuct = new Funct_File(this);
		String sOldDBPath = fuct.getDataPathFileName(DBAdapter.DATABASE_NAME_OLD);
		if (Funct_File.FileIsExists(sOldDBPath)) {
			// 1, 查Sysinfo表，把里面的UserID和Salt的值提取出来
			DBAdapter Instance = DBAdapter.getNewInstance_OLD(this);
			if(Instance !=null ){
				Instance.open();
				if (SysInfo_Table.getRecordCount() > 0) {
					SysInfo sysinfo = SysInfo_Table.getFirstRecord("");
					if (sysinfo != null) {
						UserID = sysinfo.UserID;
						Salt = sysinfo.random_num;
					}
				}
				Instance.close();
			}
			
			
			// 2, 删掉pos100.db
			fuct.DeleteOneFile(DBAdapter.DATABASE_NAME_OLD);
			// Only a non-null salt triggers the copy. An old database with no record, or a null
			// random_num, leaves the new table untouched.
			if(Salt != null){
				DBAdapter Instance2=DBAdapter.getNewInstance(this);
				Instance2.open();
				// 3, 创建新的SysInfo表，把刚才查到的UserID和Salt放到新表中去
				String curVerStr = BasicFunction.getVersion(this);
				// A record already in the new table is kept as it is, and the old values are
				// dropped.
				if (SysInfo_Table.getRecordCount() <= 0) {
					SysInfo sysinfo = new SysInfo();
					sysinfo.IsLogin = 0;
					sysinfo.PhoneSN = "13800138000";
					sysinfo.ServerURL = "http://api.service.example/";
					sysinfo.IsBangDing = 0;
					sysinfo.appVersion = curVerStr;
					sysinfo.UserID = UserID;
					sysinfo.random_num = Salt;
					SysInfo_Table.Insert(sysinfo, null);
				}
			}
		}

		/**
		 * 判断是否是第一次开启应用
		 */
		boolean isFirstOpen = SharedPreferencesUtil
				.getConfig(getApplicationContext());
		// 如果是第一次启动，则先进入功能引导页
		if (!isFirstOpen) {
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			finish();
			// Returning here keeps the delayed MainActivity launch from also being scheduled.
			return;
		}

		// 如果不是第一次启动app，则正常显示启动屏
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 500);
	}
}
