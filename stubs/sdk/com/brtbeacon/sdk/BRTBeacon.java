// Stand-in for the BrightBeacon BLE SDK (a device SDK that can't be had here): one beacon as the scanner heard it.
package com.brtbeacon.sdk;

public class BRTBeacon {
    public int major;
    public int minor;
    /** Signal strength heard, in dBm. */
    public int rssi;
    /** Signal strength the beacon gives at one metre, in dBm. */
    public int measuredPower;
    private final String uuid;
    private final String name;
    private final String macAddress;

    public BRTBeacon(String uuid, String name, String macAddress, int major, int minor, int measuredPower, int rssi) {
        this.uuid = uuid;
        this.name = name;
        this.macAddress = macAddress;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
