/*
 * Robolectric test for the add-friend and add-room popups. Each row must call its callback and
 * close the popup. A touch below the content must close the popup, while a touch inside must not.
 * Every callback appends a label to got, so the final list checks both which callbacks ran and in
 * what order.
 */
package com.syroza.binsky.dialog;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.syroza.circlr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The add popups (AddFriendsDialog and AddRoomDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsDialogTest {
    private final List<String> got = new ArrayList<>();
    /**
     * A new activity is built for each test instance and anchors every popup.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * One class implements both callback interfaces so both popups write to the same list.
     */
    private class Back implements AddFriendsDialog.OnTitleBack, AddRoomDialog.OnTitleBack {
        @Override
        public void search() {
            got.add("search");
        }

        @Override
        public void contact() {
            got.add("contact");
        }

        @Override
        public void saoyisao() {
            got.add("scan");
        }

        @Override
        public void onCreatRoom() {
            got.add("create");
        }

        @Override
        public void onAddRoom() {
            got.add("join");
        }
    }

    private PopupWindow show(PopupWindow popup) {
        popup.showAsDropDown(activity.getWindow().getDecorView());
        // Runs pending main-thread work so the popup is actually shown before the test touches it.
        ShadowLooper.idleMainLooper();
        return popup;
    }

    private static void touch(View root, float y) {
        // A bare ACTION_UP at x 10; only y decides whether it lands inside the content.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void rowsCallBackAndTouchOutsideCloses() {
        for (int id : new int[]{R.id.tv_cj, R.id.tv_contact, R.id.tv_sys}) {
            PopupWindow popup = show(new AddFriendsDialog(activity, new Back()));
            popup.getContentView().findViewById(id).performClick();
            assertFalse(popup.isShowing());
        }
        for (int id : new int[]{R.id.tv_cj, R.id.tv_ss}) {
            PopupWindow popup = show(new AddRoomDialog(activity, new Back()));
            popup.getContentView().findViewById(id).performClick();
            assertFalse(popup.isShowing());
        }
        // The row order maps tv_cj to search, tv_contact to contact and tv_sys to scan for
        // friends, then tv_cj to create and tv_ss to join for rooms.
        assertEquals(Arrays.asList("search", "contact", "scan", "create", "join"), got);

        for (PopupWindow popup : new PopupWindow[]{new AddFriendsDialog(activity, new Back()), new AddRoomDialog(activity, new Back())}) {
            View root = show(popup).getContentView();
            // Half the content height is inside, so the popup stays open.
            touch(root, root.getBottom() / 2f);
            assertTrue(popup.isShowing());
            touch(root, root.getBottom() + 5);
            assertFalse(popup.isShowing());
        }
        // Touches call no callbacks, so only the five entries from the clicks remain.
        assertEquals(5, got.size());
    }
}
