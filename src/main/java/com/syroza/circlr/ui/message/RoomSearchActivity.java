/*
 * Collects an application note and submits a request to join the room whose id arrives as the
 * "roomId" intent extra. Tapping the button reads the note; if it is empty, the input's hint text
 * is shown as a toast and nothing is sent. Otherwise the note and room id go to the join-apply
 * endpoint. On result code 1 a pending-review toast is shown and the screen closes. A network
 * error shows the network toast and keeps the screen open, and any other result code leaves it
 * open silently.
 */
package com.syroza.circlr.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.base.BaseImActivity;
import com.syroza.circlr.R;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.databinding.ImRoomSearchBinding;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 类的功能描述:申请加入群页面
 * 填写申请说明后提交入群申请
 *
 */
public class RoomSearchActivity extends BaseImActivity<ImRoomSearchBinding,Object> {

    /**
     * Set from the input on every tap, just before the request is sent, so it always holds the
     * text that was last submitted.
     */
    private String description;//申请说明
    private String roomId;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.str_sqfj));
    }

    @Override
    public int bindLayout() {
        return R.layout.im_room_search;
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);

        roomId = getIntent().getStringExtra("roomId");

    }

    @Override
    public void initEvent() {
        super.initEvent();
        mBinding.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                description = mBinding.etRoomContent.getText().toString();
                if (TextUtils.isEmpty(description)){
                    // The field's own hint text doubles as the prompt, so the toast matches
                    // whatever the layout asks the user to enter.
                    ToastUtil.showToast(RoomSearchActivity.this,mBinding.etRoomContent.getHint().toString());
                    return;
                }
                //申请加入房间
                loadData();


            }
        });
    }

    private void loadData() {
        HashMap<String, String> mapParams = new HashMap<>(16);
        mapParams.put("description", description);
        mapParams.put("roomId", roomId);
        HttpUtils.get().url(mConfig.joinApply).params(AppParams.getMap(mapParams)).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // Only code 1 closes the screen. Other codes keep the input so the user can submit
                // again.
                if (result.getResultCode() == 1) {

                    ToastUtil.showToast(RoomSearchActivity.this,getString(R.string.str_zzsh));

                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showErrorNet(RoomSearchActivity.this);

            }
        });
    }
}
