/*
 * Stores and reads one boolean under a fixed key in a private preferences file, recording whether
 * the guide screen has been shown.
 */
package com.jalrevex.nc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 使用SharedPreferences(共享参数）存储配置信息
 */
public class SharedPreferencesUtil {

	private static final String FILENAME = "config"; //文件名
	private static final String KEY = "had_show_guide";
	
	/**
	 * 保存到配置文件
	 */
	public static void saveConfig(Context context, boolean is) {		
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit(); //实例化编辑器
		edit.putBoolean(KEY, is);		
		// commit writes synchronously on the calling thread before it returns.
		edit.commit(); //存入				
	}
	
	/**
	 * 查询是否已显示过引导页面
	 */
	public static boolean getConfig(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);		
		return sharedPreferences.getBoolean(KEY, false); //未保存时返回false
	}
	
}
