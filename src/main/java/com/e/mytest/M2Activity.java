/*
 * Screen with four buttons that bind to or unbind from TestTwoService, start M3Activity, or finish
 * itself, logging each step so the service and activity lifecycles can be followed in the log.
 * Binding goes through conn. Once the service connects, conn sets isBind and keeps the service
 * instance taken from its local binder. The unbind button acts only while isBind is true.
 */
package com.e.mytest;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class M2Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by onServiceConnected and stays null until the first connection arrives, so calls on it
     * before then would fail.
     */
    private TestTwoService service = null;
    private boolean isBind = false;
    /**
     * Callbacks run on the main thread. The cast to MyBinder works only because TestTwoService
     * returns its own binder object, which requires the service to run in this process.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            isBind = true;
            //获得代理对象。　返回的是TestTwoService的IBinder
            TestTwoService.MyBinder binderService = (TestTwoService.MyBinder)binder;
            service = binderService.getService();//获得service
            Log.i("Kathy", "M2Activity - onServiceConnected");
            Log.i("Kathy", "M2Activity - getRandomNumber = " + service.getRandomNumber());
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The framework calls this only when the connection is lost unexpectedly, not after
            // unbindService, so onClick also clears isBind itself.
            isBind = false;
            Log.i("Kathy", "M2Activity - onServiceDisconnected");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m2);
        Log.i("Kathy", "M2Activity - onCreate - Thread = " + Thread.currentThread().getName());

        findViewById(R.id.btnBindService).setOnClickListener(this);
        findViewById(R.id.btnUnbindService).setOnClickListener(this);
        findViewById(R.id.btnStartActivityB).setOnClickListener(this);
        findViewById(R.id.btnFinish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBindService) {
            Intent intent = new Intent(M2Activity.this, TestTwoService.class);
            intent.putExtra("from", "M2Activity");
            Log.i("Kathy", "----------------------------------------------------------------------");
            Log.i("Kathy", "M2Activity 执行 bindService");
            // BIND_AUTO_CREATE creates the service if it is not running. The connection result
            // arrives later through conn, not when this call returns.
            bindService(intent, conn, BIND_AUTO_CREATE);
        }
        else if (v.getId() == R.id.btnUnbindService) {
            // Guards against unbinding a connection that is not bound, which makes unbindService
            // throw IllegalArgumentException; a second tap is therefore ignored.
            if (isBind) {
                Log.i("Kathy", "----------------------------------------------------------------------");
                Log.i("Kathy", "M2Activity 执行 unbindService");
                unbindService(conn);
                isBind = false;
            }
        }
        else if (v.getId() == R.id.btnStartActivityB) {
            Intent intent = new Intent(M2Activity.this, M3Activity.class);
            Log.i("Kathy", "----------------------------------------------------------------------");
            Log.i("Kathy", "M2Activity 启动 M3Activity");
            startActivity(intent);
        }
        else if (v.getId() == R.id.btnFinish) {
            Log.i("Kathy", "----------------------------------------------------------------------");
            Log.i("Kathy", "M2Activity 执行 finish");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("Kathy", "M2Activity - onDestroy");
    }


}
