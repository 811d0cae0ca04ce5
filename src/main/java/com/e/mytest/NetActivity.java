package com.e.mytest;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.e.mytest.tools.Config;

/** The database connection settings. */
public class NetActivity extends AppCompatActivity {
    EditText urlet, dportet, datanameet, useret, passet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net);
        urlet = findViewById(R.id.neturl);
        dportet = findViewById(R.id.netdport);
        datanameet = findViewById(R.id.netdataname);
        useret = findViewById(R.id.netuser);
        passet = findViewById(R.id.netpass);

        urlet.setText(MainActivity.sp.getString("url", ""));
        dportet.setText(MainActivity.sp.getString("dport", ""));
        datanameet.setText(MainActivity.sp.getString("dataname", ""));
        useret.setText(MainActivity.sp.getString("user", ""));
        passet.setText(MainActivity.sp.getString("pass", ""));

        findViewById(R.id.netsave).setOnClickListener(v -> {
            Config.savedataconfig(this, urlet.getText().toString().trim(),
                    useret.getText().toString().trim(), passet.getText().toString(),
                    datanameet.getText().toString().trim(), dportet.getText().toString().trim());
            Toast.makeText(this, "保存设置成功", Toast.LENGTH_SHORT).show();
            if ("finish".equals(getIntent().getStringExtra("fck"))) {
                finish();
            }
        });
    }
}
