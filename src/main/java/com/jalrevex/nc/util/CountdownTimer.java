/*
 * Runs a one-second countdown on a button. The constructor disables the button, saves its
 * background, greys it and posts a delayed message. The handler answers each message by
 * decrementing the count, updating the label and posting again, until the count reaches zero. At
 * zero it restores the label, the background and the enabled state. The no-argument Handler binds
 * to the looper of the thread that creates the instance, so the button is updated on that thread.
 */
package com.jalrevex.nc.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * 功能描述： 验证码时间设置
 */

public class CountdownTimer {
    private static final int MSG = 100;

    /**
     * Milliseconds between ticks; static, so every instance shares it.
     */
    private static int interval = 1000;// 定时器间隔

    private int recLen = 40;
    private Button mView;
    private Drawable drawable;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG:
                    // With seconds 3 the label reads (2), then (1), then (0) at one-second steps.
                    // The (0) label is replaced by the reset text on the same tick, so the button
                    // is enabled again after 3 seconds.
                    recLen--;
                    mView.setText("(" + recLen + ")重新获取");
                    if (recLen > 0) {
                        handler.sendEmptyMessageDelayed(MSG,interval);
                    }
                    else {
                        mView.setText("获取验证码");
                        mView.setEnabled(true);
                        mView.setBackgroundDrawable(drawable);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 构造函数
     * @param view
     */
    public CountdownTimer(Button view,int seconds) {
        this.mView = view;
        this.mView.setEnabled(false);
        drawable = mView.getBackground();
        mView.setBackgroundColor(0xFFE8E8E8);
        recLen = seconds;
        handler.sendEmptyMessageDelayed(MSG,interval);
    }
}
