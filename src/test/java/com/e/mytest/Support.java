/*
 * Helpers the Robolectric tests call. They seed the app's `config` preferences and Android device
 * id, start `MainActivity` on a drawer destination, and fake a bonded Bluetooth printer, the
 * printer SDK service binding and a scanner camera frame. They also read and write the MySQL test
 * database directly over JDBC, pump the main looper while polling, and run a TCP printer.
 * `configure` must run before the activity starts because preferences are written first; every
 * database helper opens its own connection per call.
 */
package com.e.mytest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

/** What the tests share: the settings a shop gives, the database .ci/run makes, a network printer. */
public final class Support {
    /**
     * `configure` writes this value as `ANDROID_ID`, and the tests key `androiduser` rows on it.
     */
    public static final String DEVICE = "test-device-1";
    /**
     * The same database the default preferences point at: `url`, `dport` and `dataname` split this
     * string into its pieces.
     */
    public static final String DB_URL = "jdbc:mysql://127.0.0.1:3306/mytest?useSSL=false&characterEncoding=utf8";

    private Support() {
    }

    /** The settings file as the shop fills it, before MainActivity starts. */
    public static void configure(String... keyValues) {
        // Each call resets the device id and the five connection defaults before applying the
        // caller's pairs, so a test starts from known settings.
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("config", 0).edit()
                .putString("url", "jdbc:mysql://127.0.0.1").putString("dport", "3306")
                .putString("dataname", "mytest?useSSL=false&characterEncoding=utf8")
                .putString("user", "mytest").putString("pass", "mytest");
        // `keyValues` is read as key, value, key, value. A later pair overrides an earlier one or
        // a default, and an odd-length array throws on its last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        // `commit` writes synchronously, so the values are in place before the activity is
        // created.
        editor.commit();
    }

    /** Starts the app and opens a drawer destination, as a person would. */
    public static MainActivity openScreen(int navId, String... settings) {
        configure(settings);
        // `setupActivity` creates, starts and resumes `MainActivity`. The drawer action then
        // switches screens, and the looper is drained once so the new screen is laid out before
        // the caller looks for views.
        MainActivity activity = org.robolectric.Robolectric.setupActivity(MainActivity.class);
        com.google.android.material.navigation.NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(navId, 0);
        waitFor(() -> true);
        return activity;
    }

    /** Lets bindService reach the printer SDK's service, as Android would. */
    public static void bindPrinterService() {
        Context context = RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent(context, net.posprinter.service.PosprinterService.class);
        // The service is created through Robolectric and its `onBind` binder is registered for
        // this exact intent, so a `bindService` with it connects to that binder.
        android.os.IBinder binder = org.robolectric.Robolectric.buildService(
                net.posprinter.service.PosprinterService.class, intent).create().get().onBind(intent);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), binder);
    }

    /** A paired, switched-on Bluetooth printer; its SPP socket is what the app writes to. */
    public static android.bluetooth.BluetoothSocket bluetoothPrinter(String mac) throws IOException {
        // Each call reuses the device for the address, names it, enables the adapter and replaces
        // the bonded set with just this device. The returned socket is the one created for the
        // given UUID.
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        android.bluetooth.BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName("PT-210");
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Collections.singleton(device)));
        return device.createRfcommSocketToServiceRecord(
                java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** All that the app has written to the Bluetooth socket so far. */
    public static byte[] written(android.bluetooth.BluetoothSocket socket) throws IOException {
        // Reads only the bytes available at this moment; later writes are seen by a later call.
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        return sent;
    }

    /**
     * Runs the statements in order on one connection, and the first failure throws and skips the
     * rest.
     */
    public static void sql(String... statements) throws SQLException {
        try (Connection conn = DriverManager.getConnection(DB_URL, "mytest", "mytest");
             Statement st = conn.createStatement()) {
            for (String s : statements) {
                st.execute(s);
            }
        }
    }

    /** The first column of the first row, null when there is none. */
    public static String query(String sql) throws SQLException {
        try (Connection conn = DriverManager.getConnection(DB_URL, "mytest", "mytest");
             Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // Numeric columns come back in JDBC's text form, which is why tests compare against
            // strings such as "70".
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The looper is idled before each check, so even an always-true condition drains pending
        // main-thread work once. The deadline is tested only after a failed check, in rounds
        // spaced 20 ms apart.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than a checked exception.
                throw new AssertionError(e);
            }
        }
    }

    /** A network printer on 127.0.0.1:9100 that keeps all it receives. */
    public static class Printer implements AutoCloseable {
        private final ServerSocket server;
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        /**
         * Written only by the accept thread; `volatile` lets a test thread read the latest count.
         */
        private volatile int connections;

        public Printer() throws IOException {
            server = new ServerSocket(9100, 5, InetAddress.getByName("127.0.0.1"));
            // Accepts connections one at a time and appends everything each one sends into
            // `received` until that peer closes. After `close`, `accept` throws, the exception is
            // swallowed and the `isClosed` check ends the loop.
            Thread t = new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
                        connections++;
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            synchronized (received) {
                                received.write(buf, 0, n);
                            }
                        }
                    } catch (IOException ignored) {
                    }
                }
            });
            // A daemon thread does not keep the JVM alive if a test leaves the printer open.
            t.setDaemon(true);
            t.start();
        }

        public int connections() {
            return connections;
        }

        /**
         * Copies under the same lock the reader thread writes with, so a caller never sees a
         * half-appended chunk.
         */
        public byte[] bytes() {
            synchronized (received) {
                return received.toByteArray();
            }
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }

    /** Runs the scanner started by the intent on one camera frame showing the text as a QR code. */
    public static android.app.Instrumentation.ActivityResult scan(android.content.Intent intent, String text) throws Exception {
        // Builds the scanner from the intent the app started, then reads its private `camera`
        // field by reflection to feed it a frame.
        com.e.mytest.zxing.activity.CaptureActivity capture =
                org.robolectric.Robolectric.buildActivity(com.e.mytest.zxing.activity.CaptureActivity.class, intent).setup().get();
        java.lang.reflect.Field field = capture.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        android.hardware.Camera camera = (android.hardware.Camera) field.get(capture);
        // The preview size set here must match the frame size below. A 320×240 YUV 4:2:0 frame
        // needs 320·240·3/2 = 115200 bytes, with the luma plane first.
        int w = 320, h = 240;
        android.hardware.Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[w * h * 3 / 2];
        // All bytes start at 255, giving a white background, and each dark QR module is written as
        // 0 into the luma plane.
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (qr.get(x, y)) {
                    // Offsets of 60 columns and 20 rows place the 200×200 code inside the 320×240
                    // image. Module (0,0), for example, lands at index 20·320+60 = 6460.
                    frame[(y + 20) * w + x + 60] = 0;
                }
            }
        }
        // Delivering one preview frame is expected to make the scanner decode it and set its
        // result, which is read back from the shadow.
        shadowOf(camera).invokePreviewCallback(frame);
        return new android.app.Instrumentation.ActivityResult(shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
    }

    public static boolean contains(byte[] data, byte[] part) {
        return count(data, part) > 0;
    }

    /**
     * Counts matches at every start position, overlaps included: {1,1,1} holds {1,1} twice. An
     * empty `part` matches at all `data.length+1` positions, so `contains` returns true for it.
     */
    public static int count(byte[] data, byte[] part) {
        int found = 0;
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            found++;
        }
        return found;
    }
}
