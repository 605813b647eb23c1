package com.syroza.circlr.ui.circle.view;

import com.syroza.circlr.ui.base.BaseActivity;

/**
 * 地图选点：代码中只有名字，从不启动（ChatActivity 改用 BaseMapActivity）
 */
public class MapPickerActivity extends BaseActivity {
}
