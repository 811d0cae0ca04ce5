package com.e.mytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.e.mytest.ui.gallery.GalleryFragment;
import com.e.mytest.ui.home.HomeFragment;
import com.e.mytest.ui.send.SendFragment;
import com.e.mytest.ui.share.ShareFragment;
import com.e.mytest.ui.slideshow.SlideshowFragment;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private static Fragment current(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The start: README's start command runs this one; it saves target/main-screen.png. */
    @Test
    public void startsWithSellerTitleAndDrawerDestinations() throws Exception {
        Support.configure("regname", "张三的店");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(picture));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("toolbar title: " + toolbar.getTitle());
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("drawer entry: " + menu.getItem(i).getTitle());
        }
        System.out.println("screen picture: " + file.getAbsolutePath());

        assertEquals("张三的店", toolbar.getTitle().toString());
        assertEquals(5, menu.size());
        assertTrue(current(activity) instanceof HomeFragment);
        int[] ids = {R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_share, R.id.nav_send, R.id.nav_home};
        Class<?>[] screens = {GalleryFragment.class, SlideshowFragment.class, ShareFragment.class,
                SendFragment.class, HomeFragment.class};
        for (int i = 0; i < ids.length; i++) {
            nav.getMenu().performIdentifierAction(ids[i], 0);
            Support.waitFor(() -> true);
            assertEquals(screens[i], current(activity).getClass());
            assertEquals("张三的店", toolbar.getTitle().toString());
        }
        assertEquals(1, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void homeButtonOpensWorkActivity() {
        Support.configure();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.button_work).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logresHoldsThisDevicesRow() throws Exception {
        Support.sql("delete from androiduser",
                "insert into androiduser(androidid,customer,userphone) values('" + Support.DEVICE + "','李四','13800000000')");
        Support.configure();
        MainActivity.logres = "";
        Robolectric.setupActivity(MainActivity.class);
        Support.waitFor(() -> !MainActivity.logres.isEmpty());
        JSONObject row = new JSONObject(MainActivity.logres);
        assertEquals("李四", row.getString("customer"));
        assertEquals("13800000000", row.getString("userphone"));
    }
}
