package com.jalrevex.nc.app;

import com.jalrevex.nc.util.AgentApplication;

/**
 * The manifest's application class; screens register here through addActivity.
 */
public class MyApplication extends AgentApplication {

	// 关闭所有已登记的页面并退出
	public void finishAllActivity() {
		onTerminate();
	}
}
