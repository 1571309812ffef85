// Stand-in for the BrightBeacon BLE SDK (a device SDK that can't be had here): the beacons to range; a null part matches any.
package com.brtbeacon.sdk;

public class BRTRegion {
    private final String identifier;
    private final String uuid;
    private final String macAddress;
    private final Integer major;
    private final Integer minor;

    public BRTRegion(String identifier, String uuid, String macAddress, Integer major, Integer minor) {
        this.identifier = identifier;
        this.uuid = uuid;
        this.macAddress = macAddress;
        this.major = major;
        this.minor = minor;
    }

    boolean matches(BRTBeacon beacon) {
        return (uuid == null || uuid.equalsIgnoreCase(beacon.getUuid()))
                && (macAddress == null || macAddress.equalsIgnoreCase(beacon.getMacAddress()))
                && (major == null || major == beacon.major)
                && (minor == null || minor == beacon.minor);
    }
}
