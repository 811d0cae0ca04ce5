package com.e.mytest;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Holds the operator that payments record. */
public class FcSoftService extends Service {
    public static String mUsername;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
