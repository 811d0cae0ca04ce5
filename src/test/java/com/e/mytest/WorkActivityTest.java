package com.e.mytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.webkit.WebView;

import com.e.mytest.zxing.activity.CaptureActivity;

import net.posprinter.utils.DataForSendToPrinterTSC;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Method;
import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest {

    private WorkActivity start(Intent intent, String... settings) {
        return controller(intent, settings).get();
    }

    private ActivityController<WorkActivity> controller(Intent intent, String... settings) {
        Support.configure(settings);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.button_work).performClick();
        Intent work = shadowOf(main).getNextStartedActivity();
        if (intent != null) {
            work.setAction(intent.getAction()).putExtras(intent);
        }
        return Robolectric.buildActivity(WorkActivity.class, work).setup();
    }

    private static WebView page(WorkActivity activity) {
        return activity.findViewById(R.id.fullscreen_content);
    }

    /** Calls the page's andapp bridge as the page's script would. */
    private static void andapp(WorkActivity activity, String method, String... args) throws Exception {
        Object bridge = shadowOf(page(activity)).getJavascriptInterface("andapp");
        Method m = args.length == 0 ? bridge.getClass().getMethod(method)
                : bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    @Test
    public void loadsTheRoutePageOfTheSavedVersion() {
        WorkActivity activity = start(null, "softversion", "综合终端");
        assertEquals("file:///android_asset/cardplus/index.html?uid=" + Support.DEVICE,
                shadowOf(page(activity)).getLastLoadedUrl());
        assertFalse(page(activity).getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void toscan2AnswersTheScannedTextToFormToApp() throws Exception {
        WorkActivity activity = start(null);
        andapp(activity, "toscan2", "x");
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());

        Instrumentation.ActivityResult result = Support.scan(scanner, "vip-123");
        assertEquals(0xA1, result.getResultCode());
        shadowOf(activity).receiveResult(scanner, result.getResultCode(), result.getResultData());
        assertEquals("javascript:formToApp(\"vip-123\")", shadowOf(page(activity)).getLastLoadedUrl());
    }

    @Test
    public void jsasksellerAnswersLogresAndPlaymusicSpeaks() throws Exception {
        WorkActivity activity = start(null);
        MainActivity.logres = "{\"customer\":\"李四\"}";
        andapp(activity, "jsaskseller");
        assertEquals("javascript:jsasksellerbak(\"{\\\"customer\\\":\\\"李四\\\"}\")",
                shadowOf(page(activity)).getLastLoadedUrl());

        andapp(activity, "playmusic", "收款成功");
        assertEquals("收款成功", shadowOf(activity.tts).getLastSpokenText());
    }

    @Test
    public void toprintSendsBillKitchenSlipAndLabelToTheThreePrinterSlots() throws Exception {
        JSONArray items = new JSONArray();
        for (String name : new String[]{"牛肉面", "拉面"}) {
            items.put(new JSONObject().put("name", name).put("num", "2").put("jsprice", "15")
                    .put("", "30").put("makemethods", "少辣").put("ordertime", "12:00").put("goods", "面"));
        }
        JSONObject bill = new JSONObject().put("billbh", "B0001").put("position", "A3").put("", "30");
        JSONObject food = new JSONObject().put("barcode", "690123").put("name", "牛肉面").put("num", "2")
                .put("", "30").put("makemethods", "少辣");
        JSONObject request = new JSONObject().put("sort", "").put("", items.toString())
                .put("bill", bill.toString()).put("type", "").put("food", food.toString());
        try (Support.Printer printer = new Support.Printer()) {
            WorkActivity activity = start(null, "widp1", "80", "contxtp1", "127.0.0.1", "contxtp2", "127.0.0.1",
                    "contxtp3", "127.0.0.1");
            andapp(activity, "toprint", request.toString());
            Charset gbk = Charset.forName("GBK");
            // the label goes last, and the printer reads one connection after another
            Support.waitFor(() -> Support.contains(printer.bytes(), "PRINT 1\r\n".getBytes(gbk)));
            assertEquals(3, printer.connections());
            byte[] sent = printer.bytes();
            assertTrue(Support.contains(sent, "B0001 \n".getBytes(gbk)));
            assertTrue(Support.contains(sent, " / A3 \n".getBytes(gbk)));
            assertTrue(Support.contains(sent, "2.拉面".getBytes(gbk)));
            assertTrue(Support.contains(sent, new byte[]{0x1B, 0x24, (byte) 214, 1}));
            // the goods line heads its items once
            assertEquals(1, Support.count(sent, "面\n".getBytes(gbk)));
            assertTrue(Support.contains(sent, new byte[]{0x1B, 0x70, 0x30, 5, (byte) 250}));
            assertTrue(Support.contains(sent, DataForSendToPrinterTSC.barCode(50, 55, "128", 100, 1, 0, 2, 2, "690123")));
        }
    }

    @Test
    public void printcheckWithABillArrayReachesToprintjsdOnTheSavedBluetoothPrinter() throws Exception {
        android.bluetooth.BluetoothSocket socket = Support.bluetoothPrinter("00:11:22:33:44:55");
        Support.configure("pvalue", "00:11:22:33:44:55");
        // with no receipt width saved nothing is printed
        andapp(start(null), "printcheck", "[{\"billbh\":\"B0002\"}]");
        assertEquals(0, Support.written(socket).length);
        com.e.mytest.tools.Config.saveifxsddy(org.robolectric.RuntimeEnvironment.getApplication(), "58");
        WorkActivity activity = start(null);
        andapp(activity, "printcheck", "[{\"billbh\":\"B0002\"}]");
        byte[] sent = Support.written(socket);
        // ESC @ goes out; the receipt's hidden charset stops toPp2 there
        assertEquals("1b40", String.format("%02x%02x", sent[0], sent[1]));
    }

    @Test
    public void jsApiBatchCommitsThroughBatchPclAndAnswersThePage() throws Exception {
        Support.sql("delete from allwldw");
        WorkActivity activity = start(null);
        Object bridge = shadowOf(page(activity)).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        JSONArray sqls = new JSONArray().put("insert into allwldw(wldwname,address) values('甲','会员单位')")
                .put("insert into allwldw(wldwname,address) values('乙','会员单位')");
        call.invoke(bridge, "batch", new JSONObject().put("data", sqls).put("_dscbstub", "cb").toString());
        Support.waitFor(() -> shadowOf(page(activity)).getLastEvaluatedJavascript() != null);
        assertEquals("window.cb(\"{\\\"data\\\":{\\\"allquery\\\":\\\"\\\"}}\");delete window.cb;",
                shadowOf(page(activity)).getLastEvaluatedJavascript());
        assertEquals("2", Support.query("select count(*) from allwldw"));

        assertEquals("{\"code\":0,\"data\":\"hi\"}", call.invoke(bridge, "echo.syn", "{\"data\":\"hi\"}"));
    }

    @Test
    public void nfcTagThatStartsTheScreenAnswersNfcbackOnceThePageHasLoaded() {
        WorkActivity activity = start(tagIntent());
        shadowOf(page(activity)).getWebViewClient().onPageFinished(page(activity), "file:///android_asset/");
        assertEquals("javascript:nfcback(\"67305985\")", shadowOf(page(activity)).getLastLoadedUrl());
    }

    @Test
    public void nfcTagReadWhileTheScreenIsOpenAnswersNfcback() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        ActivityController<WorkActivity> controller = controller(null);
        WorkActivity activity = controller.get();
        assertEquals(activity, shadowOf(NfcAdapter.getDefaultAdapter(activity)).getEnabledActivity());
        controller.newIntent(tagIntent());
        assertEquals("javascript:nfcback(\"67305985\")", shadowOf(page(activity)).getLastLoadedUrl());
    }

    private static Intent tagIntent() {
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[0], new Bundle[0], 0L);
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }
}
