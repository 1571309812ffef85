// Stand-in for the BrightBeacon BLE SDK (a device SDK that can't be had here): distance from signal strength.
package com.brtbeacon.sdk;

public class Utils {
    /** Metres, by the log-distance path-loss estimate with exponent 2 (free space). */
    public static double computeAccuracy(BRTBeacon beacon) {
        return Math.pow(10.0, (beacon.measuredPower - beacon.rssi) / 20.0);
    }
}
