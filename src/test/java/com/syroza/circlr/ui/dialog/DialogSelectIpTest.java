/*
 * Shows DialogSelectIp as a DialogFragment preset to api.service.example:8092 and checks the
 * address that its radio buttons and custom fields compose in tv_current_ip, and what the listener
 * then receives. Submit passes the composed address, while the cancel button and the back key both
 * report cancel. Every callback is appended to got, so each test ends by comparing the full
 * sequence of events.
 */
package com.syroza.circlr.ui.dialog;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syroza.circlr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The server chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogSelectIpTest {
    private final List<String> got = new ArrayList<>();
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private Dialog show() {
        DialogSelectIp.newInstance().setIP("api.service.example").setPort("8092").setOnClickListener(new DialogSelectIp.OnClickListener() {
            @Override
            public void onCancel() {
                got.add("cancel");
            }

            @Override
            public void onSubmit(String ip, String port) {
                got.add(ip + ":" + port);
            }
        }).show(activity.getSupportFragmentManager(), "ip");
        // The pending transaction is run so the dialog exists before ShadowDialog is asked for it.
        activity.getSupportFragmentManager().executePendingTransactions();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Checks the custom radio first, then types into its field.
     */
    private static void type(Dialog d, int radio, int edit, String text) {
        ((RadioButton) d.findViewById(radio)).setChecked(true);
        ((TextView) d.findViewById(edit)).setText(text);
    }

    @Test
    public void presetAndCustomAddressesAreSubmitted() {
        Dialog d = show();
        TextView current = (TextView) d.findViewById(R.id.tv_current_ip);
        // Before any choice, the label joins the preset IP and port with a colon.
        assertEquals("api.service.example:8092", current.getText().toString());
        ((RadioButton) d.findViewById(R.id.rb_ip3)).setChecked(true);
        ((RadioButton) d.findViewById(R.id.rb_port2)).setChecked(true);
        // Checking rb_ip3 and rb_port2 updates the label at once to localhost:5222, and submit
        // passes that same pair.
        assertEquals("localhost:5222", current.getText().toString());
        d.findViewById(R.id.btn_submit).performClick();
        assertFalse(d.isShowing());

        d = show();
        type(d, R.id.rb_ip5, R.id.et_custom_ip, " 10.0.2.2 ");
        type(d, R.id.rb_port3, R.id.et_custom_port, "9000");
        assertEquals("10.0.2.2:9000", ((TextView) d.findViewById(R.id.tv_current_ip)).getText().toString());
        d.findViewById(R.id.btn_submit).performClick();
        assertEquals(Arrays.asList("localhost:5222", "10.0.2.2:9000"), got);
    }

    @Test
    public void cancelAndBackReportCancel() {
        Dialog d = show();
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
        d = show();
        // Dismissal after the back key is only visible once the main looper has run, and it
        // reports cancel just like the button.
        d.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("cancel", "cancel"), got);
    }
}
