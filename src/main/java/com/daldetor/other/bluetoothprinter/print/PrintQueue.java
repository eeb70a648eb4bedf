/*
 * Keeps one process-wide queue object that holds a Bluetooth socket to the default printer and
 * writes print data through it. The connection opens lazily on the first add after creation or
 * after a disconnect, using the address PrintUtil stores, and stays open between jobs. All public
 * methods synchronize on the instance, so jobs from different threads are written whole, one after
 * another.
 */
package com.daldetor.other.bluetoothprinter.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.daldetor.other.bluetoothprinter.bt.BtUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Sends print data to the default printer over one RFCOMM connection, opened on first use and kept
 * until disconnect.
 */
public class PrintQueue {
    //串口服务UUID
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static PrintQueue mInstance;

    private Context mContext;
    private BluetoothSocket mSocket;
    private OutputStream mOutputStream;

    public static synchronized PrintQueue getQueue(Context context) {
        if (mInstance == null) {
            mInstance = new PrintQueue();
        }
        // Refreshed on every call to the latest caller's application context, which connect()
        // reads to find the stored address.
        mInstance.mContext = context.getApplicationContext();
        return mInstance;
    }

    /**
     * Writes the chunks in order. On an I/O error the connection is dropped, so the next add connects
     * again.
     */
    public synchronized void add(ArrayList<byte[]> data) {
        try {
            if (mOutputStream == null) {
                connect();
            }
            for (byte[] chunk : data) {
                mOutputStream.write(chunk);
            }
            // Flushed once, after the job's last chunk.
            mOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            disconnect();
        }
    }

    private void connect() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BtUtil.cancelDiscovery(adapter);
        String address = PrintUtil.getDefaultBluetoothDeviceAddress(mContext);
        mSocket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT);
        mSocket.connect();
        mOutputStream = mSocket.getOutputStream();
    }

    public synchronized void disconnect() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Both fields are cleared even when close() fails, so the next add() sees a null stream
        // and reconnects.
        mSocket = null;
        mOutputStream = null;
    }
}
