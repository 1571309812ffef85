// Stand-in for the BrightBeacon BLE SDK (a device SDK that can't be had here): told when the scan service is ready.
package com.brtbeacon.sdk;

public interface ServiceReadyCallback {
    void onServiceReady();
}
