/*
 * Keeps a list of activities on a lazily created static instance so that Terminate can finish each
 * registered activity and then end the process with System.exit(0). Terminate does nothing until
 * AddActivity or other code has set appInstance.
 */
package com.jalrevex.nc.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class AgentApplication  extends Application {
    public static AgentApplication appInstance = null;
    private List<Activity> activities = new ArrayList<Activity>();
    public static void AddActivity(Activity activity)
    {
        if (appInstance==null)
            appInstance = new AgentApplication();
        appInstance.addActivity(activity);//添加到全局变量
    }

    public static void Terminate()
    {
        if (appInstance!=null)
            appInstance.onTerminate();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // An exception while finishing one activity stops the loop and is swallowed, so
        // System.exit still runs.
        try {
            for (Activity activity : activities) {
                activity.finish();//关闭程序退出堆栈并且所有的Activity
            }
        }
        catch (Exception e)
        {

        }
        System.exit(0);

    }
}
