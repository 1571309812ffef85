/*
 * Base class for the JSON entities. It copies values from a JSON object into public fields of the
 * same name by reflection, and builds a JSONObject back through getValue. ParseJson passes each
 * name from getNodes to setParamFromJson and fails at the first node that is absent or null.
 * getSignValues returns the text of each non-empty node value, in getNodes order.
 */
package com.jalrevex.nc.jsonobj;

import com.jalrevex.nc.database.BaseObj;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json基本实体类
 */
public class BaseJsonObj extends BaseObj implements Serializable {

	private static final long serialVersionUID = -2363421300984322862L;

	public String getServiceName() {
		return "";
	}

	public List<String> getSignValues() {
		List<String> params = new ArrayList<String>();
		String[] Nodes = getNodes();
		for (int i = 0; i < Nodes.length; i++) {
			Object tmpObj = getValue(Nodes[i]);
			if (tmpObj != null) {
				// Concatenating with "" turns any value into its text, so an Integer 5 becomes
				// "5". Empty text is then skipped.
				String tmpValue = tmpObj + "";
				if (tmpValue.length() >= 1)
					params.add(tmpValue);
			}
		}

		return params;
	}

	// 根据json字符串解析字段
	public void setParamFromJson(JSONObject json, String NodeName) {
		if (!json.has(NodeName))
			return;
		try {
			// getField finds only public fields, including inherited ones, so a node name must
			// match a public field name exactly.
			Field field = getClass().getField(NodeName);
			field.setAccessible(true);
			Type type = field.getGenericType();
			// Only these five types are assigned. A field of any other type is left unchanged, and
			// any failure below is logged and swallowed.
			if (type.equals(String.class)) {
				field.set(this, json.getString(NodeName));
			} else if (type.equals(Long.class) || type.equals(long.class)) {
				field.set(this, json.getLong(NodeName));
			} else if (type.equals(Integer.class) || type.equals(int.class)) {
				field.set(this, json.getInt(NodeName));
			} else if (type.equals(Double.class) || type.equals(double.class)) {
				field.set(this, json.getDouble(NodeName));
			} else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
				field.set(this, json.getBoolean(NodeName));
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	// 将json字符串解析成对象
	public boolean ParseJson(String jsonStr) {
		boolean RtnValue = true;

		String[] Nodes = getNodes();
		try {
			JSONObject json = new JSONObject(jsonStr);

			for (int i = 0; i < Nodes.length; i++) {
				String NodeName = Nodes[i];
				// The field is set before the null check. So fields of earlier nodes stay filled
				// when a later node is missing, and nodes after it are not read.
				setParamFromJson(json, NodeName);
				// 字段缺失或为null时解析失败
				if (json.isNull(NodeName)) {
					RtnValue = false;
					break;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			RtnValue = false;
		}

		return RtnValue;
	}

	// 获取对象的json字符串
	public JSONObject getJSONObject() {
		String[] Nodes = getNodes();
		JSONObject json = new JSONObject();
		for (int i = 0; i < Nodes.length; i++) {
			String NodeName = Nodes[i];
			try {
				// Each node is put separately, so a JSONException on one node skips only that key.
				json.put(NodeName, getValue(NodeName));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

}
