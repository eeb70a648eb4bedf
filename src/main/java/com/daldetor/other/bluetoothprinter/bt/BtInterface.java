/*
 * Callback contract, one method per broadcast action that BluetoothBroadcastReceiver dispatches;
 * each gets the raw intent to read extras.
 */
package com.daldetor.other.bluetoothprinter.bt;

import android.content.Intent;

public interface BtInterface {
    void btStartDiscovery(Intent intent);// 蓝牙开始扫描

    void btFinishDiscovery(Intent intent);// 蓝牙完成扫描

    void btStatusChanged(Intent intent);// 蓝牙状态改变

    void btFoundDevice(Intent intent);// 蓝牙找到设备

    void btBondStatusChange(Intent intent);// 蓝牙配对状态变化

    void btPairingRequest(Intent intent);// 蓝牙配对请求
}
