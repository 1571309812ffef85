// Stand-in for the BrightBeacon BLE SDK (a device SDK that can't be had here): the beacons of one scan.
package com.brtbeacon.sdk.service;

import com.brtbeacon.sdk.BRTBeacon;

import java.util.List;

public class RangingResult {
    public List<BRTBeacon> beacons;

    public RangingResult(List<BRTBeacon> beacons) {
        this.beacons = beacons;
    }
}
