/*
 * Drives BPTool, found in the app's React Native host, against Robolectric's Bluetooth shadows. It
 * covers broadcast-to-event forwarding, switching Bluetooth on and off, opening the system
 * settings, listing bonded devices, discovery, binding a default printer and printing a job. Each
 * test starts with Bluetooth enabled and permissions granted. Results are read from Recorder
 * callbacks and listeners, started activities and services, toasts, the stored default printer,
 * and the bytes written to the printer's socket.
 */
package com.daldetor.other.bluetoothprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.provider.Settings;

import com.daldetor.caibao.MainApplication;
import com.daldetor.caibao.Recorder;
import com.daldetor.other.bluetoothprinter.print.BPCommand;
import com.daldetor.other.bluetoothprinter.print.BPCommandTest;
import com.daldetor.other.bluetoothprinter.print.PrintUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BPToolTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private final MainApplication app = MainApplication.ins();
    private final BPTool bpTool = Recorder.module(BPTool.class);
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice printer = adapter.getRemoteDevice(ADDRESS);

    @Before
    public void bluetoothOn() {
        // Runs before every test, so a test that switches Bluetooth off or denies a permission
        // does not carry that into the next one.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(adapter).setEnabled(true);
        shadowOf(printer).setName("Printer");
    }

    private static List<Integer> types(Recorder events) {
        List<Integer> types = new ArrayList<>();
        for (Object[] event : events.calls) {
            // Each event's first argument is a map; only its int "type" is compared.
            types.add(((ReadableMap) event[0]).getInt("type"));
        }
        return types;
    }

    private void broadcast(String action, String extra, Object value) {
        Intent intent = new Intent(action);
        // A BluetoothDevice or Integer extra is attached as given; a null value sends the action
        // with no extra.
        if (value instanceof BluetoothDevice) {
            intent.putExtra(extra, (BluetoothDevice) value);
        } else if (value != null) {
            intent.putExtra(extra, (Integer) value);
        }
        app.sendBroadcast(intent);
        // Runs the pending main-looper work so the receiver's events are recorded before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registeredBroadcastsBecomeEventsUntilUnregistered() {
        Recorder events = Recorder.listen("bluetoothevent");
        bpTool.register();
        // The eight broadcasts below produce six events, so not every broadcast is expected to
        // yield one; the types must match in order.
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null, null);
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null, null);
        broadcast(BluetoothDevice.ACTION_PAIRING_REQUEST, null, null);
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.EXTRA_DEVICE, printer);
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDING);
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.EXTRA_DEVICE, printer);
        broadcast(BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        broadcast(BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF);
        broadcast(BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        assertEquals(Arrays.asList(12, 13, 14, 22, 23, 24), types(events));

        bpTool.unregister();
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null, null);
        // Still six: after unregister, broadcasts are no longer forwarded.
        assertEquals(6, events.calls.size());
    }

    @Test
    public void openAndCloseBluetooth() {
        Recorder isOpen = new Recorder();
        bpTool.closeBt();
        bpTool.isOpen(isOpen);
        bpTool.openBt();
        bpTool.isOpen(isOpen);
        assertEquals(false, isOpen.calls.get(0)[0]);
        assertEquals(true, isOpen.calls.get(1)[0]);
    }

    @Test
    public void openBtSettingStartsTheSettings() {
        bpTool.openBtSetting();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started.getAction());
    }

    @Test
    public void getDevicesListsBondedDevicesAndTheBoundPrinter() {
        BluetoothDevice unnamed = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        // Two bonded devices, one of them without a name, to check how a nameless device is
        // listed.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(printer, unnamed)));
        // Sets ADDRESS as the default printer so the result can carry it under BOUND_DEVICE.
        bpTool.bound("Printer", ADDRESS, new Recorder());
        bpTool.register();
        Recorder devices = new Recorder();
        bpTool.getDevices(devices);
        assertEquals(true, devices.last()[0]);
        ReadableMap result = (ReadableMap) devices.last()[1];
        assertEquals(17, result.getInt("type"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < result.getArray("data").size(); i++) {
            names.add(result.getArray("data").getMap(i).getString("name"));
        }
        // Sorted first because the bonded set is a HashSet with no fixed order.
        names.sort(null);
        assertEquals(Arrays.asList("Printer", "未知设备"), names);
        assertEquals(ADDRESS, result.getMap("BOUND_DEVICE").getString("address"));

        bpTool.closeBt();
        bpTool.getDevices(devices);
        assertArrayEquals(new Object[]{false}, devices.last());
        assertEquals("请打开蓝牙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getNewDevicesDiscoversOrAsksToTurnBluetoothOn() {
        bpTool.getNewDevices();
        assertTrue(adapter.isDiscovering());
        bpTool.stopGetNewDevices();
        assertFalse(adapter.isDiscovering());

        bpTool.closeBt();
        // With Bluetooth off, getNewDevices asks the system to enable it instead of starting
        // discovery.
        bpTool.getNewDevices();
        Intent enable = shadowOf(app).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // The flags equal FLAG_ACTIVITY_NEW_TASK exactly, the flag MainApplication.openActivity
        // adds for starts from the application context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, enable.getFlags());
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void boundMakesTheDefaultAndBondsOrResets() {
        // Makes the shadow's createBond report success.
        shadowOf(printer).setCreatedBond(true);
        Recorder bound = new Recorder();
        bpTool.bound("Printer", ADDRESS, bound);
        // A successful bind answers "1", then the name and address it was given.
        assertArrayEquals(new Object[]{"1", "Printer", ADDRESS}, bound.last());
        assertEquals(ADDRESS, PrintUtil.getDefaultBluetoothDeviceAddress(app));
        assertEquals(BluetoothDevice.BOND_BONDED, printer.getBondState());

        // Denying the permission and making the device throw SecurityException makes the bind
        // fail: the answer starts with "0", and the stored default address and name are both reset
        // to "".
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(printer).setShouldThrowSecurityExceptions(true);
        bpTool.bound("Printer", ADDRESS, bound);
        assertArrayEquals(new Object[]{"0", "Printer", ADDRESS}, bound.last());
        assertEquals("", PrintUtil.getDefaultBluetoothDeviceAddress(app));
        assertEquals("", PrintUtil.getDefaultBluetoothDeviceName(app));
    }

    /**
     * Builds one job entry in the shape print reads: a "method" int and a "params" array of
     * strings.
     */
    private static WritableMap call(int method, String... params) {
        WritableMap map = Arguments.createMap();
        map.putInt("method", method);
        WritableArray array = Arguments.createArray();
        for (String param : params) {
            array.pushString(param);
        }
        map.putArray("params", array);
        return map;
    }

    @Test
    public void printSendsTheCommandsToTheBoundPrinter() throws Exception {
        WritableArray job = Arguments.createArray();
        job.pushMap(call(BPTool.printTitle, "小票", "1"));
        job.pushMap(call(BPTool.printText, "单号:42", "0"));
        // Column texts are joined by "&," and widths and alignments by commas; the expected
        // command mirrors them as {"可乐", "2"}, {16, 16} and {0, 2}.
        job.pushMap(call(BPTool.printColumnsText, "可乐&,2", "16,16", "0,2"));
        job.pushMap(call(BPTool.line));
        job.pushMap(call(BPTool.line_b));
        job.pushMap(call(BPTool.lineWrap, "2"));
        // The same six commands, built directly on a BPCommand, give the bytes the printer must
        // receive.
        BPCommand expected = new BPCommand();
        expected.printTitle("小票", 1);
        expected.printText("单号:42", 0);
        expected.printColumnsText(new String[]{"可乐", "2"}, new int[]{16, 16}, new int[]{0, 2});
        expected.line();
        expected.lineB();
        expected.lineWrap(2);

        Recorder callback = new Recorder();
        // No default printer is bound yet, so print only shows a toast and starts no service.
        bpTool.print(job, callback);
        assertEquals("请绑定蓝牙打印机器", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(printer)));
        bpTool.bound("Printer", ADDRESS, new Recorder());
        // Now the printer is bonded and set as the default, so print starts BtService with the
        // job.
        bpTool.print(job, callback);
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services, so the test runs BtService itself on the
        // captured intent.
        Robolectric.buildIntentService(BtService.class, service).create().handleIntent();
        // Reads everything the print queue wrote to the printer's shadow socket; available() sizes
        // the buffer to hold all of it.
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        byte[] received = new byte[sink.available()];
        sink.read(received);
        assertArrayEquals(BPCommandTest.flatten(expected.getBytes()), received);

        bpTool.closeBt();
        bpTool.print(job, callback);
        assertEquals("请打开蓝牙", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        // Each of the three print calls answers the callback once, the two refused ones included.
        assertEquals(3, callback.calls.size());
    }
}
