package com.e.mytest;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.e.mytest.tools.mysql;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.service.PosprinterService;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public static SharedPreferences sp;
    public static String bjid;
    public static String sellername;
    public static String logres = "";
    public static boolean ISCONNECT = false;
    public static IMyBinder myBinder;

    private final ServiceConnection printerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (IMyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            myBinder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("config", 0);
        bjid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        sellername = sp.getString("regname", "");
        FcSoftService.mUsername = sellername;

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(sellername);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        NavController navController = ((NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getNavController();
        NavigationUI.setupWithNavController(navigationView, navController);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        bindService(new Intent(this, PosprinterService.class), printerConnection, BIND_AUTO_CREATE);
        new Thread(MainActivity::readLogres).start();
    }

    /** This device's androiduser row as JSON text, or "" when there is none. */
    private static void readLogres() {
        List<Map<String, Object>> rows = mysql.querysql("select * from androiduser where androidid=?", bjid);
        logres = rows.isEmpty() ? "" : new JSONObject(rows.get(0)).toString();
    }

    @Override
    protected void onDestroy() {
        unbindService(printerConnection);
        super.onDestroy();
    }

    /** The text of the asset name + ".txt", "" when it can't be read. */
    public static String readAssetsTxt(Context context, String name) {
        try (InputStream in = context.getAssets().open(name + ".txt")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return "";
        }
    }
}
