// Stand-in for PhotoPicker's PhotoPickerActivity (the gallery, a device): no gallery. Started with
// an ArrayList<String> extra "select_result" (supplied by the host) it finishes at once with
// RESULT_OK and that extra; otherwise with RESULT_CANCELED.
package com.foamtrace.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> result = getIntent().getStringArrayListExtra("select_result");
        if (result != null) setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
        else setResult(RESULT_CANCELED);
        finish();
    }
}
