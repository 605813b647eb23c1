/*
 * Builds a wrap-content popup from pop_basic_info whose four entries share one click listener. The
 * friend status decides which entries are visible. The caller tells entries apart by view id
 * inside the listener and is responsible for showing the popup.
 */
package com.syroza.circlr.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syroza.circlr.R;

/**
 * 好友资料的菜单：备注、拉黑、移出黑名单、删除，按好友状态显示
 * （-1 黑名单，0 陌生人，1 关注，2 好友）
 */
public class BasicInfoWindow extends PopupWindow {

    public BasicInfoWindow(Activity context, View.OnClickListener itemsOnClick, int friendStatus) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_basic_info, null);
        View remark = view.findViewById(R.id.set_remark_nameS);
        View addBlacklist = view.findViewById(R.id.add_blacklist);
        View removeBlacklist = view.findViewById(R.id.remove_blacklist);
        View delete = view.findViewById(R.id.delete_tv);
        // Add-to-blacklist shows only for status 1 or 2, remove-from-blacklist only for -1, and
        // delete for every status except 0. For example, -1 shows remove and delete, and 0 shows
        // only the remark entry, which is always visible.
        addBlacklist.setVisibility(friendStatus == 1 || friendStatus == 2 ? View.VISIBLE : View.GONE);
        removeBlacklist.setVisibility(friendStatus == -1 ? View.VISIBLE : View.GONE);
        delete.setVisibility(friendStatus != 0 ? View.VISIBLE : View.GONE);
        remark.setOnClickListener(itemsOnClick);
        addBlacklist.setOnClickListener(itemsOnClick);
        removeBlacklist.setOnClickListener(itemsOnClick);
        delete.setOnClickListener(itemsOnClick);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The background is a fully transparent color drawable, so the window has a background
        // without drawing anything; focusable lets the popup receive input.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
