/*
 * Stand-in for the printer maker's SDK (net.posprinter), which no registry serves: only the
 * members this app calls, doing the real work.
 */
package net.posprinter.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.TaskCallback;
import net.posprinter.utils.PosPrinterDev;

/** Holds one open printer port; each task runs in turn off the main thread, its callback on it. */
public class PosprinterService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PosPrinterDev current;

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public void onDestroy() {
        executor.execute(this::closeCurrent);
        executor.shutdown();
        super.onDestroy();
    }

    private void closeCurrent() {
        if (current != null) {
            current.Close();
            current = null;
        }
    }

    private void run(Callable<Boolean> task, TaskCallback callback) {
        executor.execute(() -> {
            boolean ok;
            try {
                ok = task.call();
            } catch (Exception e) {
                ok = false;
            }
            final boolean succeeded = ok;
            mainHandler.post(() -> {
                if (succeeded) {
                    callback.OnSucceed();
                } else {
                    callback.OnFailed();
                }
            });
        });
    }

    private void open(PosPrinterDev dev, TaskCallback callback) {
        run(() -> {
            closeCurrent();
            if (!dev.Open().isSuccess()) {
                return false;
            }
            current = dev;
            return true;
        }, callback);
    }

    public class MyBinder extends Binder implements IMyBinder {
        @Override
        public void ConnectNetPort(String ip, int port, TaskCallback callback) {
            open(new PosPrinterDev(PosPrinterDev.PortType.Ethernet, ip, port), callback);
        }

        @Override
        public void ConnectBtPort(String bluetoothAddress, TaskCallback callback) {
            open(new PosPrinterDev(PosPrinterDev.PortType.Bluetooth, bluetoothAddress), callback);
        }

        @Override
        public void ConnectUsbPort(Context context, String usbPathName, TaskCallback callback) {
            open(new PosPrinterDev(PosPrinterDev.PortType.USB, context, usbPathName), callback);
        }

        @Override
        public void DisconnectCurrentPort(TaskCallback callback) {
            run(() -> {
                if (current == null) {
                    return false;
                }
                closeCurrent();
                return true;
            }, callback);
        }

        @Override
        public void WriteSendData(TaskCallback callback, ProcessData processData) {
            run(() -> {
                if (current == null) {
                    return false;
                }
                for (byte[] data : processData.processDataBeforeSend()) {
                    if (!current.Write(data)) {
                        return false;
                    }
                }
                return true;
            }, callback);
        }
    }
}
