/*
 * Walks the app from the launcher screen through every screen it goes on to open, and prints each
 * screen's class name. Each round runs the main looper for one second of looper time and sleeps
 * 200 ms of real time for the network. It then checks whether the current screen started another
 * activity; if so, it builds that activity from the same intent and makes it the current screen.
 * The walk ends after eight rounds in a row without a new screen.
 */
package com.syroza.circlr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.syroza.circlr.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start example: Robolectric as the Android host launches the launcher activity, grants
 * the permissions it asks for, starts each screen the app opens and prints it. Run it with
 * {@code mvn -q test -Dtest=StartExample} while the servers run (stubs/start-servers.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // The permissions are granted before the first screen is built, so the splash finds them
        // already granted.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        // The count restarts whenever a new screen appears, so the loop ends only after eight
        // looper seconds without one.
        for (int second = 0; second < 8; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            sleep();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Intents with no component, such as implicit ones, are skipped rather than resolved.
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(classOf(next), next).setup().get();
                System.out.println("screen: " + screen.getClass().getSimpleName());
                // Since the loop's increment runs next, this makes second 1, and the new screen
                // gets seven more rounds (1 to 7) before the walk stops.
                second = 0;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The cast is unchecked; a component that is not an Activity would fail later, when it
            // is built.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so that the thread still reports it.
            Thread.currentThread().interrupt();
        }
    }
}
