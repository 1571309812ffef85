/*
 * Base activity that hosts a WebView for the app's own pages, with a JavaScript bridge to the
 * stored login record. Subclasses pass their view to initWebView before loading anything. It
 * applies the settings, installs the jsObj bridge and both clients, and then sends every
 * navigation through loadurl, which keeps only https pages of WEB_HOST inside the view. loadurl
 * and onReceivedTitle build a stack of page titles that the back key and the header back button
 * pop in step with goBack. Bridge methods read or write the first SysInfo record and DebugConfig,
 * and most then return to MainActivity.
 */
package com.jalrevex.nc.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalrevex.nc.database.SysInfo;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.BasicFunction;
import com.jalrevex.nc.util.DebugConfig;

import java.util.ArrayList;

public class WebViewActivity  extends Activity
{
	WebView mWebView;
	@SuppressLint("HandlerLeak")
	private Handler handler;
	Context mContext;
	/**
	 * Titles in load order, with the last entry shown in the header. The first loadurl creates the
	 * list, so titles received before that are not recorded.
	 */
	private ArrayList<String> WebTitleLists = null;
	/**
	 * Pages loaded through loadurl minus back steps taken. A back step drops a title only when
	 * this equals the list's last index.
	 */
	private int		WebTitleCount = 0;
	// 本站网页的主机：只有它的 https 网页在这里打开，能调用 jsObj（读写登录信息）和取得定位
	private static final String WEB_HOST = "api.carservice.example";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@SuppressLint("HandlerLeak")
	public void initWebView(WebView myWebView) {
		mWebView = myWebView;
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(false);
		myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		myWebView.getSettings().setDefaultTextEncodingName("utf-8");
		myWebView.addJavascriptInterface(getHtmlObject(), "jsObj");// 设置js可以直接调用到原生js代码
		myWebView.getSettings().setDatabaseEnabled(true);  
		String dir = this.getApplicationContext().getDir("database",  
		Context.MODE_PRIVATE).getPath();  

		myWebView.getSettings().setGeolocationDatabasePath(dir);  
		//启用地理定位  
		myWebView.getSettings().setGeolocationEnabled(true); 
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.setWebChromeClient(new WebChromeClient(){
			 @Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			 }
			 @Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				 // Grants location only to an https origin on WEB_HOST and asks not to retain the
				 // answer, so each later prompt is decided again.
				 callback.invoke(origin, isOwnPage(origin), false);  
			     super.onGeolocationPermissionsShowPrompt(origin, callback);  
			 }
			  @Override
              public void onReceivedTitle(WebView view, String title) {
                  // 在这里拿到title
				  super.onReceivedTitle(view, title);
				  TextView tv_navigator_title = (TextView) findViewById(R.id.tv_navigator_title);
				  tv_navigator_title.setText(title);
				  if(WebTitleLists != null){
					  WebTitleLists.add(title);
				  }
              }
			 });
		myWebView.setWebViewClient(new WebViewClient() {

			// Every link click goes through loadurl and is reported as handled, so the view never
			// navigates without the host check.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				return true;
			}
		});
	}

	/**
	 * True only when the scheme is exactly "https" and the host equals WEB_HOST. http, other hosts
	 * and URLs without a scheme give false.
	 */
	private static boolean isOwnPage(String url) {
		Uri uri = Uri.parse(url);
		return "https".equals(uri.getScheme()) && WEB_HOST.equals(uri.getHost());
	}

	public void loadurl(final WebView view, final String url) {
		// Any other URL goes to whichever app handles ACTION_VIEW. If none does, the exception is
		// logged and nothing loads.
		if (!isOwnPage(url)) {
			// 其他网址交给浏览器打开
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return;
		}
		view.loadUrl(url);
		if(WebTitleLists == null){
			WebTitleLists = new ArrayList<String>();
		}
		// Counted before the title arrives. After loading A then B, the count is 2, and the stack
		// is [A, B] once both titles come in.
		WebTitleCount++;
	}

	// 重写onKeyDown方法使WebView可以返回上一页,而不是直接退出Activity
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 是否触发按键为back键和webview是否可以后退共同决定是否以此操作返回到上一网页，在这个判断条件未排除后退到根网页后按后退键不关闭Activity的case
		boolean value = true;
		// 检查是否按下后退键并且当前页面是否能够返回，这些需要视具体页面跳转传递逻辑而定
		if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK)
		{
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			// 设置小标题
			if(WebTitleLists != null) {
				// Example: with stack [A, B] and count 2, the count drops to 1, which equals the
				// last index 1, so B is removed and A is shown. If they differ, nothing is removed
				// and the current last title is shown again.
				int tmpIndex = WebTitleLists.size() -1;
				WebTitleCount--;
				if(tmpIndex >= 0 && WebTitleCount == tmpIndex){
					WebTitleLists.remove(tmpIndex);
				}
				tmpIndex = WebTitleLists.size() -1;
				if(tmpIndex >=0){
					String tmpTitle = WebTitleLists.get(tmpIndex);
					TextView tv_navigator_title = (TextView) findViewById(R.id.tv_navigator_title);
					tv_navigator_title.setText(tmpTitle);
				}
			}
		} else if(keyCode == KeyEvent.KEYCODE_BACK)
        	finish();
		else
			value = super.onKeyDown(keyCode, event);
		// Back with no history closes the activity. Other keys get the default handling, and its
		// result is returned.
		return value;
	}
	// 其次创建js注入对象
	private Object getHtmlObject()
	{
		Object insertObj = new Object() {
			@JavascriptInterface
			public void HtmlLogin(String User_ID, String Code) {
				// Saves the ID and code only into an existing first record. With an empty table
				// nothing is stored, but DebugConfig.UserID is still set below.
				if(SysInfo_Table.getRecordCount() > 0){
					SysInfo sysinfo = SysInfo_Table.getFirstRecord("");
					if(sysinfo != null){
						sysinfo.UserID = User_ID;
						sysinfo.random_num = Code;
						SysInfo_Table.Update(sysinfo, "_id="+sysinfo._id);
					}
				}

				DebugConfig.NeedRefreshView = true;
				DebugConfig.UserID = User_ID;
				// Registers the user ID as a push alias on a background thread. Its outcome does
				// not affect the navigation that follows.
				new AddAliasTask(DebugConfig.UserID,"jalrevex").execute();

				Intent intentv = new Intent(Intent.ACTION_VIEW);
				intentv.setClassName(mContext,"com.jalrevex.nc.app.MainActivity");
				// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
				// new one. This page then finishes.
				intentv.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentv);
				finish();			
			}

			@JavascriptInterface
			public void HtmlScanCode() {
				Intent intent = new Intent();
				intent.setClassName(mContext,"com.jalrevex.nc.app.BindingCarActivity");
				startActivityForResult(intent, 0);
				finish();
			}

			@JavascriptInterface
			public void HtmlStateChanged() {
				DebugConfig.NeedRefreshView = true;
			}

			@JavascriptInterface
			public void HtmlGotoMainView() {
				Intent intentv = new Intent(Intent.ACTION_VIEW);
				intentv.setClassName(mContext,"com.jalrevex.nc.app.MainActivity");
				intentv.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentv);
				finish();
			}
			
			@JavascriptInterface
			public String HtmlGetUserID() {
				// Falls back to "0" when the table is empty or no first record is returned.
				String tmpUser_ID = "0";
				if(SysInfo_Table.getRecordCount() > 0){
					SysInfo sysinfo = SysInfo_Table.getFirstRecord("");
					if(sysinfo != null){
						tmpUser_ID = sysinfo.UserID;
					}
				}
				return tmpUser_ID;
			}
			
			@JavascriptInterface
			public String HtmlGetSalt() {
				String tmpSalt = "0";
				if(SysInfo_Table.getRecordCount() > 0){
					SysInfo sysinfo = SysInfo_Table.getFirstRecord("");
					if(sysinfo != null){
						tmpSalt = sysinfo.random_num;
					}
				}
				return tmpSalt;
			}
			
			@JavascriptInterface
			public void htmllogout(){
			 
				if(SysInfo_Table.getRecordCount() > 0){
					SysInfo sysinfo = SysInfo_Table.getFirstRecord("");
					if(sysinfo != null){
						// Logout writes "0" for both values, the same value the getters return
						// when no record exists.
						sysinfo.UserID = "0";
						sysinfo.random_num = "0";
						SysInfo_Table.Update(sysinfo, "_id="+sysinfo._id);
					}
				}

				DebugConfig.NeedRefreshView = true;
				DebugConfig.UserID = "0";
				
				Intent intentv = new Intent(Intent.ACTION_VIEW);
				intentv.setClassName(mContext,"com.jalrevex.nc.app.MainActivity");
				intentv.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentv);
				finish();
			}
		};
		return insertObj;
	}
	
	class mWebViewClickListener implements View.OnClickListener {

        public void onClick(final View v) {
            // Clicks are acted on only when isFastDoubleClick(500) reports false.
            if (BasicFunction.isFastDoubleClick(500) == false) {
                switch (v.getId()) {
                    case R.id.img_navigator_back:
                    	// 判断是否是WebView
						if(mWebView.canGoBack()){
							mWebView.goBack();// 返回前一个页面
							// 设置小标题
							if(WebTitleLists != null) {
								int tmpIndex = WebTitleLists.size() -1;
								WebTitleCount--;
								if(tmpIndex >= 0 && WebTitleCount == tmpIndex){
									WebTitleLists.remove(tmpIndex);
								}
								tmpIndex = WebTitleLists.size() -1;
								if(tmpIndex >=0){
									String tmpTitle = WebTitleLists.get(tmpIndex);
									TextView tv_navigator_title = (TextView) findViewById(R.id.tv_navigator_title);
									tv_navigator_title.setText(tmpTitle);
								}
							}
						}else{
							finish();
						}
                        break;
                        
                    default:
                        break;
                }
            }
        }
    }
	/**
	 * Runs the push agent's addAlias on a background thread, and any exception counts as a false
	 * result.
	 */
	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
		String alias;
		String aliasType;
		
		public AddAliasTask(String aliasString,String aliasTypeString) {
			this.alias = aliasString;
			this.aliasType = aliasTypeString;
		}

		protected Boolean doInBackground(Void... params) {
			Boolean b = false;
			try {
				b = DebugConfig.mPushAgent.addAlias(alias, aliasType);
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Boolean.TRUE.equals(result)) {

			}
		}
	}
}
