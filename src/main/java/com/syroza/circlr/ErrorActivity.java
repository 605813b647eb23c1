/*
 * Shows a dialog saying the app hit an error and must be restarted, using the text passed in the
 * launching intent under "error". The dialog's single button logs the error, then kills the
 * current process and calls exit on the ActivityStack.
 */
package com.syroza.circlr;

import android.os.Bundle;
import android.view.View;

import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.ui.base.ActivityStack;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.DeviceInfoUtil;

import java.util.HashMap;

import temp.TanX;

/**
 * 异常捕获
 */

public class ErrorActivity extends BaseActivity {

    private String errorStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent()!=null){
            // Stays null if the intent has no "error" extra; the fallback text below is used only
            // when there is no intent at all.
            errorStr = getIntent().getStringExtra("error");
        }else{
            errorStr = "未知错误";
        }

        DialogHelper.showSingleTextDialog(this, "异常", "抱歉，程序异常，请重启应用。", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //上传错误信息

                uploadError();

                //退出程序

                android.os.Process.killProcess(android.os.Process.myPid());

                ActivityStack.getInstance().exit();
            }
        }, false);


    }

    /**
     * 收集错误信息并输出日志
     */

    private void uploadError() {

        // Device version code, OS version and model are gathered alongside the error text, but
        // only the error text is written to the log.
        HashMap params = new HashMap<>();

        params.put("",DeviceInfoUtil.getVersionCode(this));

        params.put("",DeviceInfoUtil.getOsVersion());

        params.put("",DeviceInfoUtil.getModel());

        params.put("",errorStr);

        TanX.Log("错误代码：："+errorStr);
    }
}
