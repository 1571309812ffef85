// Stand-in for the BrightBeacon BLE SDK (a device SDK that can't be had here): Bluetooth state from Android; the scanner
// is a device, so a run reports what it would hear through reportBeacon.
package com.brtbeacon.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.brtbeacon.sdk.service.RangingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BRTBeaconManager {
    private static final List<BRTBeaconManager> ranging = new ArrayList<BRTBeaconManager>();

    private final Context context;
    private RangingListener rangingListener;
    private BRTRegion region;

    public BRTBeaconManager(Context context) {
        this.context = context;
    }

    public boolean hasBluetoothle() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void setForegroundScanPeriod(long scanPeriodMillis, long waitMillis) {
        // the scanner is a device here: a scan is reported when a run hands one to reportBeacon
    }

    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    public void connect(ServiceReadyCallback callback) {
        callback.onServiceReady();
    }

    public void disconnect() {
        synchronized (ranging) {
            ranging.remove(this);
        }
    }

    public void startRanging(BRTRegion region) throws RemoteException {
        synchronized (ranging) {
            // managers of an earlier application (an earlier process) no longer range
            for (int i = ranging.size() - 1; i >= 0; i--) {
                if (ranging.get(i).context.getApplicationContext() != context.getApplicationContext()) {
                    ranging.remove(i);
                }
            }
            this.region = region;
            if (!ranging.contains(this)) {
                ranging.add(this);
            }
        }
    }

    /** As the scanner would: hands a scan holding this beacon to every ranging manager whose region it is in. */
    public static void reportBeacon(BRTBeacon beacon) {
        List<BRTBeaconManager> managers;
        synchronized (ranging) {
            managers = new ArrayList<BRTBeaconManager>(ranging);
        }
        for (BRTBeaconManager manager : managers) {
            if (manager.rangingListener != null && manager.region.matches(beacon)) {
                manager.rangingListener.onBeaconsDiscovered(new RangingResult(Collections.singletonList(beacon)));
            }
        }
    }
}
