/*
 * Stand-in for the printer maker's SDK (net.posprinter), which no registry serves: only the
 * members this app calls, doing the real work.
 */
package net.posprinter.posprinterface;

import android.content.Context;

public interface IMyBinder {
    void ConnectNetPort(String ip, int port, TaskCallback callback);

    void ConnectBtPort(String bluetoothAddress, TaskCallback callback);

    void ConnectUsbPort(Context context, String usbPathName, TaskCallback callback);

    void DisconnectCurrentPort(TaskCallback callback);

    void WriteSendData(TaskCallback callback, ProcessData processData);
}
