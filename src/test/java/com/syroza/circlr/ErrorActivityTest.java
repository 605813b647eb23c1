/*
 * Checks the crash path. An exception escaping a worker thread must start ErrorActivity with the
 * error text in its error extra. The activity's dialog button must then log that text under the
 * TanX tag, kill the process and finish the activity.
 */
package com.syroza.circlr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Crash screen: an uncaught exception opens ErrorActivity; its button logs the error and ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    @Test
    public void uncaughtExceptionOpensTheErrorScreen() throws Exception {
        // A throw on a separate thread goes to the default uncaught-exception handler. join waits
        // for that thread to end, so the handler's activity start is recorded before the intent is
        // read.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom in worker");
            }
        });
        worker.start();
        worker.join();
        Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), intent.getComponent().getClassName());
        String error = intent.getStringExtra("error");
        assertTrue(error.contains("IllegalStateException: boom in worker"));

        ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("抱歉，程序异常，请重启应用。", shadowOf(dialog).getMessage().toString());
        // Robolectric records the kill instead of ending the test's process
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the log and the kill are
        // checked.
        ShadowLooper.idleMainLooper();
        // The first entry under the TanX tag is the fixed prefix followed directly by the error
        // extra.
        assertEquals("错误代码：：" + error, ShadowLog.getLogsForTag("TanX").get(0).msg);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(screen.isFinishing());
    }
}
