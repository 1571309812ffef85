// Stand-in for the Umeng push SDK (a service that can't be had here): receives the custom push messages; apps override it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
