/*
 * Checks that each share target in UmShareDialog and UmShareDialogNew fires its own callback and
 * that every tap, cancel included, dismisses the sheet. Both dialogs record into one list, so the
 * final assertion fixes the count and the order of all calls.
 */
package com.syroza.binsky.dialog;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;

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
 * The share sheets (UmShareDialog and UmShareDialogNew).
 */
@RunWith(RobolectricTestRunner.class)
public class UmShareDialogTest {
    /**
     * Indices 2 and 3 are tried only on UmShareDialogNew; index 4 is cancel and records nothing.
     */
    private static final int[] TARGETS = {R.id.share_hy, R.id.share_pyq, R.id.share_hy_im, R.id.share_yx_im, R.id.tv_cancel};
    private final List<String> got = new ArrayList<>();

    private class Back implements UmShareDialog.OnShareBack, UmShareDialogNew.OnShareBack {
        @Override
        public void onFriend() {
            got.add("friend");
        }

        @Override
        public void onCircle() {
            got.add("circle");
        }

        @Override
        public void onYxHy() {
            got.add("yxhy");
        }

        @Override
        public void onYxPyq() {
            got.add("yxpyq");
        }
    }

    @Test
    public void eachTargetCallsItsCallback() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        for (int i = 0; i < TARGETS.length; i++) {
            // UmShareDialog is tried only on targets 0, 1 and 4, and for the same index it runs
            // before UmShareDialogNew, which is why friend and circle each appear twice in a row.
            if (i < 2 || i == 4) {
                new UmShareDialog(activity, new Back());
                Dialog d = ShadowDialog.getLatestDialog();
                d.findViewById(TARGETS[i]).performClick();
                assertFalse(d.isShowing());
            }
            new UmShareDialogNew(activity, new Back());
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(TARGETS[i]).performClick();
            assertFalse(d.isShowing());
        }
        assertEquals(Arrays.asList("friend", "friend", "circle", "circle", "yxhy", "yxpyq"), got);
    }
}
