package com.e.mytest;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Random;

public class TestTwoService extends Service {

    public class MyBinder extends Binder {
        public TestTwoService getService() {
            return TestTwoService.this;
        }
    }

    private final MyBinder binder = new MyBinder();
    private final Random generator = new Random();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("Kathy", "TestTwoService - onCreate - Thread = " + Thread.currentThread().getName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("Kathy", "TestTwoService - onBind - from = " + intent.getStringExtra("from"));
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("Kathy", "TestTwoService - onUnbind - from = " + intent.getStringExtra("from"));
        return false;
    }

    @Override
    public void onDestroy() {
        Log.i("Kathy", "TestTwoService - onDestroy");
        super.onDestroy();
    }

    public int getRandomNumber() {
        return generator.nextInt();
    }
}
