/*
 * Lets the user set the chat background to a gallery image or back to the default. Both choices
 * end in save, which writes a per-user preference, shows a toast and closes the screen. The
 * gallery choice leaves through CameraUtil and comes back through onActivityResult.
 */
package com.syroza.circlr.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.CameraUtil;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.util.ToastUtil;

/**
 * 聊天背景：从相册选图或恢复默认，存在 loginUserId + "ChangeChat"（图片路径或 "reset"），ChatActivity 读取
 */
public class ChangeChatBackActivity extends BaseActivity {
    /**
     * Links the gallery result back to this screen in onActivityResult; results carrying any other
     * request code are ignored.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_chat_back);
        setTitle(R.string.SZLTBJ);
        findViewById(R.id.select_album_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraUtil.pickImageSimple(ChangeChatBackActivity.this, REQUEST_PICK_IMAGE);
            }
        });
        findViewById(R.id.reset_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save("reset");
            }
        });
    }

    private void save(String value) {
        // The key is the login user id followed by "ChangeChat", so user 42 gets "42ChangeChat"
        // and each account on the device keeps its own value.
        PreferenceUtils.putString(mContext, MyApplication.getInstance().mLoginUser.getUserId() + "ChangeChat", value);
        ToastUtil.showToast(mContext, R.string.bccg);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a null intent or a missing URI falls through silently, and the screen
        // stays open.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = CameraUtil.getImagePathFromUri(mContext, data.getData());
            // A URI that cannot be turned into a file path is not saved; the user sees a failure
            // toast and can pick again.
            if (TextUtils.isEmpty(path)) {
                ToastUtil.showToast(mContext, R.string.c_photo_album_failed);
            } else {
                save(path);
            }
        }
    }
}
