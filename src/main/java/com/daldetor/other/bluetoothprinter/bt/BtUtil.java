/*
 * Static helpers around a BluetoothAdapter and a broadcast receiver. They register one filter
 * covering discovery start and finish, adapter state, device found, bond state and pairing
 * requests, and unregister it again. There is also an enabled check that tolerates a null adapter,
 * and discovery control that cancels a running scan before starting a new one.
 */
package com.daldetor.other.bluetoothprinter.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class BtUtil {
    /**
     * Registers the receiver for the six actions that BluetoothBroadcastReceiver dispatches.
     */
    public static void registerBluetoothReceiver(BroadcastReceiver receiver, Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        context.registerReceiver(receiver, filter);
    }

    public static void unregisterBluetoothReceiver(BroadcastReceiver receiver, Context context) {
        context.unregisterReceiver(receiver);
    }

    public static boolean isOpen(BluetoothAdapter adapter) {
        // A null adapter, as on a device without Bluetooth, counts as closed.
        return adapter != null && adapter.isEnabled();
    }

    public static void cancelDiscovery(BluetoothAdapter adapter) {
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }

    //重新开始搜索设备
    public static void searchDevices(BluetoothAdapter adapter) {
        // Cancelling first means a search that is already running is restarted rather than left
        // alone.
        cancelDiscovery(adapter);
        adapter.startDiscovery();
    }
}
