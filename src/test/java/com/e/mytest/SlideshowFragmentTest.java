/*
 * Robolectric tests for the cash-collection screen opened from the drawer's slideshow entry. They
 * cover the member-unit lookup, refused amounts, member-balance payment from a scanned code,
 * Alipay and WeChat payments through a local `PaymentGateway`, and failure paths. A new gateway
 * runs for each test, and `open` points the app's payment URLs at it. `pay` drives one payment as
 * a person would: type the amount, choose the menu entry, confirm the scanner was started, then
 * return the scanned text as its result.
 */
package com.e.mytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.e.mytest.zxing.activity.CaptureActivity;
import com.google.android.material.navigation.NavigationView;

import gateway.PaymentGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

@RunWith(RobolectricTestRunner.class)
public class SlideshowFragmentTest {
    /**
     * One gateway per test, started before it and stopped after it, so the paid state set by one
     * test does not carry over to another.
     */
    private PaymentGateway gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = new PaymentGateway();
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /**
     * The gateway URLs and merchant names are placed first and the caller's pairs after them.
     * `configure` applies pairs in order, so a later key wins. For example, `open("zfbname", "")`
     * gives a 10-element array whose last pair resets `zfbname` to empty.
     */
    private MainActivity open(String... settings) {
        String[] all = new String[settings.length + 8];
        String[] gatewaySettings = {"zfburl", gateway.url("/alipay"), "wxurl", gateway.url("/wxpay"),
                "zfbname", "小店", "wxname", "小店"};
        System.arraycopy(gatewaySettings, 0, all, 0, 8);
        System.arraycopy(settings, 0, all, 8, settings.length);
        return Support.openScreen(R.id.nav_slideshow, all);
    }

    /** Types the amount, picks the menu entry and hands back the scanned code, as the scanner does. */
    private static void pay(MainActivity activity, int menuId, String amount, String code) {
        ((EditText) activity.findViewById(R.id.cashet)).setText(amount);
        // Choosing the menu entry must start `CaptureActivity` for a result. The scanner's reply
        // is then delivered with result code 0xA1 and the text under `qr_scan_result`.
        shadowOf(activity).clickMenuItem(menuId);
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(activity).receiveResult(scanner, 0xA1, new Intent().putExtra("qr_scan_result", code));
    }

    private static void expectToast(String text) {
        // Payments answer asynchronously, so the helper polls up to 10 s for the exact toast text.
        Support.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resultLineListsMemberUnitsAndAPickFillsTheRemark() throws Exception {
        // Only two of the three units carry the member address value, so the list must show
        // exactly those two, in insert order.
        Support.sql("delete from allwldw", "insert into allwldw(wldwname,address) values('乙单位','会员单位'),"
                + "('甲单位','会员单位'),('丙单位','供应商')");
        MainActivity activity = open();
        activity.findViewById(R.id.cxjgtv).performClick();
        ListView units = activity.findViewById(R.id.cxjglv);
        Support.waitFor(() -> units.getAdapter() != null);
        assertEquals(2, units.getAdapter().getCount());
        assertEquals("乙单位", units.getAdapter().getItem(0));
        shadowOf(units).performItemClick(1);
        assertEquals("甲单位", ((EditText) activity.findViewById(R.id.zdyet)).getText().toString());
    }

    @Test
    public void anEmptyOrZeroAmountIsRefused() {
        MainActivity activity = open();
        // With no amount typed, the menu entry is refused before any scanner starts. "0" is
        // refused with a different toast, and neither click starts an activity.
        shadowOf(activity).clickMenuItem(R.id.zfbpay);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.cashet)).setText("0");
        shadowOf(activity).clickMenuItem(R.id.wxpay);
        assertEquals("收款金额错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void memberBalancePayment() throws Exception {
        // One member is seeded with balance 100 and voucher `v1`. The scanned code for it is the
        // voucher and the openid joined by "<>".
        Support.sql("delete from wxusers", "delete from rechargerecord",
                "insert into wxusers(openid,cardnumber,voucher,currentbalance) values('oid1','C001','v1',100)");
        MainActivity activity = open("regname", "收银员");
        pay(activity, R.id.savejz, "30", "v1<>oid1");
        // The toast shows the amount as a decimal, so "30" appears as 30.0.
        expectToast("会员余额付款成功 30.0");
        // Both fields become enabled again only once the payment has completed, so the database is
        // read after that point.
        Support.waitFor(() -> activity.findViewById(R.id.cashet).isEnabled() && activity.findViewById(R.id.zdyet).isEnabled());
        // After paying 30 the balance drops from 100 to 70. `accumulaterecharge` reads 0, the
        // voucher is emptied, and a record of -30.0 is written with the `regname` operator and the
        // member's card number.
        assertEquals("70", Support.query("select currentbalance from wxusers where openid='oid1'"));
        assertEquals("0", Support.query("select accumulaterecharge from wxusers where openid='oid1'"));
        assertEquals("", Support.query("select voucher from wxusers"));
        assertEquals("-30.0|收银员|C001", Support.query(
                "select concat(recharge,'|',operator,'|',cardnumber) from rechargerecord"));

        // A new voucher is needed because the successful payment above cleared `v1`.
        Support.sql("update wxusers set voucher='v2'");
        // Each following code fails a different check: an amount over the balance (200 > 70), a
        // wrong voucher, an unknown openid, and a code with no "<>" separator.
        pay(activity, R.id.savejz, "200", "v2<>oid1");
        expectToast("当前卡余额[70.0]不足");
        pay(activity, R.id.savejz, "5", "wrong<>oid1");
        expectToast("会员支付标识错误");
        pay(activity, R.id.savejz, "5", "v2<>nobody");
        expectToast("没有当前会员信息");
        pay(activity, R.id.savejz, "5", "v2");
        expectToast("会员码错误，不能余额支付");
    }

    @Test
    public void alipayAndWechatThroughTheGateway() throws Exception {
        Support.sql("delete from wxsmjlb");
        MainActivity activity = open();
        // The gateway starts unpaid, so the Alipay request returns a not-paid message (only its
        // start is checked) and the WeChat request fails.
        pay(activity, R.id.zfbpay, "12.5", "28001");
        Support.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("用户未付款"));
        pay(activity, R.id.wxpay, "12.5", "13001");
        expectToast("支付失败，请稍后再试。");

        // Once the gateway reports paid, both channels succeed. Each stores a `wxsmjlb` row
        // holding the channel label, the amount and a buyer value built from the scanned code.
        gateway.setPaid(true);
        pay(activity, R.id.zfbpay, "12.5", "28001");
        expectToast("支付宝收款成功 12.5");
        pay(activity, R.id.wxpay, "8", "13001");
        expectToast("微信收款成功 8.0");
        assertEquals("支付宝:12.5:buyer-28001,微信:8.0:buyer-13001", Support.query(
                "select group_concat(concat(fdbs,':',jyje,':',buyer) order by id) from wxsmjlb"));
    }

    @Test
    public void leavingTheScreenWhileTheBalanceIsReadStillAnswers() throws Exception {
        Support.sql("delete from wxusers",
                "insert into wxusers(openid,cardnumber,voucher,currentbalance) values('oid1','C001','v1',100)");
        MainActivity activity = open();
        try (Connection lock = DriverManager.getConnection(Support.DB_URL, "mytest", "mytest");
             Statement st = lock.createStatement()) {
            // While this lock holds `wxusers`, the balance read blocks and the test leaves for the
            // home screen. The success toast must still appear once the lock is released.
            st.execute("lock tables wxusers write");
            pay(activity, R.id.savejz, "30", "v1<>oid1");
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
            Support.waitFor(() -> true);
            st.execute("unlock tables");
        }
        expectToast("会员余额付款成功 30.0");
    }

    @Test
    public void aFailedOrRefusedRequestClosesTheDialogAndSaysSo() {
        MainActivity activity = open("zfburl", "http://127.0.0.1:1/alipay", "wxurl", gateway.url("/nosuch"));
        pay(activity, R.id.zfbpay, "12.5", "28001");
        expectToast("获取数据失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clearing the toasts keeps the second `expectToast` from matching the first payment's
        // toast.
        ShadowToast.reset();
        pay(activity, R.id.wxpay, "12.5", "13001");
        expectToast("获取数据失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withNoMerchantNameThePaymentStops() {
        // The empty `zfbname` overrides the default from `open`, and the toast is checked right
        // away with no polling.
        MainActivity activity = open("zfbname", "");
        pay(activity, R.id.zfbpay, "12.5", "28001");
        assertEquals("没有商家名称，不能继续", ShadowToast.getTextOfLatestToast());
    }
}
