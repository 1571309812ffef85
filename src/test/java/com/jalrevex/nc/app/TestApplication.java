package com.jalrevex.nc.app;

/**
 * MyApplication as the app runs it, except that the onTerminate Robolectric makes after every test (no device
 * makes one) does not end the test JVM through AgentApplication's System.exit.
 */
public class TestApplication extends MyApplication {
	@Override
	public void onTerminate() {
		for (StackTraceElement e : new Throwable().getStackTrace())
			if (e.getMethodName().equals("tearDownApplication"))
				return;
		super.onTerminate();
	}
}
