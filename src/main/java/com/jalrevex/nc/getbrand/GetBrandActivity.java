/*
 * Lets the user pick a car brand from an alphabetically indexed list, then passes the model chosen
 * on later screens back to this screen's caller. onCreate copies the shared DebugConfig.mBrandCar
 * array into parallel name, logo and ID arrays. Initview then sorts the names, re-aligns logos and
 * IDs to the sorted order, and wires up the list, the side index bar and the back button. Tapping
 * a row opens GetSeriesOfBrandActivity with request code 9. When that screen returns RESULT_OK,
 * the model name and ID become this activity's own result and it finishes.
 */
package com.jalrevex.nc.getbrand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.nc.app.R;
import com.jalrevex.nc.jsonobj.CarBrandObj;
import com.jalrevex.nc.util.DebugConfig;

public class GetBrandActivity extends Activity {
	private ListView listView;
	private TextBaseAdapter textBaseAdapter;
	private String[] strData = null; //数据
	private String[] strName = null; //厂商名称
	private String[] strImgUrl = null;  //图标
	private String[] strBrandID = null; // 厂商ID
	private SeekBar_Right seekbar_Right;
	private TextView text_view;//弹出的提示框
	/**
	 * One first letter per row, index-aligned with strData after chinaSort; the adapter uses it
	 * for group headers and the side bar uses it to find where a letter's group starts.
	 */
	private char[] chaTitle = null; //标题的数组
	private View btn_back; 
	private Context mContext = this;
	private CarBrandObj mBrandCar[] = null;
	public final int REQUSET = 9;
	private OnclikViewRight onclikViewRight = new OnclikViewRight() {
		
		@Override
		public void seteventUP() {
			text_view.setVisibility(View.GONE);
		}
		
		@Override
		public void seteventDownAndMove(String title) {
			text_view.setText(title);
			text_view.setVisibility(View.VISIBLE);
			// Because strData is sorted, the first index whose letter matches the touched title is
			// the top of that letter's group; if no row has that letter the list does not move.
			for(int i=0; i<chaTitle.length; i++){
				if(title.charAt(0)==chaTitle[i]){
					listView.setSelection(i);
					break;
				}
			}
		}
	};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_brand);

		mBrandCar = DebugConfig.mBrandCar;
		int itemLengh = DebugConfig.mBrandCar.length;
		chaTitle=new char[itemLengh];
		strData = new String[itemLengh];
		strImgUrl = new String[itemLengh];
		strBrandID = new String[itemLengh];
		
		for(int i=0; i< itemLengh; i++)
		{
			strData[i] = mBrandCar[i].brand_name;
			strImgUrl[i] = mBrandCar[i].localLogoUrl;
			strBrandID[i] = mBrandCar[i].brand_id;
			
		}
		Initview();
	
	}

	public void Initview(){
		chinaSort();//排序
		// Sorting replaced strData with a reordered array while strImgUrl and strBrandID kept the
		// original order, so each sorted name is matched back to mBrandCar by name; with duplicate
		// names the last match wins.
		for(int i=0; i<DebugConfig.mBrandCar.length; i++)
		{
			for(int j=0; j<DebugConfig.mBrandCar.length; j++)
			{
				if(strData[i].equals(mBrandCar[j].brand_name))
				{
					strImgUrl[i]=mBrandCar[j].localLogoUrl;
					strBrandID[i]=mBrandCar[j].brand_id;
				}
			}
		}
		textBaseAdapter = new TextBaseAdapter(mContext,strData,strImgUrl,chaTitle);
		listView=(ListView) findViewById(R.id.listView);
		listView.setAdapter(textBaseAdapter);
		listView.setOnItemClickListener(new AccountOnItemClickListener());
		
		seekbar_Right=(SeekBar_Right) findViewById(R.id.view_right);
		seekbar_Right.setOnclikViewRight(onclikViewRight);
		
		text_view=(TextView) findViewById(R.id.text_tag);
		
		//返回
		btn_back = this.findViewById(R.id.btn_brand_back);
		btn_back.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						GetBrandActivity.this.finish();
					}	
				} 
		);				
	}
	
	//对字符串进行排序
	public void chinaSort(){
		
		strData = PingYinUtil.getSortStringForHanZiAndEnglish(strData);
		for (int i=0;i<strData.length;i++) {
			// Names containing "·" use only their first two characters for the pinyin lookup,
			// other names use the whole string; either way the first character of the result
			// becomes the row's letter.
			if(strData[i].contains("·")){
				String sstr=strData[i].substring(0,2);
				chaTitle[i]=PingYinUtil.converterToFirstSpell(sstr).charAt(0);
			}else{
				chaTitle[i]=PingYinUtil.converterToFirstSpell(strData[i]).charAt(0);
			}
		}
	}
	
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 	super.onActivityResult(requestCode, resultCode, data);
		 	// 返回
	        if (requestCode == REQUSET && resultCode == RESULT_OK) {
	        	String str=data.getStringExtra(DebugConfig.MODEL_NAME);
	        	String idStr=data.getStringExtra(DebugConfig.MODEL_ID); 
	            Intent intent=new Intent();
	            intent.putExtra(DebugConfig.MODEL_NAME, str);
	            intent.putExtra(DebugConfig.MODEL_ID, idStr);
	            setResult(RESULT_OK, intent);
	            GetBrandActivity.this.finish();
	        }
	 }
	 
	private class AccountOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View clickView,
				int position, long id) {
			
			Intent intent = new Intent();			
			String objectStr = strData[position]; //单击取得的对象
			
			// 传递参数，品牌名称，品牌ID, 图片URL
			Bundle bundle = new Bundle();
			// These keys must match what GetSeriesOfBrandActivity.initData reads.
			bundle.putString("BrandName", objectStr);
			bundle.putString("BrandID", strBrandID[position]);
			bundle.putString("imgUrl", strImgUrl[position]);
			intent.putExtras(bundle);
			
			intent.setClass(mContext, GetSeriesOfBrandActivity.class);
			
			startActivityForResult(intent,REQUSET);
		}
	}
	
}
