/*
 * Shows the car models of one series and returns the picked model as the activity result. initData
 * reads "seriesName" and "seriesID" from the starting Intent and requests the model list through
 * HttpJalreVex.get_model only when both are present. The callback parses the reply into parallel
 * name, year and ID arrays and only then calls InitUI, so the list and back button are wired after
 * the data arrives. A row tap puts the name and ID under DebugConfig.MODEL_NAME and MODEL_ID, sets
 * RESULT_OK and finishes.
 */
package com.jalrevex.nc.getbrand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrevex.nc.app.R;
import com.jalrevex.nc.jsonobj.CarModelList;
import com.jalrevex.nc.jsonobj.CarModelObj;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.HttpJalreVex;

public class GetModelOfSeriesActivity extends Activity{
	
	private ListView listView;
	Context mContext;
	private TextBaseAdapter textBaseAdapter;
	
	String seriesID = null;
	String seriesName = null;
	
	private String[] strData = null; //车款名
	private String[] strImgUrl = null;  //图标
	private String[] strYear = null; //年款
	private String[] strID = null; // 车款ID
	private char[] chaTitle = null; //标题的数组
	private View btn_back;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_model_of_series);
		mContext = this;
		initData();
	}
	
	private void initData()
	{
		// 取得从上面Activity传递过来的参数
		Bundle bundle = getIntent().getExtras();	
		seriesName = bundle.getString("seriesName");
		seriesID = bundle.getString("seriesID");
		
		// 获得车系名称和车系ID之后，访问服务器，获取车款列表
		if((seriesID != null) && (seriesName != null)) {
			HttpJalreVex.get_model(seriesID,
					new HttpJalreVex.OnResultListener(){

						@Override
						public void onResult(int ResultCode, String ResultStr) {
							CarModelList modelList = new CarModelList();
							modelList.ParseJson(ResultStr);
							
							int mlengh=modelList.GetItemCount();
							strData=new String[mlengh];
							strImgUrl=new String[mlengh];
							strYear=new String[mlengh];
							chaTitle=new char[mlengh];
							strID = new String[mlengh];
							
							for(int i=0; i<modelList.GetItemCount(); i++) {
								CarModelObj tmpObj = modelList.GetItem(i);
			
								strData[i] = tmpObj.model_name;
								// A null path makes TextBaseAdapter skip the icon step for this
								// row.
								strImgUrl[i] = null;
								strYear[i] = tmpObj.model_year;
								
								// Every title is 0, so TextBaseAdapter shows the letter header on
								// row 0 only; each later row matches its predecessor and its
								// header is hidden.
								chaTitle[i] = 0;
								strID[i] = tmpObj.model_id;
							}
							
						InitUI();	
						}
					});

		}
	}
	
	private void InitUI()
	{
		textBaseAdapter = new TextBaseAdapter(mContext,strData,strImgUrl,chaTitle);
		listView=(ListView) findViewById(R.id.listView);
		listView.setAdapter(textBaseAdapter);
		listView.setOnItemClickListener(new AccountOnItemClickListener());
		
		//返回
		btn_back = this.findViewById(R.id.btn_model_back);
		btn_back.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						GetModelOfSeriesActivity.this.finish();
					}	
				} 
		);	
	}
	
	private class AccountOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View clickView,
				int position, long id) {
			
			Intent intent = new Intent();			
			String objectStr = strData[position]; //单击取得的对象
			String idStr = strID[position];//车款ID
			
			intent.putExtra(DebugConfig.MODEL_NAME, objectStr);
			intent.putExtra(DebugConfig.MODEL_ID, idStr);
			
			// This result is received by GetSeriesOfBrandActivity.onActivityResult, which relays
			// it to the brand screen.
			GetModelOfSeriesActivity.this.setResult(RESULT_OK, intent);
			GetModelOfSeriesActivity.this.finish();
		}
	}

}
