// Stand-in for the Umeng update SDK (a service that can't be had here): there is no update server, so no update is ever found.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        // the network choice matters only once an update is found, and none is
    }

    public static void silentUpdate(Context context) {
        // no update server: nothing newer is found, nothing is shown
    }
}
