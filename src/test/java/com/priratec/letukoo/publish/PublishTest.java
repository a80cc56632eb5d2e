/*
 * Drives the publish flow end to end under Robolectric. open builds the home screen and then a
 * publish page from a one-item resource list, and types the description. publish taps the page's
 * right action, checks that an UploadService start was requested, runs that service itself, and
 * then polls page 1 of the following feed until a post with the same description shows up. The
 * tests use this for a photo with a tag, a club and a fee, and for a video. A last test checks
 * that an empty resource list gives a toast and starts no service.
 */
package com.priratec.letukoo.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.publish.PublishActivity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.PublishResBean;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.services.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PublishTest extends AppTestBase {

    /** Opens the publish page for one file, with the home screen (which posts the feed after the upload) behind it. */
    private static PublishActivity open(File file, String duration, String content) throws Exception {
        Robolectric.buildActivity(Main2Activity.class).setup();
        settle();
        PublishResBean res = new PublishResBean();
        res.setPath(file.getPath());
        // The duration is passed through unchanged: null for the photo and "3000" for the video.
        res.setDuration(duration);
        ArrayList<PublishResBean> list = new ArrayList<>();
        list.add(res);
        // The page reads its resources from the "list" parcelable array-list extra. It holds
        // exactly one item here.
        PublishActivity a = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putParcelableArrayListExtra("list", list)).setup().get();
        settle();
        ((EditText) a.findViewById(R.id.publish_content)).setText(content);
        return a;
    }

    /** Taps publish, runs the upload service the page starts and returns the post once the following feed holds it. */
    private static RecommendBean publish(PublishActivity a, String content) throws Exception {
        a.getRightText().performClick();
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1);
        // The callback runs outside the polling lambda, so the match goes through an effectively
        // final holder that both can reach.
        AtomicReference<RecommendBean> feed = new AtomicReference<>();
        // Waiting for any toast lets the upload report back first. Its text then becomes the
        // failure message if the feed never holds the post.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The flag keeps each poll from sending a second fetch while one is still open. The
        // callback clears it so that a later poll can ask again if the post was not there yet.
        boolean[] asking = {false};
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), waitFor(() -> {
            if (!asking[0] && feed.get() == null) {
                asking[0] = true;
                LetukooApi.fetchFollowingFeeds(1, (success, message, data) -> {
                    // Posts are matched on an exact description. If several match, the last one in
                    // the page wins.
                    for (Object f : (List<?>) data) {
                        if (content.equals(((RecommendBean) f).getFeedDesc())) feed.set((RecommendBean) f);
                    }
                    asking[0] = false;
                });
            }
            return feed.get() != null;
        }));
        return feed.get();
    }

    @Test
    public void publishedPhotoWithMarkClubAndFeeAppearsInFollowingFeed() throws Exception {
        // Logs in as seeded user 2 before any screen is built.
        login(2);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 4x4 PNG is written so that the page gets a real, decodable image file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PublishActivity a = open(photo, null, "测试发布的照片");
        a.findViewById(R.id.publish_mark_more).performClick();
        Dialog marks = ShadowDialog.getLatestDialog();
        text(marks.getWindow().getDecorView(), "#人物").performClick();
        marks.findViewById(R.id.mark_select_ok).performClick();
        a.findViewById(R.id.publish_to_club).performClick();
        RecyclerView clubs = ShadowDialog.getLatestDialog().findViewById(R.id.club_select_recyclerview);
        // A dialog's RecyclerView has no layout pass of its own, so getChildCount would be 0
        // without this measure and layout at 1080x1920.
        clubs.measure(1080, 1920);
        clubs.layout(0, 0, 1080, 1920);
        for (int i = 0; i < clubs.getChildCount(); i++) {
            if (text(clubs.getChildAt(i), "户外旅行") != null) clubs.getChildAt(i).performClick();
        }
        assertEquals("户外旅行", ((TextView) a.findViewById(R.id.publish_club_select_name)).getText().toString());
        // The fee switch is expected to be on after choosing the club, without being tapped.
        assertTrue(((Switch) a.findViewById(R.id.publish_money_off)).isChecked());

        RecommendBean feed = publish(a, "测试发布的照片");
        // The tag is picked as "#人物" in the dialog but is stored as "人物" in the feed.
        assertEquals("人物", feed.getTagList().get(0).getTagName());
        assertEquals("户外旅行", feed.getGroupList().get(0).getGroupName());
        assertTrue(feed.isNeedFee());
    }

    @Test
    public void publishedVideoAppearsInFollowingFeedAsVideo() throws Exception {
        login(2);
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // Writes a few bytes so the clip file exists and is not empty.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        RecommendBean feed = publish(open(video, "3000", "测试发布的视频"), "测试发布的视频");
        assertEquals("VIDEO", feed.getFeedResType());
        assertTrue(feed.getVideoSrc(), feed.getVideoSrc().contains("feed_video/"));
    }

    @Test
    public void publishWithoutMediaAsksForFiles() throws Exception {
        // Logs in by phone number and password rather than by user index.
        login("13800000002", "letukoo2");
        PublishActivity a = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putParcelableArrayListExtra("list", new ArrayList<PublishResBean>())).setup().get();
        a.getRightText().performClick();
        assertEquals("请选择资源文件", ShadowToast.getTextOfLatestToast());
        // A null here shows that no upload service was requested after the refusal.
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
