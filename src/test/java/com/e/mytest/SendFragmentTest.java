/*
 * Robolectric tests for the registration screen opened from the drawer's send entry. They cover
 * refused names and phone numbers, saving an entry into the `androiduser` row for the test device,
 * and opening `NetActivity` to save the connection settings. Each test reaches the screen through
 * `Support.openScreen`, then checks toasts, views, the static `MainActivity.sp` preferences and
 * the MySQL rows that `Support` reads directly.
 */
package com.e.mytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

@RunWith(RobolectricTestRunner.class)
public class SendFragmentTest {

    /**
     * Each call starts a new `MainActivity` on the send screen, so every refusal check gets fresh
     * fields. It only types the name and phone; the caller decides when to press the register
     * button.
     */
    private static MainActivity fill(String name, String phone) {
        MainActivity activity = Support.openScreen(R.id.nav_send);
        ((EditText) activity.findViewById(R.id.edituname)).setText(name);
        ((EditText) activity.findViewById(R.id.et_bjphone)).setText(phone);
        return activity;
    }

    @Test
    public void anEmptyNameAndATenDigitPhoneAreRefused() {
        // An empty name is refused even though the phone has 11 digits ("13800000001"), so the
        // name check is what fires here.
        fill("", "13800000001").findViewById(R.id.userregbutton).performClick();
        assertEquals("用户名称不能为空，请认真输入", ShadowToast.getTextOfLatestToast());
        // With a name present, a 10-digit number ("1380000000", one digit short of the 11 used
        // elsewhere) must produce the phone-number toast instead.
        fill("王五", "1380000000").findViewById(R.id.userregbutton).performClick();
        assertEquals("电话号码不正确，请认真输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aValidEntryUpdatesTheDeviceRowAndConfigSetsTheTitleAndGoesHome() throws Exception {
        // Empties the table and leaves one row holding only this device's id, so the save has a
        // row to update and the later lookups cannot see leftovers from other tests.
        Support.sql("delete from androiduser",
                "insert into androiduser(androidid) values('" + Support.DEVICE + "')");
        MainActivity activity = fill("王五", "13800000001");
        assertTrue(((TextView) activity.findViewById(R.id.textView6)).getText().toString().startsWith("注册说明"));
        ((Spinner) activity.findViewById(R.id.industySpinner)).setSelection(2);
        // A condition that is always true makes `waitFor` drain the main looper once. That lets
        // the spinner's selection listener write the label for position 2 into `nowindustry`.
        Support.waitFor(() -> true);
        assertEquals("餐饮服务行业", ((EditText) activity.findViewById(R.id.nowindustry)).getText().toString());

        activity.findViewById(R.id.userregbutton).performClick();
        // The save completes off the click, so the test polls up to 10 s for the success toast
        // before it reads the database.
        Support.waitFor(() -> "用户注册保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王五", Support.query("select customer from androiduser where androidid='" + Support.DEVICE + "'"));
        // No `where` clause is needed because the table was reset to this device's single row.
        assertEquals("13800000001", Support.query("select userphone from androiduser"));
        assertEquals("餐饮服务行业", MainActivity.sp.getString("industry", ""));
        assertEquals("王五", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The `button_work` view existing after the save is taken as proof that the app returned
        // to the home screen.
        assertTrue(activity.findViewById(R.id.button_work) != null);
    }

    @Test
    public void leavingTheScreenBeforeTheUpdateEndsStillSavesTheRegistration() throws Exception {
        Support.sql("delete from androiduser",
                "insert into androiduser(androidid) values('" + Support.DEVICE + "')");
        MainActivity activity = fill("王五", "13800000001");
        // A second connection takes a MySQL write lock on `androiduser`, so the app's update
        // blocks while the test leaves for the home screen. After the unlock the update can
        // finish, and the `regname` preference must still be set.
        try (Connection lock = DriverManager.getConnection(Support.DB_URL, "mytest", "mytest");
             Statement st = lock.createStatement()) {
            st.execute("lock tables androiduser write");
            activity.findViewById(R.id.userregbutton).performClick();
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
            Support.waitFor(() -> true);
            st.execute("unlock tables");
        }
        Support.waitFor(() -> "王五".equals(MainActivity.sp.getString("regname", "")));
    }

    @Test
    public void aDatabaseFailureShowsSaveFailed() throws Exception {
        // Renaming the table makes the app's statement fail, which drives the failure toast. The
        // `finally` restores the name even when the wait times out, so later tests still find the
        // table.
        Support.sql("rename table androiduser to androiduser_away");
        try {
            fill("王五", "13800000001").findViewById(R.id.userregbutton).performClick();
            Support.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Support.sql("rename table androiduser_away to androiduser");
        }
    }

    @Test
    public void secondButtonOpensNetActivityWhichSavesTheFiveSettings() {
        // No database setup is needed: this test only follows the second button into `NetActivity`
        // and checks the preferences it writes.
        MainActivity activity = Support.openScreen(R.id.nav_send);
        activity.findViewById(R.id.topaybutton).performClick();
        // The click only records the started intent under Robolectric, so the test builds
        // `NetActivity` from that intent by hand.
        Intent next = shadowOf(activity).getNextStartedActivity();
        NetActivity net = Robolectric.buildActivity(NetActivity.class, next).setup().get();
        // The field starts with the `url` default that `Support.configure` writes.
        assertEquals("jdbc:mysql://127.0.0.1", ((EditText) net.findViewById(R.id.neturl)).getText().toString());
        ((EditText) net.findViewById(R.id.neturl)).setText("jdbc:mysql://db.local");
        ((EditText) net.findViewById(R.id.netdport)).setText("3307");
        ((EditText) net.findViewById(R.id.netdataname)).setText("shop");
        ((EditText) net.findViewById(R.id.netuser)).setText("cashier");
        ((EditText) net.findViewById(R.id.netpass)).setText("secret");
        net.findViewById(R.id.netsave).performClick();
        // Joining the five preferences with "|" checks every saved value, and their order, in one
        // assertion.
        assertEquals("jdbc:mysql://db.local|3307|shop|cashier|secret", String.join("|",
                MainActivity.sp.getString("url", ""), MainActivity.sp.getString("dport", ""),
                MainActivity.sp.getString("dataname", ""), MainActivity.sp.getString("user", ""),
                MainActivity.sp.getString("pass", "")));
        // Saving must also close `NetActivity`.
        assertTrue(net.isFinishing());
    }
}
