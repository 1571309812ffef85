/*
 * Opens a WebView page titled with how to get the move-car sticker and loads a fixed page into it.
 * The load happens after the navigator bar is set up and the inherited initWebView has prepared
 * the view. The back icon uses the inherited mWebViewClickListener.
 */
package com.jalrevex.nc.app;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class WebGetNCTActivity extends WebViewActivity {
	ImageView img_navigator_back;
	Context mContext;
	WebView myWebView;
	TextView tv_navigator_title;
	String mURL = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_nct);
		mContext = this;
		myWebView = (WebView) findViewById(R.id.webview);
		Initview();
		initWebView(myWebView);
		loadurl(myWebView, "https://api.carservice.example/wtget.php");
	}
	
	private void Initview(){
		img_navigator_back = (ImageView) findViewById(R.id.img_navigator_back);
		img_navigator_back.setOnClickListener(new mWebViewClickListener());
		
		tv_navigator_title = (TextView) findViewById(R.id.tv_navigator_title);
		tv_navigator_title.setText("获取挪车贴方法");
	}
	
}
