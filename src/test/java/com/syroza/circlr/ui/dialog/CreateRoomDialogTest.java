/*
 * Checks three confirm dialogs by building each on a bare AppCompatActivity and tapping its views.
 * Every callback goes through the shared Back listener into got, so each test ends by comparing
 * the whole sequence of events in order. Each dialog is fetched as ShadowDialog's latest dialog
 * right after it is constructed, so the constructors themselves must show them.
 */
package com.syroza.circlr.ui.dialog;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.syroza.circlr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The confirm dialogs CreateRoomDialog, OneButtonDialog and SelectDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomDialogTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> got = new ArrayList<>();
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * One listener implements all three callback interfaces and records which callback fired.
     */
    private class Back implements CreateRoomDialog.OnClickListener, OneButtonDialog.OnClickListener, SelectDialog.OptionClickListener {
        @Override
        public void onLeft() {
            got.add("left");
        }

        @Override
        public void onRight() {
            got.add("right");
        }

        @Override
        public void onOptionClick(int option) {
            got.add("option" + option);
        }
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void twoButtonAndOneButtonDialogs() {
        // The first pass taps cancel, giving "left", and the second taps submit, giving "right";
        // both taps must dismiss the dialog.
        for (int id : new int[]{R.id.tv_cancel, R.id.tv_submit}) {
            new CreateRoomDialog(activity, "创建群组", "确定创建吗", new Back());
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("创建群组", text(d, R.id.tv_title_create_room));
            assertEquals("确定创建吗", text(d, R.id.tv_title));
            // The cancel view shows R.string.ckjd, not the caller's text.
            assertEquals(activity.getString(R.string.ckjd), text(d, R.id.tv_cancel));
            d.findViewById(id).performClick();
            assertFalse(d.isShowing());
        }
        new OneButtonDialog(activity, "提示", "已提交", new Back());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("提示", text(d, R.id.tv_title_create_room));
        assertEquals("已提交", text(d, R.id.tv_title));
        // The one-button dialog hides the cancel view; its submit reports "right", the third
        // entry.
        assertEquals(View.GONE, d.findViewById(R.id.tv_cancel).getVisibility());
        d.findViewById(R.id.tv_submit).performClick();
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("left", "right", "right"), got);
    }

    @Test
    public void selectDialogSavesOrShares() {
        SelectDialog select = new SelectDialog(activity, new Back());
        // The view is reached through getmView; in the default dialog, share reports option 1.
        select.getmView().findViewById(R.id.tv_share).performClick();
        select = new SelectDialog(activity, true, new Back());
        // Passing true hides share; save then reports option 0, so the list ends as option1,
        // option0.
        assertEquals(View.GONE, select.getmView().findViewById(R.id.tv_share).getVisibility());
        select.getmView().findViewById(R.id.tv_save).performClick();
        assertEquals(Arrays.asList("option1", "option0"), got);
    }
}
