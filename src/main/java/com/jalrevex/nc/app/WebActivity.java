/*
 * Shows a web page whose title and address come from the launching intent's extras, using the
 * WebView handling inherited from WebViewActivity. onCreate inflates the layout, runs initWebView,
 * wires the back image to mWebViewClickListener, sets the title from the "strTitle" extra, then
 * loads the "strUrl" extra or shows an alert when that extra is absent. onResume and onPause
 * report the session to MobclickAgent.
 */
package com.jalrevex.nc.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends WebViewActivity {

	WebView myWebView;
	ImageView img_navigator_back;
	TextView tv_navigator_title;
	
	String strUrl = null;
	String strID = null;
	String notice = null;
	Context mContext = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_web);
		mContext = this;
		myWebView = (WebView)findViewById(R.id.webview);
		initWebView(myWebView);
        img_navigator_back = (ImageView)findViewById(R.id.img_navigator_back);
        img_navigator_back.setOnClickListener(new mWebViewClickListener());
        Intent iit = getIntent();
        Bundle bun = iit.getExtras();
        TextView tv_navigator_title = (TextView)findViewById(R.id.tv_navigator_title);
        tv_navigator_title.setText(bun.getString("strTitle"));
        strUrl = bun.getString("strUrl");
		if(strUrl != null)
		   loadurl(myWebView,strUrl);
		else
			DialogUtil.showAlertDialog(mContext, "服务器提供的网址错误");
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// A null or empty UserID skips the profile sign-in, but the analytics session is still
		// resumed on the next call.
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
