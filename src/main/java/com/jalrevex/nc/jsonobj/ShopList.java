/*
 * Keeps a list of ShopObj items filled from a JSON array string. ParseJson gives each array
 * element, read as a string, to a new ShopObj, and keeps the item only when that object's
 * ParseJson reports success.
 */
package com.jalrevex.nc.jsonobj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopList {

	private ArrayList<ShopObj> List = null;
	
	public ShopList(){
		List = new ArrayList<ShopObj>();
	}
	
	public boolean AddItem(ShopObj data){
		return List.add(data);
	}
	
	public void RemoveItem(int index){
		if((index>=0) && (index<List.size())) List.remove(index);
	}
	
	/**
	 * An index outside 0..size-1 returns null here, and RemoveItem ignores it, so neither throws.
	 */
	public ShopObj GetItem(int index){
		ShopObj tmpItem = null;
		if((index>=0) && (index<List.size())) tmpItem = List.get(index);
		return tmpItem;
	}
	
	public int GetItemCount(){
		return List.size();
	}
	
	/**
	 * Adds to whatever the list already holds. On a JSONException it returns false, and items
	 * added before the failing element stay in the list.
	 */
	public boolean ParseJson(String jsonArrData){
		try {
			JSONArray JsonArr = new JSONArray(jsonArrData);
			for (int i = 0; i < JsonArr.length(); i++) {
				String tempJsonStr = JsonArr.getString(i);
				ShopObj shopObj = new ShopObj();
				if(shopObj.ParseJson(tempJsonStr)){
					AddItem(shopObj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
}
