/*
 * Applies the app's colour skin to tab buttons, an action bar and title backgrounds by reading the
 * current skin index from MyApplication and mapping indexes 0 to 4 to colour and drawable
 * resources. Nothing is cached in this class, and every public method reads the index itself, so a
 * skin change shows only when a method is called again. An index outside 0 to 4 leaves views
 * untouched, makes the two drawable getters return null, and makes getAppColor fall back to the
 * normal colour.
 */
package com.syroza.circlr.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RadioButton;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;

/**
 * Holds only static helpers with no fields; every resource is loaded through
 * MyApplication.getContext().
 */
public class SkinUtils {

    /**
     * Gives all five tab buttons one shared text colour state list and a skin-specific top icon
     * each. The five branches differ only in the resource suffix (normal, blue, green, red, pink),
     * so adding a skin means adding a branch here and in every public method below, with matching
     * resources.
     */
    public static void setIconStyle(RadioButton messages, RadioButton groups, RadioButton liveplanet, RadioButton me, RadioButton more) {
        // The index is fetched again for each else-if test, and only the first branch whose value
        // matches runs.
        if (MyApplication.getInstance().getCurrentSkin() == 0) {
            // A ColorStateList rather than one colour, so the label colour can follow the button's
            // states as the resource defines them.
            messages.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text));
            groups.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text));
            liveplanet.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text));
            me.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text));
            more.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text));

            // Only the top slot is filled, placing the icon above the label. setCompoundDrawables
            // draws with the bounds already set on the drawable, unlike
            // setCompoundDrawablesWithIntrinsicBounds, which is why getDrawable(int) sets bounds
            // first.
            messages.setCompoundDrawables(null, getDrawable(R.drawable.tab_chat_normal_bg), null, null);
            groups.setCompoundDrawables(null, getDrawable(R.drawable.tab_group_normal_bg), null, null);
            liveplanet.setCompoundDrawables(null, getDrawable(R.drawable.tab_live_normal_bg), null, null);
            me.setCompoundDrawables(null, getDrawable(R.drawable.tab_find_normal_bg), null, null);
            more.setCompoundDrawables(null, getDrawable(R.drawable.tab_my_normal_bg), null, null);

        } else if (MyApplication.getInstance().getCurrentSkin() == 1) {

            messages.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_blue));
            groups.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_blue));
            liveplanet.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_blue));
            me.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_blue));
            more.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_blue));


            // Skin 1 swaps both the text state list and all five icons to their blue variants.
            messages.setCompoundDrawables(null, getDrawable(R.drawable.tab_chat_blue_bg), null, null);
            groups.setCompoundDrawables(null, getDrawable(R.drawable.tab_group_blue_bg), null, null);
            liveplanet.setCompoundDrawables(null, getDrawable(R.drawable.tab_live_blue_bg), null, null);
            me.setCompoundDrawables(null, getDrawable(R.drawable.tab_find_blue_bg), null, null);
            more.setCompoundDrawables(null, getDrawable(R.drawable.tab_my_blue_bg), null, null);

        } else if (MyApplication.getInstance().getCurrentSkin() == 2) {

            messages.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_green));
            groups.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_green));
            liveplanet.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_green));
            me.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_green));
            more.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_green));


            // Skin 2 uses the green icon set, while getTitleDrawable and setActionBarColor pick
            // app_skin_black for this index.
            messages.setCompoundDrawables(null, getDrawable(R.drawable.tab_chat_green_bg), null, null);
            groups.setCompoundDrawables(null, getDrawable(R.drawable.tab_group_green_bg), null, null);
            liveplanet.setCompoundDrawables(null, getDrawable(R.drawable.tab_live_green_bg), null, null);
            me.setCompoundDrawables(null, getDrawable(R.drawable.tab_find_green_bg), null, null);
            more.setCompoundDrawables(null, getDrawable(R.drawable.tab_my_green_bg), null, null);


        } else if (MyApplication.getInstance().getCurrentSkin() == 3) {

            messages.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_red));
            groups.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_red));
            liveplanet.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_red));
            me.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_red));
            more.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_red));


            messages.setCompoundDrawables(null, getDrawable(R.drawable.tab_chat_red_bg), null, null);
            groups.setCompoundDrawables(null, getDrawable(R.drawable.tab_group_red_bg), null, null);
            liveplanet.setCompoundDrawables(null, getDrawable(R.drawable.tab_live_red_bg), null, null);
            me.setCompoundDrawables(null, getDrawable(R.drawable.tab_find_red_bg), null, null);
            more.setCompoundDrawables(null, getDrawable(R.drawable.tab_my_red_bg), null, null);

        } else if (MyApplication.getInstance().getCurrentSkin() == 4) {

            messages.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_pink));
            groups.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_pink));
            liveplanet.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_pink));
            me.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_pink));
            more.setTextColor(MyApplication.getContext().getResources().getColorStateList(R.color.main_tab_btn_text_pink));


            messages.setCompoundDrawables(null, getDrawable(R.drawable.tab_chat_pink_bg), null, null);
            groups.setCompoundDrawables(null, getDrawable(R.drawable.tab_group_pink_bg), null, null);
            liveplanet.setCompoundDrawables(null, getDrawable(R.drawable.tab_live_pink_bg), null, null);
            me.setCompoundDrawables(null, getDrawable(R.drawable.tab_find_pink_bg), null, null);
            // With no final else, any other index leaves the buttons with whatever colours and
            // icons they already had.
            more.setCompoundDrawables(null, getDrawable(R.drawable.tab_my_pink_bg), null, null);
        }
    }

    /**
     * Loads a drawable resource and gives it explicit bounds so it can be passed to
     * setCompoundDrawables; it is called once per button, so each button gets the result of its
     * own load.
     */
    private static Drawable getDrawable(int resource) {
        Drawable drawable = MyApplication.getContext().getResources().getDrawable(resource);
        // Bounds are 8 pixels smaller than the minimum size in each dimension, so tab icons draw
        // slightly shrunk; for example a 56 by 56 minimum becomes bounds 0, 0, 48, 48.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() - 8, drawable.getMinimumHeight() - 8);
        return drawable;
    }

    /**
     * Paints the given view with the skin's solid colour; for an unknown index the view keeps its
     * current background.
     */
    public static void setActionBarColor(View action_bar) {
        if (MyApplication.getInstance().getCurrentSkin() == 0) {
            action_bar.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.app_skin_normal));
        } else if (MyApplication.getInstance().getCurrentSkin() == 1) {
            action_bar.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.app_skin_blue));
        } else if (MyApplication.getInstance().getCurrentSkin() == 2) {

            // Skin 2 maps to app_skin_black here, while getAppColor and getDrawable() map the same
            // index to app_skin_green.
            action_bar.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.app_skin_black));
        } else if (MyApplication.getInstance().getCurrentSkin() == 3) {

            action_bar.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.app_skin_red));
        } else if (MyApplication.getInstance().getCurrentSkin() == 4) {

            action_bar.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.app_skin_pink));
        }
    }

    /**
     * Builds a new ColorDrawable of the skin colour on every call. Skin 2 maps to app_skin_black,
     * as in setActionBarColor.
     */
    public static Drawable getTitleDrawable() {
        Drawable drawable = null;
        if (MyApplication.getInstance().getCurrentSkin() == 0) {
            drawable = new ColorDrawable(MyApplication.getContext().getResources().getColor(R.color.app_skin_normal));
        } else if (MyApplication.getInstance().getCurrentSkin() == 1) {

            drawable = new ColorDrawable(MyApplication.getContext().getResources().getColor(R.color.app_skin_blue));
        } else if (MyApplication.getInstance().getCurrentSkin() == 2) {

            drawable = new ColorDrawable(MyApplication.getContext().getResources().getColor(R.color.app_skin_black));
        } else if (MyApplication.getInstance().getCurrentSkin() == 3) {

            drawable = new ColorDrawable(MyApplication.getContext().getResources().getColor(R.color.app_skin_red));
        } else if (MyApplication.getInstance().getCurrentSkin() == 4) {

            drawable = new ColorDrawable(MyApplication.getContext().getResources().getColor(R.color.app_skin_pink));
        }

        // Still null when no branch matched, so callers must handle a null result for an unknown
        // index.
        return drawable;

    }

    /**
     * Follows the same steps as getTitleDrawable, except that skin 2 maps to app_skin_green, and
     * it likewise returns null for an index outside 0 to 4.
     */
    public static Drawable getDrawable() {
        Drawable drawable = null;
        if (MyApplication.getInstance().getCurrentSkin() == 0) {
            drawable = new ColorDrawable(MyApplication.getContext().getResources().getColor(R.color.app_skin_normal));
        } else if (MyApplication.getInstance().getCurrentSkin() == 1) {

            drawable = new ColorDrawable(MyApplication.getContext().getResources().getColor(R.color.app_skin_blue));
        } else if (MyApplication.getInstance().getCurrentSkin() == 2) {

            drawable = new ColorDrawable(MyApplication.getContext().getResources().getColor(R.color.app_skin_green));
        } else if (MyApplication.getInstance().getCurrentSkin() == 3) {

            drawable = new ColorDrawable(MyApplication.getContext().getResources().getColor(R.color.app_skin_red));
        } else if (MyApplication.getInstance().getCurrentSkin() == 4) {

            drawable = new ColorDrawable(MyApplication.getContext().getResources().getColor(R.color.app_skin_pink));
        }

        return drawable;

    }

    /**
     * Returns the skin colour as a packed int, using the same mapping as getDrawable().
     */
    public static int getAppColor() {
        // Starts from the normal colour so that an index outside 0 to 4 still yields a usable
        // colour instead of an unset value.
        int color = MyApplication.getContext().getResources().getColor(R.color.app_skin_normal);
        if (MyApplication.getInstance().getCurrentSkin() == 0) {
            color = MyApplication.getContext().getResources().getColor(R.color.app_skin_normal);
        } else if (MyApplication.getInstance().getCurrentSkin() == 1) {
            color = MyApplication.getContext().getResources().getColor(R.color.app_skin_blue);
        } else if (MyApplication.getInstance().getCurrentSkin() == 2) {
            color = MyApplication.getContext().getResources().getColor(R.color.app_skin_green);
        } else if (MyApplication.getInstance().getCurrentSkin() == 3) {
            color = MyApplication.getContext().getResources().getColor(R.color.app_skin_red);
        } else if (MyApplication.getInstance().getCurrentSkin() == 4) {
            color = MyApplication.getContext().getResources().getColor(R.color.app_skin_pink);

        }
        return color;

    }
}
