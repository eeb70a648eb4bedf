/*
 * Bridges Bluetooth printer control to React Native as the module BPTool. JavaScript can turn the
 * adapter on or off, list bonded devices, scan, and bind a printer. A bound printer is stored as
 * the default device through PrintUtil and mirrored in AppInfo. Adapter, discovery and bond
 * changes arrive through a broadcast receiver wired to mBtInterface and are re-emitted as
 * bluetoothevent maps with a numeric type and a typeName. print turns a list of JavaScript command
 * maps into byte arrays via BPCommand and hands them to BtService in a Bundle.
 */
package com.daldetor.other.bluetoothprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.daldetor.caibao.MainApplication;
import com.daldetor.caibao.mode.ListByte;
import com.daldetor.other.bluetoothprinter.bt.BluetoothBroadcastReceiver;
import com.daldetor.other.bluetoothprinter.bt.BtInterface;
import com.daldetor.other.bluetoothprinter.bt.BtUtil;
import com.daldetor.other.bluetoothprinter.print.BPCommand;
import com.daldetor.other.bluetoothprinter.print.PrintQueue;
import com.daldetor.other.bluetoothprinter.print.PrintUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BPTool extends ReactContextBaseJavaModule {

    /**
     * Filled lazily by getBluetoothAdapter; stays null on devices without Bluetooth, since
     * getDefaultAdapter returns null there.
     */
    private BluetoothAdapter bluetoothAdapter = null;

    public BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter;
    }

    public BPTool(ReactApplicationContext reactContext) {
        super(reactContext);

    }


    @Override
    public String getName() {
        return "BPTool";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> mapConstants = new HashMap<>();
        return mapConstants;
    }

    /**
     * Created on the first register call and then reused, so every register/unregister cycle works
     * with one receiver bound to mBtInterface.
     */
    private BluetoothBroadcastReceiver bluetoothBroadcastReceiver = null;


    @ReactMethod
    public void register() {
        if (bluetoothBroadcastReceiver == null) {
            bluetoothBroadcastReceiver = new BluetoothBroadcastReceiver(getReactApplicationContext(), mBtInterface);
        }
        // register runs on every call, even when the receiver already exists; AppInfo is then
        // refreshed from the stored default device.
        bluetoothBroadcastReceiver.register();
        AppInfo.init(getReactApplicationContext());
    }

    @ReactMethod
    public void unregister() {
        // Calling this before register does nothing.
        if (bluetoothBroadcastReceiver != null) {
            bluetoothBroadcastReceiver.unregister();
        }
    }

    @ReactMethod
    public void bound(String name, String addressId, Callback callback) {
        // getRemoteDevice sits outside the try, so a malformed address throws
        // IllegalArgumentException and the callback is not invoked.
        BluetoothDevice bindDevice = getBluetoothAdapter().getRemoteDevice(addressId);
        try {
            // The field is read directly because the getBluetoothAdapter call above has already
            // set it; discovery is stopped before bonding starts.
            BtUtil.cancelDiscovery(bluetoothAdapter);
            // The device is saved as the default before bonding is attempted; the catch block
            // clears both stored values if any step fails.
            PrintUtil.setDefaultBluetoothDeviceAddress(getReactApplicationContext(), bindDevice.getAddress());
            PrintUtil.setDefaultBluetoothDeviceName(getReactApplicationContext(), name);
            if (bindDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                // createBond is reached by reflection and only starts bonding; the outcome comes
                // later through btBondStatusChange.
                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                createBondMethod.invoke(bindDevice);
            }
            // Closes the print queue's current connection once the default device has changed.
            PrintQueue.getQueue(getReactApplicationContext()).disconnect();
            // Success reports "1" with the name and address echoed back; failure reports "0" with
            // the same two values.
            callback.invoke("1", name, addressId);
        } catch (Exception e) {
            e.printStackTrace();
            PrintUtil.setDefaultBluetoothDeviceAddress(getReactApplicationContext(), "");
            PrintUtil.setDefaultBluetoothDeviceName(getReactApplicationContext(), "");
            showToast("蓝牙绑定失败,请重试");
            callback.invoke("0", name, addressId);
        }
    }

    @ReactMethod
    public void isOpen(Callback callback) {
        boolean ret = BtUtil.isOpen(getBluetoothAdapter());
        callback.invoke(ret);
    }

    @ReactMethod
    public void openBt() {
        if (!BtUtil.isOpen(getBluetoothAdapter())) {
            // enable() returns before the adapter is on; the state change arrives later as a type
            // 23 event while the receiver is registered.
            getBluetoothAdapter().enable();
        }
    }

    @ReactMethod
    public void closeBt() {
        if (BtUtil.isOpen(getBluetoothAdapter())) {
            getBluetoothAdapter().disable();
        }
    }

    @ReactMethod
    public void openBtSetting() {
        // The settings screen is opened through MainApplication rather than through this module's
        // context.
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        MainApplication.ins().openActivity(intent);
    }

    @ReactMethod
    public void getDevices(Callback callback) {
        // With the adapter off, JavaScript receives only false, and a toast is shown.
        if (!BtUtil.isOpen(getBluetoothAdapter())) {
            Toast.makeText(getReactApplicationContext(), "请打开蓝牙", Toast.LENGTH_SHORT).show();
            callback.invoke(false);
        } else {
            Set<BluetoothDevice> bondedDevices = getBluetoothAdapter().getBondedDevices();
            WritableMap params = Arguments.createMap();
            params.putInt("type", 17);
            params.putString("typeName", "获得已配对设备列表");
            WritableArray writableArray = Arguments.createArray();
            // An empty bonded set still yields an empty data array rather than a missing key.
            if (bondedDevices.size() > 0) {
                for (BluetoothDevice bt : bondedDevices) {
                    WritableMap map = Arguments.createMap();
                    // Devices without a name are labeled 未知设备, so the name field is never empty.
                    map.putString("name", TextUtils.isEmpty(bt.getName()) ? "未知设备" : bt.getName());
                    map.putString("address", bt.getAddress());
                    writableArray.pushMap(map);
                }
            }
            params.putArray("data", writableArray);
            WritableMap map = Arguments.createMap();
            // BOUND_DEVICE comes from the AppInfo statics, which stay null until register or print
            // has called AppInfo.init.
            map.putString("name", AppInfo.btName);
            map.putString("address", AppInfo.btAddress);
            params.putMap("BOUND_DEVICE", map);
            callback.invoke(true, params);
        }
    }

    @ReactMethod
    public void getNewDevices() {
        if (!BtUtil.isOpen(getBluetoothAdapter())) {
            // When the adapter is off, the system enable prompt opens instead of a scan;
            // JavaScript must call again once Bluetooth is on to start discovery.
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            MainApplication.ins().openActivity(enableIntent);
        } else {
            BtUtil.searchDevices(getBluetoothAdapter());
        }
    }

    @ReactMethod
    public void stopGetNewDevices() {
        BtUtil.cancelDiscovery(getBluetoothAdapter());
    }

    @ReactMethod
    public void print(ReadableArray params, Callback callback) {
        Log.e("dev--bt", params.toString());
        // Without an adapter the callback is never invoked; otherwise it always receives false,
        // whether or not a print job was started.
        if (getBluetoothAdapter() != null) {
            if (!BtUtil.isOpen(getBluetoothAdapter())) {
                showToast("请打开蓝牙");
            } else if (!PrintUtil.isBondPrinter(getReactApplicationContext(), getBluetoothAdapter())) {
                showToast("请绑定蓝牙打印机器");
            } else {
                // Reloads AppInfo from the stored default device if register has not yet filled
                // it.
                if (TextUtils.isEmpty(AppInfo.btAddress)) {
                    AppInfo.init(getReactApplicationContext());
                }
                Intent intent = new Intent(getReactApplicationContext(), BtService.class);
                intent.setAction("action_print_test");
                Bundle mBundle = new Bundle();
                // Commands are converted here, before the service starts, so a malformed command
                // throws on this thread and no intent is sent.
                ArrayList<byte[]> dataByte = buildPrintBytes(params);
                // The byte list is wrapped in the Serializable ListByte so it can be put in the
                // Bundle under the key dataByte.
                ListByte listByte = new ListByte();
                listByte.setDataByte(dataByte);
                mBundle.putSerializable("dataByte", listByte);
                intent.putExtras(mBundle);
                getReactApplicationContext().startService(intent);
            }
            callback.invoke(false);
        }
    }

    /**
     * Receiver callbacks turn broadcasts into bluetoothevent maps; each map carries an int type
     * and a display string typeName.
     */
    private BtInterface mBtInterface = new BtInterface() {
        @Override
        public void btStartDiscovery(Intent intent) {
            WritableMap params = Arguments.createMap();
            params.putInt("type", 12);
            params.putString("typeName", "正在搜索蓝牙设备…");
            sendEvent(getReactApplicationContext(), params);
        }

        @Override
        public void btFinishDiscovery(Intent intent) {
            WritableMap params = Arguments.createMap();
            params.putInt("type", 13);
            params.putString("typeName", "搜索完成");
            sendEvent(getReactApplicationContext(), params);
        }

        // Found devices produce no event.
        @Override
        public void btFoundDevice(Intent intent) {

        }

        @Override
        public void btBondStatusChange(Intent intent) {
            // Both bond outcomes use type 22 and differ only in typeName; the in-progress bonding
            // state sends nothing.
            BluetoothDevice bt = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int bondState = bt.getBondState();
            switch (bondState) {
                case BluetoothDevice.BOND_NONE:
                    WritableMap params = Arguments.createMap();
                    params.putInt("type", 22);
                    params.putString("typeName", "取消绑定");
                    sendEvent(getReactApplicationContext(), params);
                    break;
                case BluetoothDevice.BOND_BONDED:
                    WritableMap params2 = Arguments.createMap();
                    params2.putInt("type", 22);
                    params2.putString("typeName", "建立绑定");
                    sendEvent(getReactApplicationContext(), params2);
                    break;
            }
        }

        @Override
        public void btStatusChanged(Intent intent) {
            // -1 is the fallback when the extra is absent and matches no case, so nothing is
            // emitted; the turning-on and turning-off states are ignored too.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (blueState) {
                case BluetoothAdapter.STATE_OFF:
                    WritableMap params3 = Arguments.createMap();
                    params3.putInt("type", 24);
                    params3.putString("typeName", "蓝牙已关闭");
                    sendEvent(getReactApplicationContext(), params3);
                    break;
                case BluetoothAdapter.STATE_ON:
                    WritableMap params2 = Arguments.createMap();
                    params2.putInt("type", 23);
                    params2.putString("typeName", "蓝牙已打开");
                    sendEvent(getReactApplicationContext(), params2);
                    break;
            }
        }

        @Override
        public void btPairingRequest(Intent intent) {
            WritableMap params = Arguments.createMap();
            params.putInt("type", 14);
            params.putString("typeName", "正在绑定打印机");
            sendEvent(getReactApplicationContext(), params);
        }
    };

    /**
     * Each command map holds an int method, one of the constants below, and a params array of
     * strings. Numeric params are parsed with Integer.parseInt, so a non-numeric value throws
     * NumberFormatException. Method values not listed are skipped without error.
     */
    private ArrayList<byte[]> buildPrintBytes(ReadableArray commands) {
        BPCommand bpCommand = new BPCommand();
        for (int i = 0; i < commands.size(); i++) {
            ReadableMap data = commands.getMap(i);
            switch (getMethod(data)) {
                case printTitle:
                    // params[0] is the text and params[1] a numeric string passed as the second
                    // argument; printText below reads its params the same way.
                    bpCommand.printTitle(getParams(data).getString(0), Integer.parseInt(getParams(data).getString(1)));
                    break;
                case printText:
                    bpCommand.printText(getParams(data).getString(0), Integer.parseInt(getParams(data).getString(1)));
                    break;
                case printColumnsText:
                    // Column texts are split on the two-character separator &, so single commas
                    // may appear inside a cell, while widths and alignments are plain comma lists.
                    // Example: params ["Tea&,2&,5.00", "20,8,8", "0,1,2"] give texts {Tea, 2,
                    // 5.00}, widths {20, 8, 8} and aligns {0, 1, 2}. The three lengths are not
                    // compared here.
                    String[] colsTextArr = getParams(data).getString(0).split("&,");
                    String[] colsWidthStr = getParams(data).getString(1).split(",");
                    int[] colsWidthArr = new int[colsWidthStr.length];
                    for (int j = 0; j < colsWidthStr.length; j++) {
                        colsWidthArr[j] = Integer.parseInt(colsWidthStr[j]);
                    }
                    String[] colsAlignStr = getParams(data).getString(2).split(",");
                    int[] colsAlignArr = new int[colsAlignStr.length];
                    for (int j = 0; j < colsAlignStr.length; j++) {
                        colsAlignArr[j] = Integer.parseInt(colsAlignStr[j]);
                    }
                    bpCommand.printColumnsText(colsTextArr, colsWidthArr, colsAlignArr);
                    break;
                case line:
                    bpCommand.line();
                    break;
                case line_b:
                    bpCommand.lineB();
                    break;
                case lineWrap:
                    // params[0] is the single numeric argument, parsed the same way.
                    bpCommand.lineWrap(Integer.parseInt(getParams(data).getString(0)));
                    break;
            }
        }
        return bpCommand.getBytes();
    }

    /**
     * Values of the method field that buildPrintBytes matches; JavaScript must send exactly these
     * integers.
     */
    public static final int printTitle = 1;
    public static final int printText = 2;
    public static final int printColumnsText = 3;
    public static final int line = 4;
    public static final int line_b = 5;
    public static final int lineWrap = 6;

    private int getMethod(ReadableMap readableMap) {
        return readableMap.getInt("method");
    }

    private ReadableArray getParams(ReadableMap readableMap) {
        return readableMap.getArray("params");
    }

    /**
     * Always emits through the context held by MainApplication under the fixed event name
     * bluetoothevent; the reactContext argument does not choose the target.
     */
    private void sendEvent(ReactContext reactContext,
                           @Nullable Object params) {
        MainApplication.ins().getReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("bluetoothevent", params);
    }


    private void showToast(String msg) {
        Toast.makeText(getReactApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
