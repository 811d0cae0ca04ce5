package com.e.mytest;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class M3Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m3);
    }
}
