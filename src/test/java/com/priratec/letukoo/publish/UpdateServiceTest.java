/*
 * Checks the update check that runs when the home screen starts, and the UpdateService download it
 * leads to. The first test expects no service when the server reports the same version. The second
 * test raises the server version to 2, then runs the download and expects an installer to open.
 * The version is restored in finally so later tests see 1. The last test drives the service
 * directly with two downloads that must fail.
 */
package com.priratec.letukoo.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.services.UpdateService;
import com.priratec.letukoo.utlis.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest extends AppTestBase {

    @Test
    public void sameVersionOnServerStartsNoUpdate() throws Exception {
        login("13800000001", "letukoo1");
        Robolectric.buildActivity(Main2Activity.class).setup();
        settle();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void newerServerVersionDownloadsTheApkAndOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login(1);
        // Makes the server report version 2, above the app's own version, so that the home screen
        // asks for an update.
        server.setSetting("version.svrVer", "2");
        try {
            Robolectric.buildActivity(Main2Activity.class).setup();
            // Peeking leaves the start request in place, so getNextStartedService below still
            // returns it.
            assertTrue(waitFor(() -> Shadows.shadowOf(app).peekNextStartedService() != null));
        } finally {
            server.setSetting("version.svrVer", "1");
        }
        Intent update = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(server.baseUrl() + "/download/letukoo-1.0.0.apk", update.getStringExtra("url"));
        Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification stays shown while the download runs.
        assertEquals(1, Shadows.shadowOf(nm).size());

        assertTrue(waitFor(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null));
        Intent install = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file takes its name from the server version, 2. Once the installer opens, the
        // progress notification is gone.
        assertTrue(new File(AppConstants.APK_PATH, "letukoo_2.apk").length() > 0);
        assertEquals(0, Shadows.shadowOf(nm).size());
    }

    @Test
    public void failedApkDownloadSaysSoAndOpensNoInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // a file the server doesn't have; a file that can't be written (a folder holds its name)
        new File(AppConstants.APK_PATH, "busy.apk").mkdirs();
        // Each pair holds a server path and the fileName extra to save it under.
        String[][] downloads = {{"/files/gone.apk", "gone.apk"}, {"/download/letukoo-1.0.0.apk", "busy.apk"}};
        for (String[] d : downloads) {
            Intent update = new Intent(app, UpdateService.class).putExtra("url", server.baseUrl() + d[0]).putExtra("fileName", d[1]);
            Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
            assertTrue(waitFor(() -> {
                // The notification is posted under the id R.string.app_name. Its RemoteViews is
                // inflated so the notificationPercent text can be read.
                Notification shown = Shadows.shadowOf(nm).getNotification(R.string.app_name);
                View view = shown == null ? null : shown.contentView.apply(app, new FrameLayout(app));
                return view != null && "下载失败".equals(((TextView) view.findViewById(R.id.notificationPercent)).getText().toString());
            }));
            // Checked once for each failed download: no installer activity is started.
            assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        }
    }
}
