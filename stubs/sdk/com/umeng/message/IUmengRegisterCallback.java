// Stand-in for the Umeng push SDK (a service that can't be had here): told the device token once registered.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
