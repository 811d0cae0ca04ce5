package com.e.mytest;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/** Adds each Bluetooth device that discovery finds, once, as name + "\n" + address. */
public class DeviceReceiver extends BroadcastReceiver {
    private final List<String> foundDevices;
    private final ArrayAdapter<String> adapter;

    public DeviceReceiver(List<String> foundDevices, ArrayAdapter<String> adapter, ListView listView) {
        this.foundDevices = foundDevices;
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String entry = device.getName() + "\n" + device.getAddress();
            if (!foundDevices.contains(entry)) {
                foundDevices.add(entry);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
