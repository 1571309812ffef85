/*
 * Holds JSON entities of one class given at construction and fills itself from a JSON array text,
 * creating each element by reflection. Callers construct it with the element class, call
 * ParseJson, then read items by index; GetItem returns null and RemoveItem does nothing for an
 * index out of range.
 */
package com.jalrevex.nc.jsonobj;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

// json基本数组列表类
public class BaseJsonList {

	// 数组列表实体集
	private ArrayList<BaseJsonObj> List = null;

	// 子类类型
	private Class<?> Fcls = null;

	/**
	 * cls should be a BaseJsonObj subtype with a public no-argument constructor, or newJsonObj
	 * cannot build elements.
	 */
	public BaseJsonList(Class<?> cls) {
		List = new ArrayList<BaseJsonObj>();
		Fcls = cls;
	}

	// 增加数组实体到集合中
	public boolean AddItem(BaseJsonObj data) {
		return List.add(data);
	}

	// 移除数组中的某个实体
	public void RemoveItem(int index) {
		if (index < 0 || index >= List.size())
			return;
		List.remove(index);
	}

	// 获取集合中的实体
	public BaseJsonObj GetItem(int index) {
		BaseJsonObj tmpItem = null;
		if (index < 0 || index >= List.size())
			return tmpItem;

		tmpItem = List.get(index);
		return tmpItem;
	}

	// 获取集合大小
	public int GetItemCount() {
		return List.size();
	}

	// 通过无参构造函数创建子类实例，失败时返回null
	public BaseJsonObj newJsonObj(Class<?> cls) {
		Constructor ct = null;
		BaseJsonObj newJsonObj;
		try {
			// A null argument list asks for the no-argument constructor; if there is none, the
			// error is logged and the method returns null.
			ct = cls.getConstructor(null);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		if (ct == null)
			return null;

		newJsonObj = null;
		try {
			newJsonObj = (BaseJsonObj) ct.newInstance(null);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		if (newJsonObj == null)
			return null;

		return newJsonObj;
	}

	// 解析json集合字符串
	public boolean ParseJson(String jsonArrData) {
		// Appends to the items already held, without clearing them. An element whose own ParseJson
		// fails is dropped and the result stays true. A JSONException stops the loop and returns
		// false, but items added before it stay. Example: three elements with the second missing a
		// node give two items and true.
		boolean RtnValue = true;

		try {
			JSONArray JsonArr = new JSONArray(jsonArrData);
			for (int i = 0; i < JsonArr.length(); i++) {
				String tempJsonStr = JsonArr.getString(i);

				BaseJsonObj tmpObj = newJsonObj(Fcls);

				if (tmpObj == null)
					continue;

				if (tmpObj.ParseJson(tempJsonStr))
					AddItem(tmpObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			RtnValue = false;
		}

		return RtnValue;
	}

}
