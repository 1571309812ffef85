/*
 * Keeps CarLetterObj entries parsed from a JSON array text. Each element is parsed into a fresh
 * CarLetterObj, and only successful ones are added. Indexes outside 0 to size-1 return null on
 * lookup and are ignored on removal.
 */
package com.jalrevex.nc.jsonobj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

// 选择车型 -- 聚焦英文字母集合
public class CarLetterList {

	// 数据列表
	private ArrayList<CarLetterObj> List = null;

	public CarLetterList() {
		List = new ArrayList<CarLetterObj>();
	}

	// 增加数组实体到集合中
	public boolean AddItem(CarLetterObj data) {
		return List.add(data);
	}

	// 移除数组中的某个实体
	public void RemoveItem(int index) {
		if (index < 0 || index >= List.size())
			return;
		List.remove(index);
	}

	// 获取集合中的实体
	public CarLetterObj GetItem(int index) {
		CarLetterObj tmpItem = null;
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

				CarLetterObj carLetterObj = new CarLetterObj();

				if (carLetterObj.ParseJson(tempJsonStr))
					AddItem(carLetterObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			RtnValue = false;
		}

		return RtnValue;
	}

}
