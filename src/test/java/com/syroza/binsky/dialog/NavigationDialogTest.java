/*
 * Checks that the navigation chooser hands the given coordinates to the callback for the tapped
 * row and closes on every tap, cancel included. A fresh dialog is built for each row because each
 * tap dismisses it. The shared list records the calls in order, so the final assertion proves both
 * which callbacks ran and that cancel ran none.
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
 * The navigation chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDialogTest {

    @Test
    public void eachMapGetsThePlaceAndCancelCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Each callback appends its label and the coordinates; Java's double formatting turns 39.9
        // and 116.4 into exactly the text expected at the end.
        final List<String> got = new ArrayList<>();
        NavigationDialog.OnNavigationMapBack back = new NavigationDialog.OnNavigationMapBack() {
            @Override
            public void onAmap(double latitude, double longitude) {
                got.add("amap " + latitude + "," + longitude);
            }

            @Override
            public void onBaiDu(double latitude, double longitude) {
                got.add("baidu " + latitude + "," + longitude);
            }

            @Override
            public void onGoogle(double latitude, double longitude) {
                got.add("google " + latitude + "," + longitude);
            }
        };
        // The expected list follows this order of ids, and tv_cancel adds nothing to it.
        for (int id : new int[]{R.id.tv_baidu, R.id.tv_amap, R.id.tv_google, R.id.tv_cancel}) {
            new NavigationDialog(activity, 39.9, 116.4, back);
            // Building the dialog shows it, so the newest shown dialog is the one just made.
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(id).performClick();
            assertFalse(d.isShowing());
        }
        assertEquals(Arrays.asList("baidu 39.9,116.4", "amap 39.9,116.4", "google 39.9,116.4"), got);
    }
}
