/*
 * Title-less dialog with a name field. Cancel only dismisses it. Confirm dismisses it and hands
 * the trimmed text to the listener given at construction.
 */
package com.syroza.circlr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.syroza.circlr.R;

/**
 * 创建课件：输入课件名称后确定
 */
public class CreateCourseDialog extends Dialog {
    private CoureseDialogConfirmListener mListener;

    public CreateCourseDialog(Context context, CoureseDialogConfirmListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_create_course);
        final EditText etName = (EditText) findViewById(R.id.et_course_name);
        findViewById(R.id.tv_course_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_course_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is not checked: an empty field reaches the listener as an empty string,
                // and the listener must be non-null by the time confirm is tapped.
                dismiss();
                mListener.onClick(etName.getText().toString().trim());
            }
        });
    }

    /**
     * Single-method callback that receives the trimmed course name.
     */
    public interface CoureseDialogConfirmListener {
        void onClick(String content);
    }
}
