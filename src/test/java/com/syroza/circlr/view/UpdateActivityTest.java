/*
 * Walks UpdateActivity through a whole update. An intent carrying a VersionBean opens the screen,
 * and a tap on btn_ok asks for the storage-write permission. The grant starts FileDownloader's
 * service, which the test runs by hand, and the finished download produces an installer intent for
 * the apk. A second tap, with SDK_INT forced to 25, must hand the installer a content: address.
 */
package com.syroza.circlr.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.widget.Button;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.syroza.binsky.ver.VersionBean;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of building any activity, so the screens created below see
        // the state it prepares.
        Host.freshProcess();
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        VersionBean bean = new VersionBean();
        bean.setVerCode(36);
        bean.setVerName("1.3.0");
        bean.setVerUrl(Host.API + "download/circlr.apk");
        Intent intent = new Intent(MyApplication.getInstance(), UpdateActivity.class).putExtra("VersionBean", bean);
        // as on a phone, the public Download folder lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // setup() takes the activity through create, start and resume, so btn_ok exists and can
        // take the click.
        final UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_ok).performClick();
        // the download is written to the Download folder: the user allows writing there
        ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        // The permission request is also queued as a started activity. It has to be taken off
        // here, or the wait below would end at once on it instead of on the installer intent.
        shadowOf(screen).getNextStartedActivity(); // the system's permission screen
        // The grant is recorded on the application before the callback, so any permission check
        // the activity makes while handling the result agrees with the GRANTED code it receives.
        shadowOf(MyApplication.getInstance()).grantPermissions(ask.requestedPermissions);
        screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Android starts the download service FileDownloader asks for
        Intent service = shadowOf(MyApplication.getInstance()).getNextStartedService();
        // Robolectric only records a started service. Building the service from the captured
        // intent and calling startCommand (flags 0, start id 1) is what makes the download run.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
        // The download finishes asynchronously. Polling until some activity start is queued,
        // without removing it, leaves the installer intent for the next line to take.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Once the download is done, the same button shows the R.string.az text.
        assertEquals(screen.getString(R.string.az), ((Button) screen.findViewById(R.id.btn_ok)).getText().toString());

        // 安装 tapped on Android 7.1: the installer is handed a content: address, as 7.0 and later require
        int sdk = Build.VERSION.SDK_INT;
        // The real SDK_INT is kept and put back in finally, so a failing click cannot leave later
        // tests running as API 25.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            screen.findViewById(R.id.btn_ok).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("content", shadowOf(screen).getNextStartedActivity().getData().getScheme());
    }
}
