/*
 * Shows EntureDialog through a plain AppCompatActivity's fragment manager and checks its four
 * texts, both with defaults and with texts set. It also checks that each button calls its own
 * listener and closes the dialog, and that after the activity is recreated the dialog neither
 * shows nor stays registered.
 */
package com.syroza.circlr.widget;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.syroza.circlr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * EntureDialog with its default and its set texts.
 */
@RunWith(RobolectricTestRunner.class)
public class EntureDialogTest {
    /**
     * Records callback names in the order they fire, across every dialog shown in one test.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * Built anew for each test, since JUnit creates a fresh instance of the class per test method.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private Dialog show(EntureDialog dialog) {
        dialog.setOnLeftClickListener(new EntureDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                got.add("left");
            }
        }).setOnRightClickListener(new EntureDialog.OnRightClickListener() {
            @Override
            public void onRightClick() {
                got.add("right");
            }
        }).show(activity.getFragmentManager(), "enture");
        // Forces the show to happen now, so getLatestDialog returns this dialog and not one shown
        // earlier in the same test.
        activity.getFragmentManager().executePendingTransactions();
        return ShadowDialog.getLatestDialog();
    }

    private void assertTexts(Dialog d, String... texts) {
        // Texts are expected in the order title, content, left button, right button; passing fewer
        // than four throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.tv_title_dialog, R.id.tv_content_dialog, R.id.btn_dialog_left, R.id.btn_dialog_right};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) d.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void defaultAndSetTextsAndCallbacks() {
        // Only the content is set, so the title and both buttons must show their defaults: wxts,
        // str_queding and cancel.
        Dialog d = show(new EntureDialog().setContent("是否清除缓存"));
        assertTexts(d, activity.getString(R.string.wxts), "是否清除缓存", activity.getString(R.string.str_queding),
                activity.getString(R.string.cancel));
        d.findViewById(R.id.btn_dialog_left).performClick();
        assertFalse(d.isShowing());

        d = show(new EntureDialog().setTitle("退出").setContent("确定退出吗").setLeftText("退出").setRightText("再想想"));
        assertTexts(d, "退出", "确定退出吗", "退出", "再想想");
        d.findViewById(R.id.btn_dialog_right).performClick();
        assertFalse(d.isShowing());
        // Each click fired only its own listener, once: left from the first dialog, right from the
        // second.
        assertEquals(Arrays.asList("left", "right"), got);
    }

    @Test
    public void rotatedDialogClosesRatherThanShowEmptyTextsAndDeadButtons() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new EntureDialog().setContent("是否清除缓存").show(screen.get().getFragmentManager(), "enture");
        screen.get().getFragmentManager().executePendingTransactions();
        // recreate() destroys and rebuilds the activity as a rotation would. Afterwards the dialog
        // must be neither showing nor left in the fragment manager under its tag.
        screen.recreate();
        screen.get().getFragmentManager().executePendingTransactions();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(screen.get().getFragmentManager().findFragmentByTag("enture"));
    }
}
