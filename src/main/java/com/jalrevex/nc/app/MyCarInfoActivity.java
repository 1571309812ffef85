/*
 * Shows the user's stored car, or collects a new car for binding to a card, and sends the form to
 * the server. The static `type` field chooses the mode: 1 loads the first `CarInfo` row into the
 * form and saves through `modify_mycar`; any other value binds the card ID passed in the launching
 * intent through `binding`. `InitUI` builds the spinners and loads stored data, and `initData`
 * then fills the card ID and phone. Choosing a province fetches that province's plate letters from
 * the server and rebuilds the letter spinner. A successful reply writes the form back to the local
 * `CarInfo` row, and binding also sets the bound flag.
 */
package com.jalrevex.nc.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrevex.nc.database.CarInfo;
import com.jalrevex.nc.database.SysInfo;
import com.jalrevex.nc.getbrand.GetBrandActivity;
import com.jalrevex.nc.jsonobj.CarBrandList;
import com.jalrevex.nc.jsonobj.CarBrandObj;
import com.jalrevex.nc.jsonobj.CarLetterList;
import com.jalrevex.nc.jsonobj.CarLetterObj;
import com.jalrevex.nc.jsonobj.QjRtnMsgObj;
import com.jalrevex.nc.jsonobj.ReturnError;
import com.jalrevex.nc.table.CarInfo_Table;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.BasicFunction;
import com.jalrevex.nc.util.CustomDialog;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.DialogUtil;
import com.jalrevex.nc.util.Funct_File;
import com.jalrevex.nc.util.HttpJalreVex;
import com.jalrevex.nc.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen for car details, driven by the click listener below and by the callbacks of the
 * `HttpJalreVex` requests.
 */
public class MyCarInfoActivity extends Activity{
	Context mContext;   
    TextView tv_carinfo;     
	TextView btn_Carinfo_save;
	Button btn_newBinding;
	ImageView btn_carType ;  
	ImageView btn_info_back ; 
	
	TextView tv_carType ,tv_id,tv_fdjhao,tv_cjhao;
	EditText  et_fdjCode ,et_cjCode ,et_cpCode ,et_phone;	               //发动机号，车架号，车牌号，手机号
	/**
	 * Static, so its value is shared by every instance and must be set before the activity is
	 * created; `InitUI`, `initData`, `InitUI_sp_shengFenCode` and the save button all branch on
	 * it.
	 */
	public static  int type=1;//type : 1-车辆信息  其他-绑定车辆
	/**
	 * Holds one placeholder letter until a `get_letter` reply for the chosen province replaces the
	 * whole array.
	 */
	private String[] sp_shengFenCode_Array = {"A"};	
	Spinner sp_shengFen ;
	Spinner sp_shengFenCode ;
	/**
	 * The index chosen in the province spinner indexes this array, so the array and the adapter
	 * built from it must keep the same order.
	 */
	private String[] sp_shengFen_Array = {"京","沪","津","渝","冀","晋","蒙","辽","吉","黑","苏","浙","皖","闽","赣","鲁","豫","鄂","湘","粤","桂","琼","川","贵","云","藏","陕","甘","青","宁","新","台","港","澳" };
	Spinner spinner_year ;
	Spinner spinner_mouth ;
	/**
	 * Filled by `InitUI_spinner_year` from the current year down to 2000, newest first.
	 */
	private String[] spinner_year_Array = null;
	private String[] spinner_mouth_Array = {"1", "2","3", "4","5", "6","7", "8" ,"9", "10" ,"11", "12" };
	
	/**
	 * Card ID from the intent extra "result"; `tosaveCarinfo` sends it and `saveCarInfo` stores
	 * it.
	 */
	String NCT_id;//卡号
    /**
     * Request code for the brand picker; `onActivityResult` only acts on replies carrying this
     * code.
     */
    public final int REQUSET = 8;
    /**
     * Sent as the model ID; replaced by the stored row in `initCarInfo` or by the brand picker's
     * result.
     */
    public  String  modelID	  = "1";//车型
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_info);   
		mContext=this;
		InitUI();
		// initData runs after InitUI; in bind mode its province and letter defaults replace any
		// selection made while building the UI.
		initData();
	}
	
    
	/**
	 * Binds the views and gives every clickable view the same listener. It then builds the four
	 * spinners, year and month before province and letter, and in show mode loads the stored car.
	 */
	private void InitUI() {
		MyClickListener mClickLis = new MyClickListener();
		btn_carType = (ImageView)findViewById(R.id.btn_carType);
		btn_carType.setOnClickListener(mClickLis); 
		btn_info_back = (ImageView)findViewById(R.id.btn_info_back);	
		btn_info_back.setOnClickListener(mClickLis);
		
		btn_Carinfo_save=(TextView) findViewById(R.id.btn_Carinfo_save);
		btn_Carinfo_save.setOnClickListener(mClickLis);
		btn_newBinding = (Button)findViewById(R.id.btn_newBinding);
		btn_newBinding.setOnClickListener(mClickLis);
	 
	    tv_carinfo=(TextView)findViewById(R.id.tv_carinfo);
	    tv_id=(TextView)findViewById(R.id.tv_id);
	    tv_fdjhao=(TextView)findViewById(R.id.tv_fdjhao);
	    tv_fdjhao.setOnClickListener(mClickLis);
	    tv_cjhao=(TextView)findViewById(R.id.tv_cjhao);
	    tv_cjhao.setOnClickListener(mClickLis);
	    tv_carType = (TextView)findViewById(R.id.tv_carType);
	    tv_carType.setOnClickListener(mClickLis);  
	    et_fdjCode = (EditText)findViewById(R.id.et_fdjCode);
	    et_cjCode = (EditText)findViewById(R.id.et_cjCode);
	    et_cpCode = (EditText)findViewById(R.id.et_cpCode);
	    et_phone = (EditText)findViewById(R.id.et_phone);
	    spinner_year = (Spinner)findViewById(R.id.spinner_year);
	    spinner_mouth = (Spinner)findViewById(R.id.spinner_mouth);
	    sp_shengFen = (Spinner)findViewById(R.id.sp_shengFen);
	    sp_shengFenCode = (Spinner)findViewById(R.id.sp_shengFenCode);	    
		
	    InitUI_spinner_year();
	    InitUI_spinner_mouth();
		InitUI_sp_shengFen();
		InitUI_sp_shengFenCode();
		
		 	  
		//显示查询的车辆信息
        if (type == 1) {
        	tv_carinfo.setText("车辆信息");
        	// Loads after the spinners have adapters, because it selects stored values by their
        	// index in the spinner arrays.
        	initCarInfo(); 
      	    initUIEnable(true); 	
          	btn_newBinding.setVisibility(View.INVISIBLE);
          	// Placeholder only; `initCarInfo` above and `initData` afterwards can overwrite it
          	// with a real card ID.
          	tv_id.setText("****************");
		} else {
			tv_carinfo.setText("绑定车辆");
		} 
	}
    
	/**
	 * Switches every input and the save control together; the shown code only calls it with true.
	 */
	void   initUIEnable(boolean enable){
			btn_carType.setEnabled(enable);
			btn_Carinfo_save.setEnabled(enable);
			tv_carType.setEnabled(enable);
			et_fdjCode.setEnabled(enable);
			et_cjCode.setEnabled(enable);
			et_cpCode.setEnabled(enable);
			et_phone.setEnabled(enable);
			spinner_year.setEnabled(enable);
			spinner_mouth.setEnabled(enable);
	        sp_shengFen.setEnabled(enable);
	        sp_shengFenCode.setEnabled(enable);		
	}
	
	/**
	 * Reads the card ID that the launching intent must carry in its extras, since `getExtras()` is
	 * dereferenced directly. A null "result" leaves the ID label and phone field as they were.
	 */
	private void  initData() {
		NCT_id = this.getIntent().getExtras().getString("result");
		if (NCT_id != null) {
			tv_id.setText(NCT_id);
			et_phone.setText(DebugConfig.PhoneSN); 
		}
		// In show mode the stored car's province and letter stay selected.
		if (type == 1) return;
		String mdefault1 = "闽";
		int i;
		for (i = 0; i < sp_shengFen_Array.length; i++) {
			if (mdefault1.equals(sp_shengFen_Array[i])) {
				sp_shengFen.setSelection(i);
				break;
			}
		}
		String mdefault2 = "D";
		for (i = 0; i < sp_shengFenCode_Array.length; i++) {
			if (mdefault2.equals(sp_shengFenCode_Array[i])) {
				sp_shengFenCode.setSelection(i);
				break;
			}
		}
	}
	
	void initCarInfo(){
		// An empty table leaves the form at the spinners' first entries and the default `modelID`.
		if (CarInfo_Table.getRecordCount() >0) {			
			CarInfo mCarInfo = CarInfo_Table.getFirstRecord(null);		
			//省份
			int i;
			for (i = 0; i < sp_shengFen_Array.length; i++) {
				if (mCarInfo.cpaiCode1.equals(sp_shengFen_Array[i])) {
					sp_shengFen.setSelection(i);
					break;
				}
			}
			//车牌
			for (i = 0; i < sp_shengFenCode_Array.length; i++) {
				if (mCarInfo.cpaiCode2.equals(sp_shengFenCode_Array[i])) {
					sp_shengFenCode.setSelection(i);
					break;
				}
			}
			//年份
			for (i = 0; i < spinner_year_Array.length; i++) {
				if (mCarInfo.buy_year.equals(spinner_year_Array[i])) {
					spinner_year.setSelection(i);
					break;
				}
			}
			//月份
			for (i = 0; i < spinner_mouth_Array.length; i++) {
				if (mCarInfo.buy_month.equals(spinner_mouth_Array[i])) {
					spinner_mouth.setSelection(i);
					break;
				}
			}
			
			et_phone.setText(DebugConfig.PhoneSN);
			tv_carType.setText(mCarInfo.CarName);//车辆型号
			tv_id.setText(mCarInfo.NCTID);			
			et_cpCode.setText(mCarInfo.cpaiCode4);
			et_cjCode.setText(mCarInfo.cjiaCode);
			et_fdjCode.setText(mCarInfo.fdjiCode);
			// Keeps the stored model so that saving without opening the brand picker sends the
			// same model back.
			modelID = mCarInfo.modleID;
		}
	}

	/**
	 * Copies the whole form into the local row. It is called only after the server reports
	 * success, so the local row follows the last accepted state.
	 */
	void saveCarInfo(){
		// The first save stores the row; the row updated is the one whose PhoneSN matches the
		// current phone.
		if (CarInfo_Table.getRecordCount() <= 0) {
			CarInfo newCarInfo = new CarInfo();
			newCarInfo.PhoneSN = DebugConfig.PhoneSN;
			CarInfo_Table.Insert(newCarInfo, null);
		}
		if (CarInfo_Table.getRecordCount() >0) {
			CarInfo mCarInfo = CarInfo_Table.getFirstRecord(null);
			mCarInfo.buy_month = spinner_mouth_Array[spinner_mouth.getFirstVisiblePosition()];		
			mCarInfo.PhoneSN = DebugConfig.PhoneSN;
			mCarInfo.buy_year = (spinner_year_Array[spinner_year.getFirstVisiblePosition()]);
			mCarInfo.UserID = DebugConfig.UserID;
			mCarInfo.CarName=tv_carType.getText().toString();
			mCarInfo.NCTID=NCT_id;
			// The plate is stored in parts (province, letter, typed rest), while the server
			// requests send them joined into one string.
			mCarInfo.cpaiCode1=sp_shengFen_Array[sp_shengFen.getFirstVisiblePosition()];
			mCarInfo.cpaiCode2= sp_shengFenCode_Array[sp_shengFenCode.getFirstVisiblePosition()];
			mCarInfo.cpaiCode4= et_cpCode.getText().toString();
			mCarInfo.cjiaCode= et_cjCode.getText().toString();
			mCarInfo.fdjiCode=et_fdjCode.getText().toString();
			mCarInfo.modleID=modelID;	
			// The update is keyed on the current phone, so the row read by `getFirstRecord` is
			// only changed if its `PhoneSN` matches.
			CarInfo_Table.Update(mCarInfo,"PhoneSN ='" + DebugConfig.PhoneSN + "'");
		}
	}
	
    //保存绑定完成状态
	private void saveSysinfo_bdOk() {
		// Sets the bound flag in the first `SysInfo` row when one exists. `DebugConfig.IsBangDing`
		// is set even when the table is empty.
		String PhoneSN = DebugConfig.PhoneSN;
		if (SysInfo_Table.getRecordCount() >0) 
		{
			SysInfo sysinfo = SysInfo_Table.getFirstRecord(null);
			sysinfo.IsBangDing = 1;
			SysInfo_Table.Update(sysinfo, "PhoneSN='" + PhoneSN + "'");
		}
		DebugConfig.IsBangDing = 1;
	}
	
	 //车牌归属地标号
	private void InitUI_sp_shengFenCode() {
		// Rebuilds the letter spinner from whatever `sp_shengFenCode_Array` holds now. It runs
		// once at start and again after each letter reply, so the selection rule below is applied
		// again each time.
		ArrayAdapter<String> GroupAdapter = new ArrayAdapter<String>
				  (mContext, android.R.layout.simple_spinner_item,this.sp_shengFenCode_Array);                                                                                          

		GroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_shengFenCode = (Spinner)findViewById(R.id.sp_shengFenCode);		
		sp_shengFenCode.setAdapter(GroupAdapter);
		sp_shengFenCode.setSelection(0);
		
		sp_shengFenCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		    {
					
		    }
		    
		  public void onNothingSelected(AdapterView<?> parent){   
		  }
		});
		// In show mode the stored letter is chosen only if the current letter list contains it;
		// otherwise index 0 stays selected.
		if (type==1) {
			//显示查询的车辆信息
			CarInfo mCarInfo = null;
			if (CarInfo_Table.getRecordCount() > 0) {
				mCarInfo = CarInfo_Table.getFirstRecord(null);
			}
			if (mCarInfo == null) {
				return;
			}
			//车牌
			for (int i = 0; i < sp_shengFenCode_Array.length; i++) {
				if (mCarInfo.cpaiCode2.equals(sp_shengFenCode_Array[i])) {
					sp_shengFenCode.setSelection(i);
					break;
				}
			}
		}else {
			// The bind-mode default "D" only takes effect when the current letter list contains
			// it.
			String mdefault2 = "D";
			for (int i = 0; i < sp_shengFenCode_Array.length; i++) {
				if (mdefault2.equals(sp_shengFenCode_Array[i])) {
					sp_shengFenCode.setSelection(i);
					break;
				}
			}
		}
	}
	
	 //车牌省份归属地
	private void InitUI_sp_shengFen() {
		// Each selection starts a `get_letter` request, and the letter spinner is rebuilt in the
		// callback. Letters therefore follow the province only after the reply arrives.
		ArrayAdapter<String> GroupAdapter = new ArrayAdapter<String>
				  (mContext, android.R.layout.simple_spinner_item,this.sp_shengFen_Array);
		GroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_shengFen = (Spinner)findViewById(R.id.sp_shengFen);
		sp_shengFen.setAdapter(GroupAdapter);
		sp_shengFen.setSelection(0);
		
		sp_shengFen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		    {
		    	// `position` indexes the same array that backs the adapter, so it maps straight to
		    	// the province string.
		    	String  province = sp_shengFen_Array[position];
		    	HttpJalreVex.get_letter(province, new HttpJalreVex.OnResultListener(){
					@Override
					public void onResult(int ResultCode, String ResultStr) {
						CarLetterList letterList = new CarLetterList();
						letterList.ParseJson(ResultStr);
						int count = letterList.GetItemCount();
						// The letter array is replaced wholesale by the server list, and the
						// spinner is rebuilt from it. An empty or failed reply keeps the current
						// letters, so a plate can still be built from them.
						if (count <= 0)
							return;
						sp_shengFenCode_Array = new String[count];
						for(int i=0;i<count;i++){
							CarLetterObj tmpObj = letterList.GetItem(i);
							sp_shengFenCode_Array[i]=tmpObj.letter;
						}					   
						// Builds a new adapter from the new array; a stored letter or the "D"
						// default is applied again here.
						InitUI_sp_shengFenCode();
					}});	    		 
		    }
		  public void onNothingSelected(AdapterView<?> parent){   
		  }
		});

	}
	
	 //拥车年份
	private void InitUI_spinner_year() {
		// The year is read as a four-digit string from `TimeUtil`, and `parseInt` needs it to be
		// purely numeric.
		String year=TimeUtil.getDateTimeStr("yyyy");
		
				int Y=Integer.parseInt(year);
			// One entry per year from 2000 to Y inclusive: a current year Y gives Y-2000+1
			// entries.
			spinner_year_Array= new String[Y-2000+1];
			int n=0;
			for (int i = 2000; i <=Y; i++) {	
				// Fills from the newest year downward by decrementing the string's value, so index
				// 0 is Y and the last index is "2000".
				spinner_year_Array[n]=year;
				int k= Integer.parseInt(year)-1;
				year=String.valueOf(k);
				n++;
			}		
		ArrayAdapter<String> GroupAdapter = new ArrayAdapter<String>
				  (mContext, android.R.layout.simple_spinner_item,this.spinner_year_Array);
		GroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner_year = (Spinner)findViewById(R.id.spinner_year);		
		spinner_year.setAdapter(GroupAdapter);
		spinner_year.setSelection(0);

		spinner_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		    {}	    		 
		  public void onNothingSelected(AdapterView<?> parent){   
		  }
		});
	}
	
	 //拥车月份
	private void InitUI_spinner_mouth() {
		ArrayAdapter<String> GroupAdapter = new ArrayAdapter<String>
				  (mContext, android.R.layout.simple_spinner_item,this.spinner_mouth_Array);
		GroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	

		spinner_mouth = (Spinner)findViewById(R.id.spinner_mouth);		
		spinner_mouth.setAdapter(GroupAdapter);
		spinner_mouth.setSelection(0);

		spinner_mouth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}	    		 
		  public void onNothingSelected(AdapterView<?> parent){   
		  }
		});

	}
	
	//发起绑定请求
	private void tosaveCarinfo(){
		// Gathers the form for binding; unlike the amend path, it also sends the card ID.
		String buy_year = spinner_year_Array[spinner_year.getFirstVisiblePosition()];
		String user_id = DebugConfig.UserID;
		String cardid = NCT_id;
		String model_id = modelID;
		String buy_month = spinner_mouth_Array[spinner_mouth.getFirstVisiblePosition()];
		// Joins province and letter, then appends the typed part: "闽" + "D" + "12345" gives
		// "闽D12345".
		String chepaiTwo=sp_shengFen_Array[sp_shengFen.getFirstVisiblePosition()] + sp_shengFenCode_Array[sp_shengFenCode.getFirstVisiblePosition()];
		String chepaihao =chepaiTwo+et_cpCode.getText().toString();
		String chejiahao = et_cjCode.getText().toString();
		String fadongji = et_fdjCode.getText().toString();
		HttpJalreVex.binding(user_id, cardid, model_id, buy_year, buy_month, chepaihao,
				chejiahao, fadongji, new HttpJalreVex.OnResultListener(){
					@Override
					public void onResult(int ResultCode, String ResultStr) {
						QjRtnMsgObj rtnObj = new QjRtnMsgObj();
						// `error` is preset to 1, so a reply that `ParseJson` does not fill is
						// compared with `ER_OK` using 1.
						rtnObj.error = 1;
						rtnObj.message = "";
						rtnObj.ParseJson(ResultStr);
						// Local storage is written only on success: first the car row, then the
						// bound flag, then the dialog.
						if (rtnObj.error == ReturnError.ER_OK) {	
							saveCarInfo();
							saveSysinfo_bdOk();		
							
							CustomDialog.OnDialogClickListener MyDialogClickListener = new CustomDialog.OnDialogClickListener(){
								@Override
								public void onClick(final Dialog dialog, int which) {
									// Button index 1 is the only button passed to the dialog;
									// pressing it returns RESULT_OK to the caller and closes the
									// screen.
									if (which == 1) {	
										Intent intent = new Intent();		
										setResult(RESULT_OK, intent); 
										((Activity)mContext).finish();
									}
									dialog.cancel();
								}
							};														
							DialogUtil.getDialog(mContext, null, "汽车信息绑定成功", "确定", null,
									MyDialogClickListener).show();
						} else {
							String errStr = ReturnError.GetLastPrintErr(rtnObj.error,mContext);
							DialogUtil.showAlertDialog(mContext, errStr);		
						}
					}});		
	}
		
	//修改爱车信息
	private void toAmendCarinfo(){
		// Same fields as binding except the card ID, which `modify_mycar` does not take.
		final String buy_year = spinner_year_Array[spinner_year.getFirstVisiblePosition()];
		final String user_id = DebugConfig.UserID;
		final String model_id = modelID;
		final String buy_month = spinner_mouth_Array[spinner_mouth.getFirstVisiblePosition()];
		final String chepaiTwo=sp_shengFen_Array[sp_shengFen.getFirstVisiblePosition()] + sp_shengFenCode_Array[sp_shengFenCode.getFirstVisiblePosition()];
		final String chepaihao =chepaiTwo+et_cpCode.getText().toString();
		final String chejiahao = et_cjCode.getText().toString();
		final String fadongji = et_fdjCode.getText().toString();
		
		HttpJalreVex.modify_mycar(user_id, model_id, buy_year, buy_month, chepaihao,
				 chejiahao, fadongji, new HttpJalreVex.OnResultListener(){
					@Override
					public void onResult(int ResultCode, String ResultStr) {
						QjRtnMsgObj rtnObj = new QjRtnMsgObj();
						rtnObj.error = 1;
						rtnObj.message = "";
						rtnObj.ParseJson(ResultStr);
						if (rtnObj.error == ReturnError.ER_OK) 
						{	
							// Only the car row is updated here; the bound flag is left unchanged.
							saveCarInfo();
							CustomDialog.OnDialogClickListener MyDialogClickListener = new CustomDialog.OnDialogClickListener(){
								@Override
								public void onClick(final Dialog dialog, int which) {
									// Closes without `setResult`, so the caller gets the default
									// result.
									if (which == 1) {
									    finish();										
									}
									dialog.cancel();
								}
							};														
							DialogUtil.getDialog(mContext, null, "修改汽车信息成功", "确定", null, MyDialogClickListener).show();												
						} else {
							String errStr = ReturnError.GetLastPrintErr(rtnObj.error,mContext);
							DialogUtil.showAlertDialog(mContext, errStr);		
						}
					}});
	}
	
	 //跳转到车架码获取演示界面
	private void toGetCJDemoActivity(){
		// Opens the demo page for the frame number; nothing is returned to this screen.
		Intent intent = new Intent();
		intent.setClass(mContext, WebGetCJDemoActivity.class);
		startActivity(intent);
	}
		
		//跳转到发动机号获取演示界面
	private void toGetFDJDemoActivity(){
		Intent intent = new Intent();
		intent.setClass(mContext, WebGetFDJDemoActivity.class);
		startActivity(intent);
	}
		
	/**
	 * Needs the brand list cached in `DebugConfig.mBrandCar` before opening the picker; when the
	 * cache is empty it first fetches the list and then calls itself again.
	 */
	private void toGetBrandActivity(){
		// The brand list comes from the server, with its logos downloaded, before the picker opens.
		if (DebugConfig.mBrandCar == null) {
			HttpJalreVex.get_brand(new HttpJalreVex.OnResultListener(){
				@Override
				public void onResult(int ResultCode, String ResultStr) {
					CarBrandList brandList = new CarBrandList();
					brandList.ParseJson(ResultStr);
					// An empty or unparsable reply yields a zero-length array, which is non-null,
					// so the second call still opens the picker.
					CarBrandObj[] brands = new CarBrandObj[brandList.GetItemCount()];
					Funct_File myFileFunct = new Funct_File(mContext);
					for (int i = 0; i < brands.length; i++) {
						brands[i] = brandList.GetItem(i);
						// Each logo gets a local path built from the file name in its URL; it is
						// downloaded only when that file does not exist yet.
						brands[i].localLogoUrl = myFileFunct.getDataPathFileName(Funct_File.GetShortNameFrmUrl(brands[i].logo));
						if (!Funct_File.FileIsExists(brands[i].localLogoUrl))
							Funct_File.HttpDownloadFileFrmUrl(brands[i].logo, brands[i].localLogoUrl, null);
					}
					DebugConfig.mBrandCar = brands;
					// Calling again after filling the cache takes the branch below and opens the
					// picker.
					toGetBrandActivity();
				}});
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, GetBrandActivity.class);
		startActivityForResult(intent, REQUSET);
	}

	//数据输入控制
	private boolean CheckInputData(){
		// Runs every check instead of stopping at the first failure, so every bad field shows its
		// error. Checks run in the order car type, engine, frame, plate, phone, and the last
		// failing field takes focus.
		boolean rtnValue = true;
		View focusView = null;

		et_phone.setError(null);
		tv_carType.setError(null);
		et_fdjCode.setError(null);
		et_cjCode.setError(null);
		et_cpCode.setError(null);

		String mUser = et_phone.getText().toString().trim();
		String mcarType = tv_carType.getText().toString().trim();
		String mfdjCode = et_fdjCode.getText().toString().trim();
		String mcjCode = et_cjCode.getText().toString().trim();
		String mcpCode = et_cpCode.getText().toString().trim();

		// Only the shown text is checked, not `modelID`.
		if (TextUtils.isEmpty(mcarType)) {
			tv_carType.setError("不能为空");
			focusView = tv_carType;
			rtnValue = false;
		}
		if (TextUtils.isEmpty(mfdjCode)) {
			et_fdjCode.setError("发动机号不能为空");
			focusView = et_fdjCode;
			rtnValue = false;
		}
		// Runs even when the field is empty, so an empty engine field ends with this message;
		// "12345" also fails here because its length is 5.
		if(mfdjCode.length()!=6){
			et_fdjCode.setError("发动机号不够6位");
			focusView = et_fdjCode;
			rtnValue = false;	
		}
		if (TextUtils.isEmpty(mcjCode)) {
			et_cjCode.setError("车架号不能为空");
			focusView = et_cjCode;
			rtnValue = false;
		}
		if(mcjCode.length()!=6){
			et_cjCode.setError("车架号不够6位");
			focusView = et_cjCode;
			rtnValue = false;	
		}
		if (TextUtils.isEmpty(mcpCode)) {
			et_cpCode.setError("车牌号不能为空");
			focusView = et_cpCode;
			rtnValue = false;
		}
		// A plate part of 1 or 2 characters fails; 3 or more passes.
		if(mcpCode.length()<3){
			et_cpCode.setError("车牌号位数不足");
			focusView = et_cpCode;
			rtnValue = false;	
		}

		if (TextUtils.isEmpty(mUser)) {
			et_phone.setError("手机号不能为空");
			focusView = et_phone;
			rtnValue = false;
		}
		// The phone must be exactly 11 characters after trimming; the save requests do not send
		// this field.
		if(mUser.length()!=11){
			et_phone.setError("手机号码不完整");
			focusView = et_phone;
			rtnValue = false;	
		}
		// `focusView` is non-null here because every failing check sets it.
		if (!rtnValue) {
			focusView.requestFocus();
		}
		return rtnValue;
	}

    @Override
    public void onBackPressed() {
		// Closes without `setResult`, the same as the back image button.
		finish();
	}
	@Override
	public void onResume() {
		super.onResume();     		
     	// Analytics sign-in happens only when a user ID is present; resume and pause are always
     	// reported.
     	if(DebugConfig.UserID.length() > 0)
    	{
    		//友盟统计
    		MobclickAgent.onProfileSignIn(DebugConfig.UserID);
    	}
    	MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
     	//友盟统计
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Only a RESULT_OK reply to request code 8 changes the car type; a cancelled picker keeps
		 // the previous model.
		 if (requestCode == REQUSET && resultCode == RESULT_OK) {
		   	 String strName = data.getStringExtra(DebugConfig.MODEL_NAME);
		   	 // The model ID and the shown name are replaced together, so the text and the ID sent
		   	 // on save come from the same pick.
		   	 modelID = data.getStringExtra(DebugConfig.MODEL_ID);
		   	 tv_carType.setText(strName);
		   }
	}
	

	/**
	 * One listener for every clickable view, dispatched by view ID.
	 */
	class MyClickListener implements	 View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Returns early when `BasicFunction.isFastDoubleClick(500)` reports true, so a quick
			// second click does not repeat an action.
			if (BasicFunction.isFastDoubleClick(500)) {
				return;
			}
			CustomDialog.OnDialogClickListener MyDialogClickListener;
			switch (v.getId()) {
			case R.id.tv_carType:
				toGetBrandActivity();
				break;
			case R.id.btn_carType:
				toGetBrandActivity();
				break;
			case R.id.tv_fdjhao:
				toGetFDJDemoActivity();
				break;
			case R.id.tv_cjhao:
				toGetCJDemoActivity();
				break; 
			case R.id.btn_Carinfo_save:				
			    // The form is validated before either request; in show mode the save amends,
			    // otherwise it binds.
			    if (type==1) {
			    	if (CheckInputData()) {toAmendCarinfo();};	
				} else {
		    		if (CheckInputData()) {tosaveCarinfo();};
				}
			    break;
			    
			 case R.id.btn_newBinding:
    			 // Only confirming with button index 1 closes the screen; either button dismisses
    			 // the dialog.
    			 MyDialogClickListener = new CustomDialog.OnDialogClickListener(){
						@Override
						public void onClick(final Dialog dialog, int which) {
							if (which == 1) {
								finish();						
							}
							dialog.cancel();
						}};														
						DialogUtil.getDialog(mContext, null,"重新绑定会解除当前的挪车卡，需要重绑吗？","重新绑定","取消", MyDialogClickListener).show();				
			    break;
			// Closes without `setResult`, like the back key.
			case R.id.btn_info_back:
	            finish();
				break;
			default:
				break;
			}
		}
	}	
}
