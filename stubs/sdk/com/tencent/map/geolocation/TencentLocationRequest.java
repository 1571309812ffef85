// Stand-in for the Tencent location SDK (a service that can't be had here): how often fixes are wanted.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private long interval = 10000;
    private int requestLevel = 0;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** The detail asked for; every fix here carries its city whatever the level. */
    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }
}
