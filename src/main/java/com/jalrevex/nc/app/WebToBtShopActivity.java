/*
 * Opens a shop page in a WebView, taking its address from whichever intent extra looks like one
 * rather than from a fixed key. onCreate sets the fixed title and back button in Initview, runs
 * initWebView, then scans every extra value and loads the one containing "http". When no value
 * matches, or the intent has no extras at all, it shows one of two alerts instead. onResume and
 * onPause forward session events to MobclickAgent, signing the profile in first when
 * DebugConfig.UserID is non-empty.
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

import java.util.Iterator;
import java.util.Set;

public class WebToBtShopActivity extends WebViewActivity {

	WebView myWebView;
	
	String strUrl = null;
	String strID = null;
	String notice = null;
	Context mContext = null;
	TextView tv_navigator_title;
	ImageView img_navigator_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_web_to_bt_shop);
		mContext = this;
		myWebView = (WebView)findViewById(R.id.webview);
		Initview();
		initWebView(myWebView);
        Intent iit = getIntent();
        Bundle bun = iit.getExtras();
        if(bun != null)
        {
        	// Values are matched by substring, not by key, so one value can set several fields: a
        	// value containing both "http" and "shop" sets strUrl and strID alike. When several
        	// values match the same test, the last one iterated wins, and a Bundle's key order is
        	// not defined.
        	Set<String> keySet = bun.keySet();
        	Iterator<String> it = keySet.iterator();
        	while (it.hasNext()) {
        		String key = it.next();
        		String value = bun.getString(key);
        		if(value.contains("http"))
        		    strUrl = value;
        		if(value.contains("shop"))
        			strID = value;
        		if(value.contains("notice"))
        			notice = value;
        	}
        	if(strUrl != null)
        	    loadurl(myWebView,strUrl);
        	else
        		DialogUtil.showAlertDialog(mContext, "服务器提供的网址错误");
        }
        else
        	DialogUtil.showAlertDialog(mContext, "没有获取到自定义参数");
	}
	
	private void Initview()
	{
		img_navigator_back = (ImageView)findViewById(R.id.img_navigator_back);
		img_navigator_back.setOnClickListener(new mWebViewClickListener());
        tv_navigator_title = (TextView)findViewById(R.id.tv_navigator_title);
        tv_navigator_title.setText("商店详情");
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
