/*
 * Gives subclasses reflective access to their public fields by name: listing them, reading and
 * typing a value, and setting one. Errors are printed and turn into a null result or a skipped
 * assignment.
 */
package com.jalrevex.nc.database;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 表与json实体的基类：通过反射读写公有字段
 */
public class BaseObj implements Serializable {

	private static final long serialVersionUID = -5173947711804360926L;

	// 公有非静态字段名
	public String[] getNodes() {
		// getFields also returns inherited public fields, so a subclass lists its own fields along
		// with those of its parents.
		Field[] fields = getClass().getFields();
		ArrayList<String> nodes = new ArrayList<String>();
		for (int i = 0; i < fields.length; i++) {
			if (!Modifier.isStatic(fields[i].getModifiers()))
				nodes.add(fields[i].getName());
		}
		return nodes.toArray(new String[nodes.size()]);
	}

	public Object getValue(String NodeName) {
		try {
			// Null is returned both for a missing field and for a field whose value is null.
			return getClass().getField(NodeName).get(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Type getType(String NodeName) {
		try {
			return getClass().getField(NodeName).getGenericType();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 布尔字段取数据库的短整数，非0为true
	public void setParamater(String NodeName, Object value) {
		try {
			Field field = getClass().getField(NodeName);
			Type type = field.getGenericType();
			// For example, a Short 1 becomes true and a 0 becomes false.
			if ((type.equals(Boolean.class) || type.equals(boolean.class)) && value instanceof Number)
				value = ((Number) value).intValue() != 0;
			// Other values are set unchanged. A type mismatch throws, and the exception is caught
			// and printed.
			field.set(this, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
