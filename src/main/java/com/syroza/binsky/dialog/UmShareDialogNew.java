package com.syroza.binsky.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImUmShareDialogNewBinding;

/**
 * Like UmShareDialog, but with its own layout, two more targets and a four-method callback.
 */
public class UmShareDialogNew {

    private ImUmShareDialogNewBinding shareBinding;
    private CommonDialog shareDialog;
    private OnShareBack onShareBack;
    private Context context;

    public UmShareDialogNew(Context context, OnShareBack onShareBack) {
        this.onShareBack = onShareBack;
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        if (shareDialog == null) {
            shareDialog = new CommonDialog.Builder(context).setAnimResId(R.style.dialog_in_out)
                    .setWidth(1.0f).setGravity(Gravity.BOTTOM).setShape(R.drawable.dialog_square_shape)
                    .setResId(R.layout.im_um_share_dialog_new).setTouchOutside(true).build();
        }
        shareBinding = (ImUmShareDialogNewBinding) shareDialog.getBinding();
        shareBinding.shareHy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // The views map to callbacks as written: shareHyIm calls onYxHy, and shareYxIm calls
        // onYxPyq.
        shareBinding.shareHyIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareBack.onYxHy();
                onDismiss();
            }
        });

        shareBinding.shareYxIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareBack.onYxPyq();
                onDismiss();
            }
        });
        // Cancel only closes; none of the four callbacks fire.
        shareBinding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDismiss();
            }
        });
        shareDialog.show();
    }

    /**
     * Does nothing when the sheet is null or not showing.
     */
    private void onDismiss() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * Each method matches one share view; the callback runs before the sheet closes.
     */
    public interface OnShareBack {

        void onFriend();

        void onCircle();

        void onYxHy();

        void onYxPyq();
    }
}
