// Stand-in for the BrightBeacon BLE SDK (a device SDK that can't be had here): told the beacons of each scan.
package com.brtbeacon.sdk;

import com.brtbeacon.sdk.service.RangingResult;

public interface RangingListener {
    void onBeaconsDiscovered(RangingResult rangingResult);
}
