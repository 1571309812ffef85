/*
 * Keeps a list of WeatherObj items filled from a JSON array string. Access by index is
 * bounds-checked: an out-of-range index makes GetItem return null and RemoveItem do nothing.
 */
package com.jalrevex.nc.jsonobj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class WeatherList {

	private ArrayList<WeatherObj> List = null;
	
	public WeatherList(){
		List = new ArrayList<WeatherObj>();
	}
	
	public boolean AddItem(WeatherObj data){
		return List.add(data);
	}
	
	public void RemoveItem(int index){
		if((index>=0) && (index<List.size())) List.remove(index);
	}
	
	public WeatherObj GetItem(int index){
		WeatherObj tmpItem = null;
		if((index>=0) && (index<List.size())) tmpItem = List.get(index);
		return tmpItem;
	}
	
	public int GetItemCount(){
		return List.size();
	}
	
	/**
	 * Adds to the existing items rather than replacing them. On a JSONException it returns false,
	 * and items added before the failure remain.
	 */
	public boolean ParseJson(String jsonArrData){
		try {
			JSONArray JsonArr = new JSONArray(jsonArrData);
			for (int i = 0; i < JsonArr.length(); i++) {
				String tempJsonStr = JsonArr.getString(i);
				WeatherObj weatherObj = new WeatherObj();
				// The result of ParseJson is ignored. An item is kept only when bgimg, weather and
				// temperature are all non-null afterwards, whatever result and xiche hold.
				weatherObj.ParseJson(tempJsonStr);
				if((weatherObj.bgimg!=null) && (weatherObj.weather!=null) && (weatherObj.temperature!=null)){
					AddItem(weatherObj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
}
