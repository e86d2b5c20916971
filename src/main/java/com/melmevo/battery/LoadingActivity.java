/*
 * Forwards straight to MainActivity and finishes itself in onCreate, so only MainActivity remains;
 * it holds no state.
 */
package com.melmevo.battery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 首次打开
 */
public class LoadingActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
