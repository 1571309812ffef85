/*
 * Shows the signed-in user's vehicle page by building a URL from the user ID and random number
 * stored in the first SysInfo record. onCreate runs Initview and initWebView, reads the record
 * through getSysinfo, and loads the page only when the record supplied both values. Otherwise it
 * shows an alert asking the user to sign in again. onResume and onPause forward session events to
 * MobclickAgent.
 */
package com.jalrevex.nc.app;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevex.nc.database.SysInfo;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

public class WebToCarInfoActivity extends WebViewActivity {

	WebView myWebView;
	ImageView img_navigator_back;
	TextView tv_navigator_title;
	
	String mURL = null;
	String mrandom_num = null;
	String muserID = null;
	Context mContext = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_to_car_info);
		mContext = this;
		myWebView = (WebView)findViewById(R.id.webview);
		Initview();
		initWebView(myWebView);
		getSysinfo();
		// The random number must be longer than four characters, so a four-character value such as
		// "1234" fails the check and leads to the alert.
		if(mrandom_num != null && mrandom_num.length() > 4 && muserID != null)
		{
		    mURL = "https://api.carservice.example/mycar.php?u=" +muserID+"&n="+mrandom_num;
		    loadurl(myWebView,mURL);
		}
		else
			DialogUtil.showAlertDialog(mContext, "请重新登录再试！");
	}
	
    private void getSysinfo()
    {
    	// With an empty table both fields stay null, which sends onCreate to the alert branch.
    	if (SysInfo_Table.getRecordCount() >0)
	    {
		    SysInfo  sysinfo = SysInfo_Table.getFirstRecord(null);
		    mrandom_num =  sysinfo.random_num;
		    muserID = sysinfo.UserID;
	    }
    }
    
	private void Initview()
	{
        img_navigator_back = (ImageView)findViewById(R.id.img_navigator_back);
        img_navigator_back.setOnClickListener(new mWebViewClickListener());
        tv_navigator_title = (TextView)findViewById(R.id.tv_navigator_title);
        tv_navigator_title.setText("我的车辆信息");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (DebugConfig.UserID != null && DebugConfig.UserID.length() > 0)
		{
			MobclickAgent.onProfileSignIn(DebugConfig.UserID);
		}
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
