// Stand-in for the Umeng push SDK (a service that can't be had here): message click/dismiss tracking, with no server to report to.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack instance = new UTrack();

    public static UTrack getInstance(Context context) {
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
    }

    public void trackMsgDismissed(UMessage msg) {
    }
}
