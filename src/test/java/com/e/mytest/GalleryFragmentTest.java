package com.e.mytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    private static final Charset GBK = Charset.forName("GBK");

    @Test
    public void showsTheSavedPrinterAndKeepsASavedTitle() {
        MainActivity activity = Support.openScreen(R.id.nav_gallery, "print", "网址打印", "pvalue", "127.0.0.1",
                "ptitle", "小店");
        assertEquals("网址打印  127.0.0.1", ((TextView) activity.findViewById(R.id.dqmrdyj)).getText().toString());
        EditText title = activity.findViewById(R.id.titletext);
        assertEquals("小店", title.getText().toString());
        title.setText("新店");
        activity.findViewById(R.id.bttitle).performClick();
        assertEquals("保存设置成功", ShadowToast.getTextOfLatestToast());

        activity = Support.openScreen(R.id.nav_gallery);
        assertEquals("新店", ((EditText) activity.findViewById(R.id.titletext)).getText().toString());
    }

    @Test
    public void testPrintReachesTheTypedNetworkPrinterThenItCanBeSaved() throws Exception {
        try (Support.Printer printer = new Support.Printer()) {
            MainActivity activity = Support.openScreen(R.id.nav_gallery, "print", "网址打印", "ptitle", "小店");
            ((EditText) activity.findViewById(R.id.nettext)).setText("127.0.0.1");
            ((EditText) activity.findViewById(R.id.dwet1)).setText("第一行");
            ((EditText) activity.findViewById(R.id.dwet4)).setText("http://shop.example/qr");
            activity.findViewById(R.id.button3).performClick();
            assertTrue(activity.findViewById(R.id.netsavebt).isEnabled());
            Support.waitFor(() -> Support.contains(printer.bytes(), new byte[]{0x1D, 0x56, 0x42, 0}));
            byte[] sent = printer.bytes();
            assertTrue(Support.contains(sent, "小店 \n".getBytes(GBK)));
            assertTrue(Support.contains(sent, "第一行".getBytes(GBK)));
            assertTrue(Support.contains(sent, new byte[]{0x1B, 0x24, 44, 1}));
            assertTrue(Support.contains(sent, new byte[]{0x1B, 0x2A, 33, (byte) 240, 0}));

            activity.findViewById(R.id.netsavebt).performClick();
            assertEquals("网址打印  127.0.0.1", ((TextView) activity.findViewById(R.id.dqmrdyj)).getText().toString());
        }
    }

    @Test
    public void emptyIpIsRefused() {
        MainActivity activity = Support.openScreen(R.id.nav_gallery);
        activity.findViewById(R.id.button3).performClick();
        assertEquals("请输入IP地址", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.netsavebt).isEnabled());
    }

    @Test
    public void withABluetoothPrinterSavedTheTestPrintGoesToIt() throws Exception {
        android.bluetooth.BluetoothSocket socket = Support.bluetoothPrinter("00:11:22:33:44:55");
        MainActivity activity = Support.openScreen(R.id.nav_gallery, "print", "蓝牙打印",
                "pvalue", "00:11:22:33:44:55", "ptitle", "小店", "xsdw4", "VIP");
        activity.findViewById(R.id.button3).performClick();
        java.io.ByteArrayOutputStream sent = new java.io.ByteArrayOutputStream();
        Support.waitFor(() -> {
            try {
                sent.write(Support.written(socket));
            } catch (java.io.IOException ignored) {
            }
            return Support.contains(sent.toByteArray(), new byte[]{0x1D, 0x56, 0x42, 0});
        });
        assertTrue(Support.contains(sent.toByteArray(), "小店 \n".getBytes(GBK)));
        assertTrue(Support.contains(sent.toByteArray(), new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30}));
    }
}
