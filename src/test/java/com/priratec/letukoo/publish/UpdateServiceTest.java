package com.priratec.letukoo.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.income.Login;
import com.priratec.letukoo.services.UpdateService;
import com.priratec.letukoo.utlis.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest extends AppTestBase {

    @Test
    public void sameVersionOnServerStartsNoUpdate() throws Exception {
        Login.as("13800000001", "letukoo1");
        Robolectric.buildActivity(Main2Activity.class).setup();
        settle();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void updateDownloadsTheApkThenOffersToInstallIt() throws Exception {
        // the download folder was fixed when the app first ran: keep this test's external storage there
        String apks = AppConstants.APK_PATH;
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(apks.substring(0, apks.indexOf("/Android/data/"))));
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(apks.substring(0, apks.indexOf("/Android/data/"))));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UpdateService.class)
                .putExtra("url", server.baseUrl() + "/files/seed/avatar1.png").putExtra("fileName", "letukoo_2.apk");
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        ShadowApplication shadow = Shadows.shadowOf(app);
        Intent[] install = new Intent[1];
        File apk = new File(AppConstants.APK_PATH, "letukoo_2.apk");
        for (int i = 0; i < 4 && install[0] == null; i++) waitFor(() -> (install[0] = shadow.getNextStartedActivity()) != null);
        assertTrue("apk " + apk.length(), install[0] != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(AppConstants.APK_PATH, "letukoo_2.apk").length() > 0);
    }
}
