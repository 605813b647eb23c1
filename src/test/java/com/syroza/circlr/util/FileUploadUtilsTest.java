/*
 * Checks two FileUploadUtils entry points. uploadFile sends a file as the given user's avatar and
 * deletes the local copy once it is done; the test waits on that deletion, then fetches the avatar
 * over HTTP and compares it byte for byte. toZip packs a report together with a device-info entry
 * into a sibling .zip file and leaves no loose device file behind. Every test starts from
 * Host.freshProcess, and all files live in the app's files directory.
 */
package com.syroza.circlr.util;

import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The avatar upload and the report zip against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadUtilsTest {
    private final File dir = MyApplication.getInstance().getFilesDir();

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    @Test
    public void avatarIsUploadedAndServedThenTheLocalFileIsDropped() throws Exception {
        String userId = Host.register(Host.newPhone(), "secret").getString("userId");
        // A few bytes opening with the PNG signature; since they are compared exactly, the served
        // file must be the same bytes, even though it is fetched under a .jpg name.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File avatar = new File(dir, "avatar.png");
        Files.write(avatar.toPath(), png);
        FileUploadUtils.uploadFile(avatar, userId);
        // Deleting the local file marks the end of the upload, so the fetch is made only after
        // that.
        Host.waitFor(() -> !avatar.exists());
        assertArrayEquals(png, new OkHttpClient().newCall(new Request.Builder()
                .url("http://api.service.example:8088/avatar/o/" + userId + ".jpg").build()).execute().body().bytes());
    }

    @Test
    public void reportIsZippedWithTheDeviceInfo() throws Exception {
        File report = new File(dir, "crash.log");
        Files.write(report.toPath(), "崩溃日志".getBytes("UTF-8"));
        File zip = FileUploadUtils.toZip(report);
        // The zip sits beside the report and is named after it, e.g. crash.log becomes
        // crash.log.zip.
        assertEquals(report.getPath() + ".zip", zip.getPath());
        // The device info goes into the zip only; no devices file is left in the directory.
        assertFalse(new File(dir, "devices").exists());
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries())) {
                names.add(e.getName());
            }
            assertEquals("崩溃日志", new Scanner(z.getInputStream(z.getEntry("crash.log")), "UTF-8").nextLine());
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // entry at once.
            String devices = new Scanner(z.getInputStream(z.getEntry("devices")), "UTF-8").useDelimiter("\\A").next();
            assertTrue(devices.contains("SDK_VERSION=35"));
        }
        // Entries are in order: the report first, then devices.
        assertEquals("[crash.log, devices]", names.toString());
    }
}
