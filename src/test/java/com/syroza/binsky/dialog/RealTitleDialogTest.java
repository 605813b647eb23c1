/*
 * Checks the real-name prompt for two states: the title is shown as given, the submit label
 * depends on the state, and both buttons close the dialog. The state, expected label and button to
 * press are read from parallel arrays by the same index.
 */
package com.syroza.binsky.dialog;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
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
 * The real-name prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTitleDialogTest {

    @Test
    public void labelsAndCallbacks() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> got = new ArrayList<>();
        RealTitleDialog.OnTitleBack back = new RealTitleDialog.OnTitleBack() {
            @Override
            public void onGoReal() {
                got.add("real");
            }

            @Override
            public void onCancel() {
                got.add("cancel");
            }
        };
        // State 0 expects the str_rz label and state 2 expects str_cxrz; state 2 is used twice so
        // that submit and cancel can each be tried.
        int[] states = {0, 2, 2};
        int[] labels = {R.string.str_rz, R.string.str_cxrz, R.string.str_cxrz};
        for (int i = 0; i < states.length; i++) {
            new RealTitleDialog(activity, states[i], "请先实名认证", back);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("请先实名认证", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
            TextView submit = (TextView) d.findViewById(R.id.tv_submit);
            assertEquals(activity.getString(labels[i]), submit.getText().toString());
            // Rows 0 and 1 press submit and row 2 presses cancel, which gives real, real, cancel
            // in the list.
            d.findViewById(i < 2 ? R.id.tv_submit : R.id.tv_cancel).performClick();
            assertFalse(d.isShowing());
        }
        assertEquals(Arrays.asList("real", "real", "cancel"), got);
    }
}
