/*
 * Shows the car series of one brand, makes sure each series icon is on local storage, and relays
 * the model finally chosen back to the brand screen. initData reads "BrandName", "BrandID" and
 * "imgUrl" from the starting Intent and, when name and ID are present, requests the series list
 * through HttpJalreVex.get_series. The callback fills parallel name, icon-path and ID arrays,
 * downloading any icon not yet on disk, and then calls InitUI. InitUI binds the list and shows the
 * brand's logo and name in the header. A row tap opens GetModelOfSeriesActivity with request code
 * 10, and a RESULT_OK reply is copied into this activity's result before it finishes.
 */
package com.jalrevex.nc.getbrand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.nc.app.R;
import com.jalrevex.nc.jsonobj.CarSeriesList;
import com.jalrevex.nc.jsonobj.CarSeriesObj;
import com.jalrevex.nc.util.Funct_File;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.HttpJalreVex;

public class GetSeriesOfBrandActivity extends Activity{

	private ListView listView;
	Context mContext;
	private TextBaseAdapter textBaseAdapter;
	
	/**
	 * Request code for the model screen; onActivityResult relays only replies carrying this code.
	 */
	public final int REQUSET = 10;
	
	String brandID = null;
	String brandName = null;
	String imgUrl = null;
	
	private String[] strData = null; //系列名
	private String[] strImgUrl = null;  //图标
	private String[] strID = null; // 车系ID
	private char[] chaTitle = null; //标题的数组
	private TextView tv_brand;
	private SeekBar_Right seekbar_Right;
	private View btn_back;
	ImageView btn_carType;
	ImageView img_brand;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_series_of_brand);
		mContext = this;
		initData();
	}
	
	private void initData()
	{
		// 取得从上面Activity传递过来的参数
		Bundle bundle = getIntent().getExtras();	
		brandName = bundle.getString("BrandName");
		brandID = bundle.getString("BrandID");
		imgUrl = bundle.getString("imgUrl");
		
		// 获得品牌名称和品牌ID之后，访问服务器，获取车系列表
		if((brandID != null) && (brandName != null)) {
			HttpJalreVex.get_series(brandID,
					new HttpJalreVex.OnResultListener(){

						@Override
						public void onResult(int ResultCode, String ResultStr) {
							CarSeriesList seriesList = new CarSeriesList();
							seriesList.ParseJson(ResultStr);
							
							int mlengh=seriesList.GetItemCount();
							strData=new String[mlengh];
							strImgUrl=new String[mlengh];
							strID=new String[mlengh];
							chaTitle=new char[mlengh];
							
							for(int i=0; i<seriesList.GetItemCount(); i++) {
								CarSeriesObj tmpObj = seriesList.GetItem(i);
								
								// 本地没有车系图标时先下载
								Funct_File myFileFunct = new Funct_File(mContext);
        						// The local path is built from the short file name of the icon URL
        						// inside the app data path, so a file already saved under that
        						// name is reused instead of downloaded again.
        						String LocalLogoName =  Funct_File.GetShortNameFrmUrl(tmpObj.img);
        						String LocalLogoUrl =  myFileFunct.getDataPathFileName(LocalLogoName);
        		                 if (Funct_File.FileIsExists(LocalLogoUrl)==false) {
        		                	 Funct_File.HttpDownloadFileFrmUrl(tmpObj.img, LocalLogoUrl,null,0);
        		                 }
        		                 
								strData[i] = tmpObj.series_name;
								// The adapter receives the local file path, not the remote URL.
								strImgUrl[i] = LocalLogoUrl;
								strID[i] = tmpObj.series_id;
								// All titles are 0, so only the first row shows a letter header.
								chaTitle[i] = 0;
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
		img_brand =(ImageView) findViewById(R.id.img_brand);
		// imgUrl is the local logo path passed from the brand screen, so the logo is read from
		// disk rather than fetched.
		Bitmap bitmap = Funct_File.getLoacalBitmap(imgUrl); 
		img_brand.setImageBitmap(bitmap);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_brand.setText(brandName);
		
		//返回
		btn_back = this.findViewById(R.id.btn_series_back);
		btn_back.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						GetSeriesOfBrandActivity.this.finish();
					}	
				} 
		);	
	}
	
	//接收从下一页返回的数据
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
	            GetSeriesOfBrandActivity.this.finish();
	        }
	 }
	 
	private class AccountOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View clickView,
				int position, long id) {
			
			Intent intent = new Intent();			
			String objectStr = strData[position]; //单击取得的对象
			
			Bundle bundle = new Bundle();
			// These keys must match what GetModelOfSeriesActivity.initData reads.
			bundle.putString("seriesName", objectStr);
			bundle.putString("seriesID", strID[position]);
			intent.putExtras(bundle);
			
			
			intent.setClass(mContext, GetModelOfSeriesActivity.class);
			
			startActivityForResult(intent,REQUSET);	
		}
	}
}
