/*
 * Shows a list of nearby shops built from the shop arrays held in DebugConfig, with the
 * DebugConfig bt* shop always placed first. onCreate copies the data into five parallel arrays.
 * Initview hands the names and distances to a NearBaseAdapter, and tapping a row sends that row's
 * shop ID and URL to WebToShopActivity. Both back buttons and the system back key close the page
 * with the same zoom transition, and onResume/onPause keep the MobclickAgent session paired.
 */
package com.jalrevex.nc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrevex.nc.util.BasicFunction;
import com.jalrevex.nc.util.DebugConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @Description 附近商家页面
 */
public class NearActivity extends Activity {
	/**
	 * Five parallel arrays indexed by list position. Index 0 holds the bt* shop and the rest come
	 * from DebugConfig in source order, so a row's name, distance, image URL, ID and URL all share
	 * one index.
	 */
	private String[] strShopName = null;
	private String[] strImgUrl = null;
	private String[] strdistance = null;
	private String[] strShopID = null;
	private String[] strShopUrl = null;

	private NearBaseAdapter nearBaseAdapter;// 自定义的适配器
	Context mContext;
	private ListView listView;
	private View btn_back,btn_back_up;
	ImageView img_xiajiantou;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无title
		setContentView(R.layout.activity_near);
		mContext = this;
		
		// The output is as long as the source, and slot 0 goes to the bt* shop, so at most count -
		// 1 source entries fit after it.
		int count = DebugConfig.strShopName.length;
		if (count > 0) {
			strShopName = new String[count];
			strdistance = new String[count];
			strImgUrl = new String[count];
			strShopID = new String[count];
			strShopUrl = new String[count];

			strShopName[0] = DebugConfig.btShopName;
			strdistance[0] = DebugConfig.btdistance;
			strImgUrl[0] = DebugConfig.btShopImgUrl;
			strShopID[0] = DebugConfig.btShopID;
			strShopUrl[0] = DebugConfig.btShopUrl;

			// tmppos is the next free slot, and entries whose name equals btShopName are skipped
			// so that shop is not listed twice. Example: with count 3, names A, B, C and
			// btShopName B, slot 0 gets B, A goes to slot 1, B is skipped and C goes to slot 2. If
			// no name matches, the loop stops once slot count - 1 is filled, so the last source
			// entry is left out.
			int tmppos = 1;
			String shopName;
			for(int i=0;i<=count-1;i++){
				shopName = DebugConfig.strShopName[i];
				if (shopName.equals(DebugConfig.btShopName)) {
					continue;
				}
				strShopName[tmppos] = shopName;
				strdistance[tmppos] = DebugConfig.strdistance[i];
				strImgUrl[tmppos] = DebugConfig.strShopImgUrl[i];
				strShopID[tmppos] = DebugConfig.strShopID[i];
				strShopUrl[tmppos] = DebugConfig.strShopUrl[i];
				if (++tmppos >= count)break;
			}
		} else if (DebugConfig.btShopName != null) {
			strShopName = new String[1];
			strdistance = new String[1];
			strImgUrl = new String[1];
			strShopID = new String[1];
			strShopUrl = new String[1];

			strShopName[0] = DebugConfig.btShopName;
			strdistance[0] = DebugConfig.btdistance;
			strImgUrl[0] = DebugConfig.btShopImgUrl;
			strShopID[0] = DebugConfig.btShopID;
			strShopUrl[0] = DebugConfig.btShopUrl;
		}
		
		Initview();
		
	}

	public void Initview() {
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new MyClickListener());
		btn_back_up = findViewById(R.id.btn_back_up);
		btn_back_up.setOnClickListener(new MyClickListener());
		
		// The adapter gets these same array references, so its row count is strShopName.length and
		// each row lines up with the ID and URL arrays used on tap.
		nearBaseAdapter = new NearBaseAdapter(mContext, strShopName,strImgUrl,strdistance);
		img_xiajiantou = (ImageView)findViewById(R.id.img_xiajiantou);
		listView = (ListView) findViewById(R.id.listView_near);
		listView.setAdapter(nearBaseAdapter);// 为ListView设置适配器
		listView.setOnItemClickListener(new AccountOnItemClickListener());
		initAnimation(img_xiajiantou);
	}

	private void initAnimation(View mView){
		// Fades the arrow from 30% to full opacity over 300 ms and back again (REVERSE), repeating
		// forever, so one full blink takes 600 ms.
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.3f,1.0f);
		alphaAnimation1.setDuration(300);
		alphaAnimation1.setRepeatCount(AlphaAnimation.INFINITE);
		alphaAnimation1.setRepeatMode(AlphaAnimation.REVERSE);
		mView.startAnimation(alphaAnimation1);
	}
	
	
	
	/**
	 * listView的OnItemClickListener事件
	 */
	private class AccountOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0,// The AdapterView where the
													// click happened
				View arg1,// The view within the AdapterView that was clicked
				int position,// The position of the view in the adapter
				long arg3// The row id of the item that was clicked
		) {
            // position indexes the same parallel arrays the adapter reads, so the shop shown in
            // the tapped row is the one that opens.
            String strUrl = strShopUrl[position];
            String strID =  strShopID[position];
			Bundle bundle = new Bundle();
			// The receiving activity must read these values back under the keys strShopID and
			// strShopUrl.
			bundle.putString("strShopID", strID);
			bundle.putString("strShopUrl", strUrl);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(mContext, WebToShopActivity.class);
			startActivity(intent);
	   	}
	}
	
	@Override
	public void onBackPressed() {
		// Closes without calling super and plays the same zoom transition as the on-screen back
		// buttons. overridePendingTransition comes after finish so that it applies to this exit.
		finish();
		overridePendingTransition(R.anim.menu_zoomin, R.anim.menu_zoomout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.near, menu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Signs in the analytics profile only when a non-empty UserID is known, before resuming
		// the session.
		if (DebugConfig.UserID != null && DebugConfig.UserID.length() > 0) {
			MobclickAgent.onProfileSignIn(DebugConfig.UserID);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// A tap is ignored while BasicFunction.isFastDoubleClick(500) reports a repeat, so a
			// quick second tap does not run the exit again.
			if(BasicFunction.isFastDoubleClick(500))
				return;
			switch(v.getId()){
				case R.id.btn_back:
				case R.id.btn_back_up:
					finish();
					overridePendingTransition(R.anim.menu_zoomin,R.anim.menu_zoomout);
					break;
			}
		}
		
	}	
}
