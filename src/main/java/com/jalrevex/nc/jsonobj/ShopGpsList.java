/*
 * Holds ShopGpsObj items built from a JSON array text, one new object per element. An element that
 * fails its own parse is skipped. Invalid indexes give null on GetItem and no change on
 * RemoveItem.
 */
package com.jalrevex.nc.jsonobj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

// 汽修商家列表类
public class ShopGpsList {

	// 数组列表实体集
	private ArrayList<ShopGpsObj> List = null;

	public ShopGpsList() {
		List = new ArrayList<ShopGpsObj>();
	}

	// 增加数组实体到集合中
	public boolean AddItem(ShopGpsObj data) {
		return List.add(data);
	}

	// 移除数组中的某个实体
	public void RemoveItem(int index) {
		if (index < 0 || index >= List.size())
			return;
		List.remove(index);
	}

	// 获取集合中的实体
	public ShopGpsObj GetItem(int index) {
		ShopGpsObj tmpItem = null;
		if (index < 0 || index >= List.size())
			return tmpItem;

		tmpItem = List.get(index);
		return tmpItem;
	}

	// 获取集合大小
	public int GetItemCount() {
		return List.size();
	}

	// 解析json集合字符串
	public boolean ParseJson(String jsonArrData) {
		boolean RtnValue = true;

		try {
			JSONArray JsonArr = new JSONArray(jsonArrData);
			for (int i = 0; i < JsonArr.length(); i++) {
				String tempJsonStr = JsonArr.getString(i);

				ShopGpsObj shopGpsObj = new ShopGpsObj();

				if (shopGpsObj.ParseJson(tempJsonStr))
					AddItem(shopGpsObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			RtnValue = false;
		}

		return RtnValue;
	}

}
