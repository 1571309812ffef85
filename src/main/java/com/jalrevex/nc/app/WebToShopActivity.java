/*
 * Shows one shop page in the web view set up by WebViewActivity. onCreate binds the header views,
 * configures the web view and then loads the URL from the "strShopUrl" extra through loadurl. A
 * URL outside the app's own host is therefore handed to another app rather than shown here.
 * onResume and onPause pair the analytics agent's session calls.
 */
package com.jalrevex.nc.app;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

public class WebToShopActivity extends WebViewActivity
{
	Context mContext;
	WebView myWebView;
	
	String strUrl = null;//网页地址
	String strID = null;
	ImageView	img_navigator_back;
	TextView tv_navigator_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_to_shop);
		
		mContext = this;
		
		myWebView = (WebView) findViewById(R.id.webview);
		
		Initview();
		
		initWebView(myWebView);

		// A missing URL leaves the page blank and shows an error dialog instead.
		strUrl = this.getIntent().getExtras().getString("strShopUrl");
		if(strUrl != null){
			loadurl(myWebView, strUrl);
		}else{
			DialogUtil.showAlertDialog(mContext, "服务器提供的网址错误");
		}
	}
	
	private void Initview() {
		img_navigator_back = (ImageView) this.findViewById(R.id.img_navigator_back);
		img_navigator_back.setOnClickListener(new mWebViewClickListener());
		tv_navigator_title = (TextView) this.findViewById(R.id.tv_navigator_title);
		tv_navigator_title.setText("商店详情");
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Any non-empty user ID is reported as a profile sign-in, including the "0" written on
		// logout.
		if(DebugConfig.UserID != null && DebugConfig.UserID.length() > 0)
		{
			 MobclickAgent.onProfileSignIn(DebugConfig.UserID);
		}
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause()
	{
		super.onPause();
        MobclickAgent.onPause(this);
	}
}
