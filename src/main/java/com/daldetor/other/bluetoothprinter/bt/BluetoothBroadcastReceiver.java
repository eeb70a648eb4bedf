/*
 * Forwards Bluetooth system broadcasts to a BtInterface callback. The anonymous BroadcastReceiver
 * reads each intent's action and passes the intent to the callback method that matches it. Without
 * a supplied callback, a default one whose methods are empty is used, so events arrive but are
 * ignored. register and unregister hand the same receiver instance and the stored context to
 * BtUtil, so both calls belong on the same object.
 */
package com.daldetor.other.bluetoothprinter.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class BluetoothBroadcastReceiver {
    /**
     * Intents that are null or have an empty action are dropped, and actions not tested below are
     * ignored.
     */
    protected BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    // At most one branch runs per broadcast, and each forwards the unchanged
                    // intent so the callback reads its extras.
                    if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                        mBtInterface.btStartDiscovery(intent);
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                        mBtInterface.btFinishDiscovery(intent);
                    } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        mBtInterface.btStatusChanged(intent);
                    } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        mBtInterface.btFoundDevice(intent);
                    } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                        mBtInterface.btBondStatusChange(intent);
                    } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                        mBtInterface.btPairingRequest(intent);
                    }
                }
            }
        }
    };
    /**
     * This field initializer runs before any constructor body, so the two-argument constructor
     * replaces this default.
     */
    private BtInterface mBtInterface = new BtInterface() {
        @Override
        public void btStartDiscovery(Intent intent) {

        }

        @Override
        public void btFinishDiscovery(Intent intent) {

        }

        @Override
        public void btStatusChanged(Intent intent) {

        }

        @Override
        public void btFoundDevice(Intent intent) {

        }

        @Override
        public void btBondStatusChange(Intent intent) {

        }

        @Override
        public void btPairingRequest(Intent intent) {

        }
    };
    private Context mContext;

    public BluetoothBroadcastReceiver(Context context) {
        mContext = context;
    }

    /**
     * btInterface is stored as given; if it is null, the next matching broadcast throws
     * NullPointerException.
     */
    public BluetoothBroadcastReceiver(Context context, BtInterface btInterface) {
        mContext = context;
        mBtInterface = btInterface;
    }

    /**
     * The receiver and context pass to BtUtil as they are.
     */
    public void register() {
        BtUtil.registerBluetoothReceiver(mBtReceiver, mContext);
    }

    public void unregister() {
        BtUtil.unregisterBluetoothReceiver(mBtReceiver, mContext);
    }
}
