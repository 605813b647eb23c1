/*
 * Vertical list of praise rows, rebuilt from scratch on each setmPraises call; every row is an
 * avatar loaded by AvatarHelper next to the nickname.
 */
package com.syroza.circlr.ui.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroza.circlr.bean.circle.Praise;
import com.syroza.circlr.helper.AvatarHelper;

import java.util.List;

/**
 * 点赞的人：每人一行，头像加昵称
 */
public class PortraitLayout extends LinearLayout {

    public PortraitLayout(Context context) {
        this(context, null);
    }

    public PortraitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setmPraises(List<Praise> praises) {
        // Removing first means repeated calls replace the rows instead of adding to them; a null
        // list leaves the layout empty.
        removeAllViews();
        if (praises == null) {
            return;
        }
        // This is 40 dp in pixels: at density 2.0 the avatar is 80 px square and the padding is 80
        // / 5 = 16 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        int padding = size / 5;
        for (Praise praise : praises) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            ImageView avatar = new ImageView(getContext());
            AvatarHelper.getInstance().displayAvatar(praise.getUserId(), avatar, true);
            row.addView(avatar, new LayoutParams(size, size));
            TextView name = new TextView(getContext());
            name.setText(praise.getNickName());
            // Left padding only, which separates the name from the avatar.
            name.setPadding(padding, 0, 0, 0);
            row.addView(name);
            addView(row);
        }
    }
}
