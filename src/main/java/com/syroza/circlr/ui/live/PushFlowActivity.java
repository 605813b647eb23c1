/*
 * Shows a host's live room screen: the title comes from the room name extra, and one text line
 * shows the push URL label followed by the URL extra. A missing URL extra is appended as the text
 * "null" by string concatenation.
 */
package com.syroza.circlr.ui.live;

import android.os.Bundle;
import android.widget.TextView;

import com.syroza.circlr.R;
import com.syroza.circlr.ui.base.BaseActivity;

/**
 * 主播的直播间：显示房间名和推流地址（推流需要摄像设备，这里不推流）
 */
public class PushFlowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_flow);
        setTitle(getIntent().getStringExtra(LiveConstants.LIVE_ROOM_NAME));
        ((TextView) findViewById(R.id.url_tv)).setText(getString(R.string.live_push_url)
                + getIntent().getStringExtra(LiveConstants.LIVE_PUSH_FLOW_URL));
    }
}
