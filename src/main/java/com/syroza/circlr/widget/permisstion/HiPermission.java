/*
 * A builder-style helper that checks a list of runtime permissions, explains the missing ones in a
 * styled dialog, and requests them when the user taps OK. Callers chain create, the setters and
 * then checkMutiPermission. The callback receives onGuarantee or onDeny for each item, with its
 * index in the full list, then onFinish once everything is granted; the close icon reports
 * onClose. After a request, the results are matched back to the items, and if anything is still
 * denied the dialog is shown again for just those items.
 */
package com.syroza.circlr.widget.permisstion;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroza.circlr.R;
import com.syroza.circlr.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：未获得的权限先在对话框中说明，点击确定后申请
 * （结果经一个无界面的 Fragment 返回，所以 Activity 须为 FragmentActivity）
 */
public class HiPermission {

    private Activity mActivity;
    private String mTitle;
    private String mMsg;
    /**
     * Starts empty, so without a permissions call checkMutiPermission goes straight to onFinish.
     */
    private List<PermissionItem> mPermissions = new ArrayList<>();
    /**
     * A style resource whose PermissionStyle attributes color the dialog.
     */
    private int mStyle;
    /**
     * 0 keeps the dialog's default window animation.
     */
    private int mAnimStyle;
    private PermissionCallback mCallback;

    private HiPermission(Activity activity) {
        mActivity = activity;
    }

    public static HiPermission create(Activity activity) {
        return new HiPermission(activity);
    }

    public HiPermission title(String title) {
        mTitle = title;
        return this;
    }

    public HiPermission msg(String msg) {
        mMsg = msg;
        return this;
    }

    public HiPermission permissions(List<PermissionItem> permissions) {
        mPermissions = permissions;
        return this;
    }

    public HiPermission style(int style) {
        mStyle = style;
        return this;
    }

    public HiPermission animStyle(int animStyle) {
        mAnimStyle = animStyle;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        mCallback = callback;
        List<PermissionItem> denied = getDenied();
        // When everything is already granted, no dialog appears and every item is reported as
        // granted, in list order.
        if (denied.isEmpty()) {
            onAllGranted();
        } else {
            showDialog(denied);
        }
    }

    private List<PermissionItem> getDenied() {
        List<PermissionItem> denied = new ArrayList<>();
        for (PermissionItem item : mPermissions) {
            // Any result other than PERMISSION_GRANTED counts as missing.
            if (ContextCompat.checkSelfPermission(mActivity, item.permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(item);
            }
        }
        return denied;
    }

    private void onAllGranted() {
        for (int i = 0; i < mPermissions.size(); i++) {
            mCallback.onGuarantee(mPermissions.get(i).permission, i);
        }
        mCallback.onFinish();
    }

    private void showDialog(final List<PermissionItem> denied) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so back and outside taps cannot close it; it ends only
        // through OK or the close icon, and each of those reports an outcome.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_permission, null);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_permission_title);
        TextView msgTv = (TextView) view.findViewById(R.id.tv_permission_msg);
        TextView okTv = (TextView) view.findViewById(R.id.tv_permission_ok);
        LinearLayout itemsLl = (LinearLayout) view.findViewById(R.id.ll_permission_items);
        titleTv.setText(mTitle);
        msgTv.setText(mMsg);

        // 样式：顶部色条、文字颜色、图标颜色、按钮
        TypedArray a = mActivity.obtainStyledAttributes(mStyle, R.styleable.PermissionStyle);
        view.findViewById(R.id.ll_permission_head).setBackgroundColor(a.getColor(R.styleable.PermissionStyle_PermissionBgFilterColor, Color.WHITE));
        titleTv.setTextColor(a.getColor(R.styleable.PermissionStyle_PermissionTitleColor, Color.BLACK));
        msgTv.setTextColor(a.getColor(R.styleable.PermissionStyle_PermissionMsgColor, Color.DKGRAY));
        okTv.setTextColor(a.getColor(R.styleable.PermissionStyle_PermissionButtonTextColor, Color.BLACK));
        Drawable buttonBg = a.getDrawable(R.styleable.PermissionStyle_PermissionButtonBackground);
        if (buttonBg != null) {
            okTv.setBackgroundDrawable(buttonBg);
        }
        int itemTextColor = a.getColor(R.styleable.PermissionStyle_PermissionItemTextColor, Color.DKGRAY);
        // A color of 0 is treated as no tint, so icons keep their own colors unless a filter color
        // is set.
        int iconColor = a.getColor(R.styleable.PermissionStyle_PermissionIconFilterColor, 0);
        // All values are read into locals before recycle, because the TypedArray must not be read
        // after it is recycled.
        a.recycle();

        // Only still-missing permissions get a row, so a repeated dialog lists fewer items.
        for (PermissionItem item : denied) {
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_permission, itemsLl, false);
            ImageView icon = (ImageView) itemView.findViewById(R.id.iv_permission_icon);
            icon.setImageResource(item.permissionIconRes);
            if (iconColor != 0) {
                icon.setColorFilter(iconColor);
            }
            TextView name = (TextView) itemView.findViewById(R.id.tv_permission_name);
            name.setText(item.permissionName);
            name.setTextColor(itemTextColor);
            itemsLl.addView(itemView);
        }

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the denied subset is requested; items already granted are not asked for
                // again.
                request(denied);
            }
        });
        view.findViewById(R.id.iv_permission_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mCallback.onClose();
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (mAnimStyle != 0) {
            dialog.getWindow().setWindowAnimations(mAnimStyle);
        }
        dialog.show();
    }

    private void request(List<PermissionItem> denied) {
        String[] permissions = new String[denied.size()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = denied.get(i).permission;
        }
        // The answer is handed to onRequestResult through this callback.
        PermissionUtils.requestPermissions((FragmentActivity) mActivity, permissions, new PermissionUtils.PermissionFragment.Callback() {
            @Override
            public void onResult(String[] permissions, int[] grantResults) {
                onRequestResult(permissions, grantResults);
            }
        });
    }

    /**
     * 申请结果：每项回调 onGuarantee 或 onDeny；全部获得则 onFinish，否则再次显示对话框
     */
    private void onRequestResult(String[] permissions, int[] grantResults) {
        List<String> deniedNames = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // 结果为空表示申请被中断
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedNames.add(permissions[i]);
            }
        }
        List<PermissionItem> denied = new ArrayList<>();
        // Walks the full list rather than only the requested items, so items granted earlier are
        // reported again as granted and each index matches the item's position in mPermissions.
        // With items A, B, C where only B was requested and refused: onGuarantee(A,0),
        // onDeny(B,1), onGuarantee(C,2).
        for (int i = 0; i < mPermissions.size(); i++) {
            PermissionItem item = mPermissions.get(i);
            if (deniedNames.contains(item.permission)) {
                denied.add(item);
                mCallback.onDeny(item.permission, i);
            } else {
                mCallback.onGuarantee(item.permission, i);
            }
        }
        if (denied.isEmpty()) {
            mCallback.onFinish();
        } else {
            // Loops back to the explanation dialog for the remaining items; only full granting or
            // the close icon ends this cycle.
            showDialog(denied);
        }
    }
}
