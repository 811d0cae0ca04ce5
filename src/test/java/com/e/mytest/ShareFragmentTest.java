/*
 * Robolectric tests for the printer screen opened from the drawer's share entry. They cover a
 * paired Bluetooth printer going through connect test, test print and save, the dialog shown when
 * no printer is paired or the adapter is off, a network printer served by `Support.Printer`, saved
 * printer slots, and the Bluetooth and USB address pickers. Bluetooth and USB come from
 * Robolectric shadows set up before the screen opens. Network tests bind the printer SDK's service
 * first through `openPrinterScreen`, and the static `MainActivity.ISCONNECT` flag tracks the
 * connection state the app reports.
 */
package com.e.mytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {
    /**
     * Address given to the faked bonded printer, and the text the saved Bluetooth label must end
     * with.
     */
    private static final String MAC = "00:11:22:33:44:55";

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends a single `ACTION_UP` at (1,1) with no preceding `DOWN`. The tests rely on the device
     * spinner reacting to it: it reloads its list, opens the dialog, or disables saving again.
     */
    private static void touch(Spinner spinner) {
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Binds the service before the activity starts so that any `bindService` issued while the
     * screen is set up receives the SDK binder. The `softversion` setting gets the value these
     * network, slot and picker tests are run with.
     */
    private static MainActivity openPrinterScreen() {
        Support.bindPrinterService();
        return Support.openScreen(R.id.nav_share, "softversion", "餐饮平板后台");
    }

    @Test
    public void pairedPrinterConnectTestThenTestPrintThenSave() throws Exception {
        // The socket is fetched before the screen opens so the test can later read what the app
        // writes to it.
        BluetoothSocket socket = Support.bluetoothPrinter(MAC);
        MainActivity activity = Support.openScreen(R.id.nav_share);
        Spinner devices = activity.findViewById(R.id.deviceSpinner);
        // The touch has to come before `setSelection` so the spinner's entries are loaded from the
        // bonded set when position 1 is picked.
        touch(devices);
        devices.setSelection(1);
        activity.findViewById(R.id.buttonConnect).performClick();
        assertEquals("连接测试成功", text(activity, R.id.fragment2_tv));
        assertTrue(activity.findViewById(R.id.buttonPrintTest).isEnabled());
        // the host's fake hands out one socket for all; the connect test closed it
        org.robolectric.shadows.ShadowBluetoothDevice.reset();
        // After the reset the host hands out a new socket, and that is the one the test print
        // writes to.
        socket = Support.bluetoothPrinter(MAC);

        // The first click with empty input only shows a prompt, and saving stays disabled until a
        // real print has gone out.
        activity.findViewById(R.id.buttonPrintTest).performClick();
        assertEquals("Pls input print data...", text(activity, R.id.fragment2_tv));
        assertFalse(activity.findViewById(R.id.btsaveblue).isEnabled());
        ((EditText) activity.findViewById(R.id.InputText)).setText("测试打印");
        activity.findViewById(R.id.buttonPrintTest).performClick();
        byte[] sent = Support.written(socket);
        // The bytes must contain the ESC @ pair (0x1B 0x40) somewhere among everything written to
        // the socket.
        assertTrue(Support.contains(sent, new byte[]{0x1B, 0x40}));
        // The typed text is expected GBK-encoded and followed by a newline.
        assertTrue(Support.contains(sent, "测试打印\n".getBytes(Charset.forName("GBK"))));
        assertTrue(activity.findViewById(R.id.btsaveblue).isEnabled());

        activity.findViewById(R.id.btsaveblue).performClick();
        assertEquals("蓝牙打印  " + MAC, text(activity, R.id.already));
        // another pick needs its own test print before it is saved
        touch(devices);
        assertFalse(activity.findViewById(R.id.btsaveblue).isEnabled());
    }

    @Test
    public void withNoPairedPrinterOrBluetoothOffTheDialogOpens() throws Exception {
        // Sets up the bonded, enabled printer, then empties the bonded set so the first touch
        // finds no paired device.
        Support.bluetoothPrinter(MAC);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        MainActivity activity = Support.openScreen(R.id.nav_share);
        touch(activity.findViewById(R.id.deviceSpinner));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // With the adapter switched off, the same touch must open the dialog again and also write
        // the not-open status line.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        touch(activity.findViewById(R.id.deviceSpinner));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("蓝牙适配器 not open...", text(activity, R.id.fragment2_tv));
    }

    @Test
    public void networkPrinterConnectTestPrintAndDisconnect() throws Exception {
        // Try-with-resources closes the listening socket even when an assertion fails, so port
        // 9100 is free for the next test.
        try (Support.Printer printer = new Support.Printer()) {
            MainActivity activity = openPrinterScreen();
            ((EditText) activity.findViewById(R.id.et_address)).setText("127.0.0.1");
            activity.findViewById(R.id.connect).performClick();
            // Connecting completes off the click, so the test waits for the toast and only then
            // checks the static flag.
            Support.waitFor(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(MainActivity.ISCONNECT);

            activity.findViewById(R.id.printtest).performClick();
            // Polls until the fake printer has received the test line, since the bytes reach it on
            // its own accept thread.
            Support.waitFor(() -> Support.contains(printer.bytes(), "1234567890qwertyuiopakjbdscm nkjdv mcdskjb\n".getBytes()));

            activity.findViewById(R.id.disconnect).performClick();
            Support.waitFor(() -> "disconnect ok".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(MainActivity.ISCONNECT);
        }
    }

    @Test
    public void aFailedConnectShowsConFailed() {
        MainActivity activity = openPrinterScreen();
        ((EditText) activity.findViewById(R.id.et_address)).setText("127.0.0.1");
        activity.findViewById(R.id.connect).performClick();
        Support.waitFor(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MainActivity.ISCONNECT);
    }

    @Test
    public void savedSlotShowsWhenChosenAndDeleteClearsIt() {
        MainActivity activity = openPrinterScreen();
        Spinner slots = activity.findViewById(R.id.posSpinner);
        EditText address = activity.findViewById(R.id.et_address);
        EditText width = activity.findViewById(R.id.printwid);
        // Slot 1 is chosen first so that the save below stores the address and width under that
        // slot.
        slots.setSelection(1);
        Support.waitFor(() -> true);
        address.setText("127.0.0.1");
        width.setText("80");
        activity.findViewById(R.id.saveconfig).performClick();
        address.setText("");
        width.setText("");
        // Switching to slot 0 shows its empty-slot toast. Reselecting slot 1 afterwards must
        // reload the saved address, width and port position 0 into the cleared fields.
        slots.setSelection(0);
        Support.waitFor(() -> true);
        assertEquals("没有账单打印机", ShadowToast.getTextOfLatestToast());
        slots.setSelection(1);
        Support.waitFor(() -> true);
        assertEquals("当前厨房打印机", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1", address.getText().toString());
        assertEquals("80", width.getText().toString());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.sp_port)).getSelectedItemPosition());

        activity.findViewById(R.id.delprinter).performClick();
        // `Spinner.setSelection` to the current position does not fire the listener again, so the
        // test steps to slot 0 and back to make slot 1 reload after the delete.
        slots.setSelection(0);
        Support.waitFor(() -> true);
        slots.setSelection(1);
        Support.waitFor(() -> true);
        assertEquals("没有厨房打印机", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothPickerListsBondedAndFoundDevicesAndAPickFillsTheAddress() throws Exception {
        Support.bluetoothPrinter(MAC);
        MainActivity activity = openPrinterScreen();
        ((Spinner) activity.findViewById(R.id.sp_port)).setSelection(1);
        Support.waitFor(() -> true);
        activity.findViewById(R.id.tv_address).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView bonded = dialog.findViewById(R.id.listView1);
        // Bonded entries are expected as the name, a newline, then the address.
        assertEquals("PT-210\n" + MAC, bonded.getAdapter().getItem(0));

        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(found).setName("KP-80");
        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found);
        activity.sendBroadcast(intent);
        // The same `ACTION_FOUND` broadcast is sent twice, and the nearby list must still hold one
        // entry, so repeat reports of a device are not added again.
        activity.sendBroadcast(intent);
        Support.waitFor(() -> true);
        ListView nearby = dialog.findViewById(R.id.listView2);
        assertEquals(1, nearby.getAdapter().getCount());
        shadowOf(nearby).performItemClick(0);
        assertEquals("66:77:88:99:AA:BB", text(activity, R.id.tv_address));
        Support.waitFor(() -> true);
        // After a pick, the discovery receiver must no longer be registered.
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(intent));
    }

    @Test
    public void withoutBluetoothTheAddressLabelSaysSo() {
        // With Bluetooth reported unsupported, the Bluetooth picker must show the no-adapter toast
        // instead of a dialog.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity activity = openPrinterScreen();
        ((Spinner) activity.findViewById(R.id.sp_port)).setSelection(1);
        Support.waitFor(() -> true);
        activity.findViewById(R.id.tv_address).performClick();
        assertEquals("设备没有蓝牙适配器！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usbPickerListsTheDeviceNames() {
        // Builds a `UsbDevice` through the platform's builder. The device path string is what the
        // picker is expected to list and write back.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, "maker",
                "printer", "1.0", new UsbConfiguration[0], "1", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Registers the device as attached with permission granted (the `true`), so the app can
        // see it through `UsbManager`.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        MainActivity activity = openPrinterScreen();
        ((Spinner) activity.findViewById(R.id.sp_port)).setSelection(2);
        Support.waitFor(() -> true);
        activity.findViewById(R.id.tv_address).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("USB设备数：1", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
        shadowOf((ListView) dialog.findViewById(R.id.listView1)).performItemClick(0);
        // Picking the only list entry writes the device path into the address label.
        assertEquals("/dev/bus/usb/001/002", text(activity, R.id.tv_address));
    }
}
