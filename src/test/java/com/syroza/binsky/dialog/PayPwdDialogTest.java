/*
 * Drives PayPwdDialog and PayPwdDialog2 through the same checks: the amount and coin labels,
 * refusing an empty password with a toast, submitting a typed password, and cancelling. Each test
 * builds two dialogs with the shared Back type, then hands both to check. check reads the calls
 * from the got list and clears it afterwards.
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The payment password dialogs (PayPwdDialog and PayPwdDialog2 share the layout and the flow).
 */
@RunWith(RobolectricTestRunner.class)
public class PayPwdDialogTest {
    /**
     * Shared by every Back instance; check expects it empty when it starts and clears it when it
     * ends.
     */
    private final List<String> got = new ArrayList<>();
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * One class implements both dialogs' callback interfaces, so the same recorder works for
     * either dialog.
     */
    private class Back implements PayPwdDialog.OnPasswordBack, PayPwdDialog2.OnPasswordBack {
        @Override
        public void onSubmit(String password) {
            got.add(password);
        }

        @Override
        public void onCancel() {
            got.add("cancel");
        }
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Empty password: toast, stays open; a password is submitted and closes; cancel reports and closes. */
    private void check(Dialog d, Dialog again) {
        // The first dialog was given an empty or null amount, which must show as 0; its coin label
        // is the je string followed by (BTC):.
        assertEquals("0", text(d, R.id.tv_money));
        assertEquals(activity.getString(R.string.je) + "(BTC):", text(d, R.id.tv_coin_name));
        // Submitting with no password must only toast: the dialog stays open and no callback runs.
        d.findViewById(R.id.tv_submit).performClick();
        assertEquals(activity.getString(R.string.str_qsrmm), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertTrue(got.isEmpty());
        ((TextView) d.findViewById(R.id.et_password)).setText("135790");
        d.findViewById(R.id.tv_submit).performClick();
        assertFalse(d.isShowing());

        // The second dialog was built without a coin and with amount 2.5.
        assertEquals("2.5", text(again, R.id.tv_money));
        again.findViewById(R.id.tv_cancel).performClick();
        assertFalse(again.isShowing());
        assertEquals(Arrays.asList("135790", "cancel"), got);
        got.clear();
    }

    @Test
    public void payPwdDialog() {
        new PayPwdDialog(activity, "", "BTC", new Back());
        // Read right away, because building the next dialog makes that one the latest.
        Dialog d = ShadowDialog.getLatestDialog();
        new PayPwdDialog(activity, "2.5", new Back());
        check(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void payPwdDialog2() {
        // null here, where PayPwdDialog got an empty string; both must show 0.
        new PayPwdDialog2(activity, null, "BTC", new Back());
        Dialog d = ShadowDialog.getLatestDialog();
        new PayPwdDialog2(activity, "2.5", new Back());
        check(d, ShadowDialog.getLatestDialog());
    }
}
