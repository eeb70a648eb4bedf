/*
 * Holds the default Bluetooth printer's name and address in static fields, reloaded from
 * PrintUtil's stored values each time init runs.
 */
package com.daldetor.other.bluetoothprinter;

import android.content.Context;

import com.daldetor.other.bluetoothprinter.print.PrintUtil;

public class AppInfo {
    public static String btName;
    public static String btAddress;
    public static void init(Context mContext) {
        btAddress = PrintUtil.getDefaultBluetoothDeviceAddress(mContext);
        btName = PrintUtil.getDefaultBluetoothDeviceName(mContext);
    }
}
