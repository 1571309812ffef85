// Stand-in for the Umeng push SDK (a service that can't be had here): told when the device is unregistered.
package com.umeng.message;

public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
