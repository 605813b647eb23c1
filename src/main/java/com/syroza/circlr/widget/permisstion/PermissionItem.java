/*
 * Plain holder for one permission row: the system permission string, its display name and an icon
 * resource id, all public and mutable.
 */
package com.syroza.circlr.widget.permisstion;

/**
 * 一项权限：权限名、显示的名字、图标
 */
public class PermissionItem {
    public String permission;
    public String permissionName;
    public int permissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionIconRes = permissionIconRes;
    }
}
