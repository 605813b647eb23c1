package com.syroza.binsky.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImMapDialogBinding;

/**
 * Bottom sheet offering three map choices for one fixed coordinate; constructing it shows it at
 * once.
 */
public class NavigationDialog {

    private ImMapDialogBinding mapBinding;
    private CommonDialog mapDialog;
    private OnNavigationMapBack mapBack;
    private double latitude;
    private double longitude;
    private Context context;

    private String money;

    public NavigationDialog(Context context, double latitude, double longitude, OnNavigationMapBack mapBack) {
        this.mapBack = mapBack;
        this.latitude = latitude;
        this.longitude = longitude;
        this.context = context;
        // The context must be assigned before this call, because initDialog builds and shows the
        // dialog.
        initDialog();
    }


    private void initDialog() {
        // This is always null here, since initDialog is private and only the constructor calls it.
        if (mapDialog == null) {
            mapDialog = new CommonDialog.Builder(context).setAnimResId(R.style.DarkAnimation)
                    .setWidth(1.0f).setGravity(Gravity.BOTTOM)
                    .setShape(R.drawable.dialog_square_shape)
                    .setResId(R.layout.im_map_dialog).setTouchOutside(false).build();
        }
        mapBinding = (ImMapDialogBinding) mapDialog.getBinding();
        mapBinding.tvBaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coordinates given at construction are passed to each map callback unchanged.
                mapBack.onBaiDu(latitude,longitude);
                onDismiss();
            }
        });
        mapBinding.tvAmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapBack.onAmap(latitude,longitude);
                onDismiss();
            }
        });

        mapBinding.tvGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapBack.onGoogle(latitude,longitude);
                onDismiss();
            }
        });
        // Cancel only closes and reports nothing; outside touch is turned off above.
        mapBinding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDismiss();
            }
        });
        mapDialog.show();
    }

    /**
     * Does nothing if the dialog is null or already hidden.
     */
    private void onDismiss() {
        if (mapDialog != null && mapDialog.isShowing()) {
            mapDialog.dismiss();
        }
    }

    public interface OnNavigationMapBack {
        void onAmap(double latitude, double longitude);

        void onBaiDu(double latitude, double longitude);

        void onGoogle(double latitude, double longitude);
    }
}
