/*
 * Calls a public method by name through reflection, with argument types and values given as
 * strings. Load makes an instance through the public no-argument constructor, maps each type name
 * to a Class, converts each value, then invokes. Any failure is printed to System.err, and Load
 * then returns null.
 */
package com.jalrevex.nc.util;

import java.lang.reflect.Method;

public class LoadMethod {
	public Object Load(String cName, String MethodName, String[] types, String[] params){
		Object retObject = null;
		try {
			// 装载类
			Class<?> cls = Class.forName(cName);
			// 生成对象实例
			Object obj = cls.getConstructor(null).newInstance(null);
		
			Class[] paramTypes = getMethodTypesClass(types);
			Method meth = cls.getMethod(MethodName, paramTypes);
			// 初始化参数
			Object[] argList = getMethodParamObject(types, params);
			// 调用方法
			retObject = meth.invoke(obj, argList);
		}
		catch (Exception e) {
			System.err.println(e);
		}
		return retObject;
	}

	public Class[] getMethodTypesClass(String[] types){
		Class[] cs = new Class[types.length];
		for(int i = 0 ; i < cs.length;i++){
			if(types[i] == null || types[i].trim().equals("")){
				continue;
			}
			// int, float, double and boolean, and their wrapper names, all map to primitive
			// classes; any other name, such as "Long", becomes String.
			if(types[i].equals("int") || types[i].equals("Integer")){
				cs[i] = Integer.TYPE;
			}else if(types[i].equals("float") || types[i].equals("Float")){
				cs[i] = Float.TYPE;
			}else if(types[i].equals("double") || types[i].equals("Double")){
				cs[i] = Double.TYPE;
			}else if(types[i].equals("boolean") || types[i].equals("Boolean")){
				cs[i] = Boolean.TYPE;
			}else{
				cs[i] = String.class;
			}
		}
		return cs;
	}
	
	public Object[] getMethodParamObject(String[] types , String[] params){
		// Sized by params, so types needs at least as many entries; for example, types {"int","x"}
		// with params {"5","a"} gives {5, "a"}, and a blank value stays null.
		Object[] retObjects = new Object[params.length];
		for(int i =0 ; i< retObjects.length;i++){
			if(params[i] == null || params[i].trim().equals("")){
				continue;
			}
			if(types[i].equals("int") || types[i].equals("Integer")){
				retObjects[i] = new Integer(params[i]);
			}else if(types[i].equals("float") || types[i].equals("Float")){
				retObjects[i] = new Float(params[i]);
			}else if(types[i].equals("double") || types[i].equals("Double")){
				retObjects[i] = new Double(params[i]);
			}else if(types[i].equals("boolean") || types[i].equals("Boolean")){
				retObjects[i] = new Boolean(params[i]);
			}else{
				retObjects[i] = params[i];
			}	
		}
		return retObjects;
	}
}
