package com.syroza.binsky.dialog;

import android.content.Context;
import android.view.View;

import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImRealTitleDialogBinding;

/**
 * Prompt whose submit button depends on isReal: 0 and 2 call onGoReal, and every other value just
 * closes.
 */
public class RealTitleDialog {

    private ImRealTitleDialogBinding titleBinding;
    private CommonDialog titleDialog;
    private OnTitleBack onTitleBack;
    private Context context;
    private final int isReal;
    private final String title;

    public RealTitleDialog(Context context, int isReal, String title, OnTitleBack onTitleBack) {
        this.onTitleBack = onTitleBack;
        this.context = context;
        this.isReal = isReal;
        this.title = title;
        initDialog();
    }

    private void initDialog() {
        if (titleDialog == null) {
            titleDialog = new CommonDialog.Builder(context).setAnimResId(R.style.DarkAnimation)
                    .setWidth(0.85f).setShape(R.drawable.dialog_circle_shape)
                    .setResId(R.layout.im_real_title_dialog).setTouchOutside(true).build();
        }
        // The title is shown as given; a null title is passed straight to setText.
        titleBinding = (ImRealTitleDialogBinding) titleDialog.getBinding();
        titleBinding.tvTitle.setText(title);

        titleBinding.tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For isReal 1 or any other value, submit only dismisses.
                if (isReal == 0 || isReal == 2)
                    onTitleBack.onGoReal();
                onDismiss();
            }
        });

        titleBinding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTitleBack.onCancel();
                onDismiss();
            }
        });

        titleDialog.show();
        // Labels are set after show(); for 1 or unknown values, the layout's default text remains.
        if (isReal==0){
            titleBinding.tvSubmit.setText(context.getString(R.string.str_rz));
        }else if (isReal==1){

        }else if (isReal==2){
            titleBinding.tvSubmit.setText(context.getString(R.string.str_cxrz));
        }
    }

    /**
     * Does nothing if the dialog is null or not showing.
     */
    private void onDismiss() {
        if (titleDialog != null && titleDialog.isShowing()) {
            titleDialog.dismiss();
        }
    }

    public interface OnTitleBack {
        void onGoReal();

        void onCancel();
    }
}
