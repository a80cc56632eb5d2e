/*
 * Drives one image post end to end under Robolectric. A user logs in, the main screen is built and
 * an upload token is fetched. A small PNG is then written to the cache directory and handed to
 * UploadService in the intent extras the publish screen uses. The test then watches the following
 * page of Main2Activity for the publishing tip, the success toast and the progress layout hiding
 * after a one-second idle. It finally checks that the feed list has items and that the server's
 * following feeds contain the posted text.
 */
package com.priratec.letukoo.home;

import com.priratec.letukoo.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.PublishResBean;
import com.priratec.letukoo.services.UploadService;
import com.priratec.letukoo.utlis.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UploadFeedTest extends AppTestBase {

    @Test
    public void uploadProgressShowsOnFollowingPageAndFeedIsPosted() throws Exception {
        login("13800000003", "letukoo3");
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        AtomicBoolean token = new AtomicBoolean();
        // Fetched and awaited before the upload starts; only the callback's success flag is kept,
        // and the asserted wait stops the test here if it never turns true.
        LetukooApi.fetchUploadToken((success, url, data) -> token.set(success));
        assertTrue(waitFor(token::get));

        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 ARGB bitmap compressed at quality 100 leaves a real PNG file on disk, so
            // the upload has an actual image to read.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PublishResBean res = new PublishResBean();
        res.setPath(png.getPath());
        ArrayList<PublishResBean> paths = new ArrayList<>();
        paths.add(res);
        ArrayList<String> marks = new ArrayList<>();
        marks.add("萌宠");
        // what PublishActivity hands to UploadService
        AppConstants.publishPending = true;
        Intent upload = new Intent(activity, UploadService.class).putParcelableArrayListExtra("paths", paths)
                .putExtra("club_id", 3L).putExtra("content", "新来的小猫").putStringArrayListExtra("marks", marks)
                .putExtra("resType", "IMAGE").putExtra("needFee", false);
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start
        // id 1, which is how a started service receives its intent.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);

        TextView uploadTips = activity.findViewById(R.id.home_attention_upload_tips);
        // The tip and the toast come from work the service started, so both are awaited rather
        // than read at once.
        assertTrue(waitFor(() -> "正在发布".equals(uploadTips.getText().toString())));
        assertTrue(waitFor(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast())));
        // the progress bar goes a second later, without holding up the main thread
        View uploadLayout = activity.findViewById(R.id.home_attention_upload_layout);
        // Read straight after the toast and before the main looper is advanced, so the layout is
        // still shown here.
        assertEquals(View.VISIBLE, uploadLayout.getVisibility());
        // Advancing the paused main looper by one second runs the tasks posted for that second,
        // which is when the layout is expected to hide.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, uploadLayout.getVisibility());
        RecyclerView following = activity.findViewById(R.id.home_attention_recyclerview);
        assertTrue(waitFor(() -> following.getAdapter().getItemCount() > 0));
        AtomicReference<Object> feeds = new AtomicReference<>();
        // Page 1 of the following feeds is asked of the server directly, so this check does not
        // depend on the list; the raw data is serialized with Gson and searched for the posted
        // content.
        LetukooApi.fetchFollowingFeeds(1, (success, url, data) -> feeds.set(data));
        assertTrue(waitFor(() -> feeds.get() != null));
        assertTrue(new Gson().toJson(feeds.get()).contains("新来的小猫"));
    }
}
