/*
 * Saves the chosen printer's Bluetooth address and name in the private "bluetooth_printer"
 * SharedPreferences file and checks whether that address is still among the adapter's bonded
 * devices. PrintQueue reads the address from here when it connects. The setters use apply(), so
 * reads in this process see new values at once.
 */
package com.daldetor.other.bluetoothprinter.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The default printer's address and name, kept in SharedPreferences. Both read "" until set.
 */
public class PrintUtil {
    private static final String ADDRESS = "default_bluetooth_device_address";
    private static final String NAME = "default_bluetooth_device_name";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("bluetooth_printer", Context.MODE_PRIVATE);
    }

    public static String getDefaultBluetoothDeviceAddress(Context context) {
        return preferences(context).getString(ADDRESS, "");
    }

    public static String getDefaultBluetoothDeviceName(Context context) {
        return preferences(context).getString(NAME, "");
    }

    public static void setDefaultBluetoothDeviceAddress(Context context, String address) {
        preferences(context).edit().putString(ADDRESS, address).apply();
    }

    public static void setDefaultBluetoothDeviceName(Context context, String name) {
        preferences(context).edit().putString(NAME, name).apply();
    }

    /**
     * A default printer is set and is among the bonded devices.
     */
    public static boolean isBondPrinter(Context context, BluetoothAdapter adapter) {
        String address = getDefaultBluetoothDeviceAddress(context);
        // With no default set, the answer is false without asking the adapter for its bonded
        // devices.
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            // Exact, case-sensitive string match: a stored "00:11:22:33:44:55" matches a bonded
            // device reporting that same string.
            if (address.equals(device.getAddress())) {
                return true;
            }
        }
        return false;
    }
}
