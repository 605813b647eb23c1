/*
 * Shows an about screen whose only dynamic value is the installed version name with a "v" prefix.
 * For example, when DeviceInfoUtil returns "1.2" the label reads "v1.2".
 */
package com.syroza.circlr.ui.me;

import android.os.Bundle;
import android.widget.TextView;

import com.syroza.circlr.R;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.DeviceInfoUtil;

/**
 * 关于我们：应用名和版本号
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.JXAboutVC_AboutUS);
        ((TextView) findViewById(R.id.version_tv)).setText("v" + DeviceInfoUtil.getVersionName(this));
    }
}
