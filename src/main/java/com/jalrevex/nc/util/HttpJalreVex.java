/*
 * Wraps each server action as a static call that builds a list of form fields and hands it to
 * HttpPost, which runs the request on a new thread and reports back through OnResultListener. The
 * worker thread posts its result as a Message to a Handler made on the caller's thread, so the
 * listener runs on that thread and not on the network thread. These methods must therefore be
 * called from a thread with a Looper, typically the main thread. Each call returns at once, and
 * the reply arrives later through the listener.
 */
package com.jalrevex.nc.util;

import android.os.Handler;
import android.os.Message;

import com.jalrevex.nc.jsonobj.QjRtnMsgObj;
import com.jalrevex.nc.jsonobj.ReturnError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpJalreVex
{        
	/**
	 * Callback for one request: result holds the reply text, or an empty string when the worker
	 * hit an exception.
	 */
	public interface OnResultListener {
        void onResult(int rtncode, String result);
    }
    /**
     * Starts one worker thread per call and returns true before the request is even sent, so the
     * return value says nothing about success. The params list is read later on the worker thread,
     * so callers should not change it after passing it in.
     */
    public static boolean HttpPost(String httpUrl, List<NameValuePair> params, OnResultListener l){
    	// Declared locally so each call gets its own Handler, bound to the Looper of the thread
    	// that called HttpPost; with a null listener the reply is dropped.
    	class HttpHandler extends Handler{
    		private OnResultListener MyListen = null;
    		
    		public HttpHandler(OnResultListener l){
    			MyListen = l;
    		}
    		
    		@Override    		
    		public void handleMessage(Message msg) {
    			int RtnCode = 0;
    			String ResultStr = "";
        		if(MyListen != null){
        			// msg.obj is null when the worker's catch branch sent only a code, so
        			// ResultStr keeps its empty default.
        			if(msg.obj!=null)
        				ResultStr = (String)msg.obj;
        			MyListen.onResult(RtnCode, ResultStr);
        		}
    		}
    	}
    	
    	// Runs the blocking POST off the caller's thread, since network calls must not block the
    	// main thread.
    	class HttpThread extends Thread{
    	    private String HttpUrl = "";
    	    private List<NameValuePair> ParamList = null; 
    	    private Handler MyHandler = null;
    	    
    	    public HttpThread(Handler handler, String httpurl, List<NameValuePair> params){
    	    	HttpUrl = httpurl;
    	    	ParamList = params;
    	    	MyHandler = handler;
    	    }
    	    
    		@Override
    		public void run() {
    			// Any exception from the network or from parsing is printed, and the listener still
    			// gets an empty body.
    			try{
    				String resultStr = HttpUtil.HttpPost(HttpUrl, ParamList);
    				// error is set to ER_OK before parsing, so the message carries ER_OK unless
    				// ParseJson sets another value.
    				QjRtnMsgObj rtnObj = new QjRtnMsgObj();
    				rtnObj.error = ReturnError.ER_OK;
    				rtnObj.ParseJson(resultStr);    				
    				// The what field carries the parsed error code and obj carries the unparsed
    				// reply text; sendToTarget queues the message on the handler's thread.
    				MyHandler.obtainMessage(rtnObj.error, resultStr).sendToTarget();
    			}catch(Exception e){
    				e.printStackTrace();
    				MyHandler.obtainMessage(ReturnError.ER_system_error).sendToTarget();
    			}
    		}
    	}    	    	

    	// The Handler is built here, on the calling thread, before the thread starts; building it
    	// inside run would fail, because a Handler needs a Looper on the thread that creates it.
    	HttpThread httpTD = new HttpThread(new HttpHandler(l),httpUrl, params);
		httpTD.start();   
    	return true;
    }
    
    //取得验证码
    public static boolean getMsmCode(String PhoneNum, OnResultListener l){
    	// Sends only the phone number as tel; the code the user then enters is what Register sends
    	// as checkcode.
    	String httpurl = "https://api.carapp.example/?user&action=get_verification_code&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("tel",PhoneNum));
    	return HttpPost(httpurl,params,l);
    }    
     
    //注册
    public static boolean Register(String PhoneNum, String Password, String MsmCode, OnResultListener l){
    	// Sends tel, password and checkcode as plain form fields; the listener gets the server's
    	// reply unchanged.
    	String httpurl = "https://api.carapp.example/?user&action=register&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("tel",PhoneNum));
    	params.add(new BasicNameValuePair("password",Password));
    	params.add(new BasicNameValuePair("checkcode",MsmCode));
    	
    	return HttpPost(httpurl,params,l);
    }

    //登录
    public static boolean Login(String PhoneNum, String Password, OnResultListener l){    	
    	String httpurl = "https://api.carapp.example/?user&action=login&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("tel",PhoneNum));
    	params.add(new BasicNameValuePair("password",Password));
    	
    	return HttpPost(httpurl,params,l);
    }

    //取得品牌
    public static boolean get_brand(OnResultListener l){
    	// Sends an empty field list, so the action in the query string alone selects what comes
    	// back.
    	String httpurl = "https://api.carapp.example/?mycar&action=get_brand&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	
    	return HttpPost(httpurl,params,l);
    }

    //取得车系
    public static boolean get_series(String brand_id,OnResultListener l){
    	// Same flow as get_brand, with the chosen brand_id as the only field.
    	String httpurl = "https://api.carapp.example/?mycar&action=get_series&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("brand_id",brand_id));
    	
    	return HttpPost(httpurl,params,l);
    }

  //取得车型
    public static boolean get_model(String series_id,OnResultListener l){
    	// Same flow again, one level down, with series_id as the only field.
    	String httpurl = "https://api.carapp.example/?mycar&action=get_model&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("series_id",series_id));
    	
    	return HttpPost(httpurl, params, l);
    }

  //扫描
    public static boolean scan(String httpurl, String user_id, OnResultListener l){
    	
    	// Unlike the other calls, the URL comes from the caller, so any action or token must
    	// already be in httpurl; only user_id is added here.
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("user_id",user_id));
    	
    	return HttpPost(httpurl, params, l);    	
    }
    
    //绑定
    public static boolean binding(String user_id, String cardid, String model_id, String buy_year, String buy_month, String chepaihao, String chejiahao, String fadongji, OnResultListener l){
    	// Sends eight fields, all as strings with no checking here; modify_mycar sends the same
    	// set except cardid, to a different action.
    	String httpurl = "https://api.carapp.example/?mycar&action=binding&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("user_id",user_id));
    	params.add(new BasicNameValuePair("cardid",cardid));
    	params.add(new BasicNameValuePair("model_id",model_id));
    	params.add(new BasicNameValuePair("buy_year",buy_year));
    	params.add(new BasicNameValuePair("buy_month",buy_month));
    	params.add(new BasicNameValuePair("chepaihao",chepaihao));
    	params.add(new BasicNameValuePair("chejiahao",chejiahao));
    	params.add(new BasicNameValuePair("fadongji",fadongji));
    	
    	return HttpPost(httpurl,params,l);
    }
    
    //按省份取得字母
    public static boolean get_letter(String province,OnResultListener l){
    	// The province string is sent as given, with no encoding or validation in this method.
    	String httpurl = "https://api.carapp.example/?mycar&action=get_letter&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("province",province));
    	
    	return HttpPost(httpurl,params,l);
    }
    
    //获取提醒信息
    public static boolean get_remind(String user_id,OnResultListener l){
    	String httpurl = "https://api.carapp.example/?mycar&action=get_remind&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("user_id",user_id));
    	
    	return HttpPost(httpurl, params, l);
    }
        
    //获取车辆信息
    public static boolean get_mycar(String user_id, OnResultListener l){
    	String httpurl = "https://api.carapp.example/?mycar&action=get_mycar&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("user_id",user_id));
    	
    	return HttpPost(httpurl, params, l);
    }
        
    //按坐标搜寻附近信息
    public static boolean get_hl_nearby(String user_id, String coordinate_x, String coordinate_y, OnResultListener l){
    	// Coordinates are passed as strings, so the caller decides their format; the query names
    	// only the resource, with no action parameter.
    	String httpurl = "https://api.carapp.example/?nearby&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("user_id", user_id));
    	params.add(new BasicNameValuePair("coordinate_x", coordinate_x));
    	params.add(new BasicNameValuePair("coordinate_y", coordinate_y));    	
    	
    	return HttpPost(httpurl, params, l);
    }
    
    //按major/minor搜寻附近的店
    public static boolean get_bt_nearby(String user_id, String major, String minor, String system,  OnResultListener l){
    	String httpurl = "https://api.carapp.example/?shop&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("user_id", user_id));
    	params.add(new BasicNameValuePair("major",major));
    	params.add(new BasicNameValuePair("minor", minor));
    	// The form field is named phone_system, while the method's parameter is just system.
    	params.add(new BasicNameValuePair("phone_system", system));
    	
    	return HttpPost(httpurl, params, l);
    }
    
  //修改车辆信息
    public static boolean modify_mycar(String user_id, String model_id, String buy_year, String buy_month, String chepaihao, String chejiahao, String fadongji, OnResultListener l){
    	String httpurl = "https://api.carapp.example/?mycar&action=modify_car&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("user_id", user_id));
    	params.add(new BasicNameValuePair("model_id", model_id));
    	params.add(new BasicNameValuePair("buy_year", buy_year));
    	params.add(new BasicNameValuePair("buy_month", buy_month));
    	params.add(new BasicNameValuePair("chepaihao", chepaihao));
    	params.add(new BasicNameValuePair("chejiahao", chejiahao));
    	params.add(new BasicNameValuePair("fadongji", fadongji));
    	
    	return HttpPost(httpurl, params, l);
    }

    //删除提醒    
    public static boolean delete_remind(String user_id,  OnResultListener l){
    	// Only user_id is sent, so the request names no single reminder.
    	String httpurl = "https://api.carapp.example/?mycar&action=delete_remind&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("user_id",user_id));
    	
    	return HttpPost(httpurl, params, l);
    }

  //车辆年审信息    
    public static boolean get_nianshen(String user_id, OnResultListener l){
    	// Unlike the other car calls, this action sits under the user resource in the query
    	// string.
    	String httpurl = "https://api.carapp.example/?user&action=nianshen&access_token=ACCESS_TOKEN";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("user_id",user_id));
    	return HttpPost(httpurl,params,l);
    }

    //获取图标信息
    public static boolean get_btnimage(String user_id, String salt, OnResultListener l){
    	// Posts to a separate script path instead of the root query used elsewhere, and adds salt
    	// beside user_id.
    	String httpurl = "https://api.carapp.example/debug.php?user&action=geticon";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("user_id",user_id));
    	params.add(new BasicNameValuePair("salt",salt));
    	
    	return HttpPost(httpurl,params,l);
    }
    
    //获取weather
    public static boolean get_weather(String cityname, OnResultListener l){
    	// The city name goes as the city field; the query names only the resource, with no action
    	// or token.
    	String httpurl = "https://api.carapp.example/?weather";
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("city",cityname));
    	
    	return HttpPost(httpurl,params,l);
    }
}
