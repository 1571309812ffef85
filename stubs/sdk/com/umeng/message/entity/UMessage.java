// Stand-in for the Umeng push SDK (a service that can't be had here): one push message, with its custom text.
package com.umeng.message.entity;

public class UMessage {
    public String custom;

    public UMessage(String custom) {
        this.custom = custom;
    }
}
