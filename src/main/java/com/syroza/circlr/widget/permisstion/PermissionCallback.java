/*
 * Reports a permission dialog's close, full success, and each permission denied or granted by
 * position.
 */
package com.syroza.circlr.widget.permisstion;

public interface PermissionCallback {
    // 关闭了权限对话框
    void onClose();

    // 全部权限已获得
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
