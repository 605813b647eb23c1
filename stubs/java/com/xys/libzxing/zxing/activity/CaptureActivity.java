// Stand-in for libzxing's CaptureActivity (the camera QR scanner, a device): no camera. Started
// with a String extra "result" (supplied by the host) it finishes at once with RESULT_OK and that
// extra; otherwise with RESULT_CANCELED.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra("result");
        if (result != null) setResult(RESULT_OK, new Intent().putExtra("result", result));
        else setResult(RESULT_CANCELED);
        finish();
    }
}
