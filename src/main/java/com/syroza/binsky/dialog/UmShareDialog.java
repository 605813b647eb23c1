package com.syroza.binsky.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImUmShareDialogBinding;

/**
 * Bottom share sheet with two targets; building it shows it at once.
 */
public class UmShareDialog {

    private ImUmShareDialogBinding shareBinding;
    private CommonDialog shareDialog;
    private OnShareBack onShareBack;
    private Context context;

    public UmShareDialog(Context context, OnShareBack onShareBack) {
        this.onShareBack = onShareBack;
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        if (shareDialog == null) {
            shareDialog = new CommonDialog.Builder(context).setAnimResId(R.style.dialog_in_out)
                    .setWidth(1.0f).setGravity(Gravity.BOTTOM).setShape(R.drawable.dialog_square_shape)
                    .setResId(R.layout.im_um_share_dialog).setTouchOutside(true).build();
        }
        shareBinding = (ImUmShareDialogBinding) shareDialog.getBinding();
        shareBinding.shareHy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each target calls back first, then closes the sheet.
                onShareBack.onFriend();
                onDismiss();
            }
        });

        shareBinding.sharePyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareBack.onCircle();
                onDismiss();
            }
        });
        // Cancel closes without calling OnShareBack.
        shareBinding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDismiss();
            }
        });
        shareDialog.show();
    }

    /**
     * Does nothing if the sheet is null or already hidden.
     */
    private void onDismiss() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * The caller handles both targets; a cancel is never reported.
     */
    public interface OnShareBack {

        void onFriend();

        void onCircle();
    }
}
