/*
 * Tests the newer and older video players and the found tab's video grid against the test server.
 * video() publishes two videos as user 2 on its first call and caches the newest in a static field
 * for the class's tests. Because that first call logs in as user 2, every test calls video()
 * before its own login. Tests open a player with the extras a list passes and wait for the
 * caption. They then tap its buttons and check the stored result through fetchFeedDetail or
 * fetchFollowedUsers. The last two tests post extra videos to check that paging adds each next
 * video exactly once.
 */
package com.priratec.letukoo.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.found.VideoPlay2Activity;
import com.priratec.letukoo.activity.found.VideoPlayActivity;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.view.ShareUrlDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppTestBase {

    /**
     * Cached result of video(); a non-null value skips the uploads.
     */
    private static RecommendBean video;

    /** Videos user 2 uploaded and published (as the publish screen does over the Qiniu form upload); the newest. */
    private static RecommendBean video() throws Exception {
        if (video != null) return video;
        login(2);
        // Two posts of the same file with different captions; the second one posted is expected to
        // come first in the video list.
        for (String content : new String[]{"海边的日落", "山间的溪流"}) {
            postVideo("video/t10.mp4", content);
        }
        // Element 0 of page 1 is taken as the newest video, whose caption the tests wait for.
        video = ((List<RecommendBean>) call(cb -> LetukooApi.fetchVideoList(1, cb))).get(0);
        return video;
    }

    @Test
    public void videoFromFoundGridPlaysLikesAndSwipesToNext() throws Exception {
        ArrayList<RecommendBean> videos = new ArrayList<>();
        videos.add(video());
        // Switches to user 1 after video(), so the like comes from a user other than the author.
        login(1);
        // These are the extras the player expects from a list: a source code, the tapped bean, the
        // list it came from and the tapped index.
        Intent intent = new Intent().putExtra("from", 5).putExtra("bean", videos.get(0))
                .putParcelableArrayListExtra("list", videos).putExtra("click_position", 0);
        VideoPlay2Activity a = Robolectric.buildActivity(VideoPlay2Activity.class, intent).setup().get();
        assertTrue(waitFor(() -> text(a.getWindow().getDecorView(), "山间的溪流") != null));
        a.findViewById(R.id.video_wall_love).performClick();
        long id = videos.get(0).getFeedId();
        assertTrue(waitFor(() -> {
            try {
                // The like is checked in the string form of the detail reply, as a JSON field set
                // to true.
                return String.valueOf(call(cb -> LetukooApi.fetchFeedDetail(id, cb))).contains("\"hasLikeFeed\":true");
            } catch (InterruptedException e) { return false; }
        }));
        // the next page of videos is fetched; swiping on shows the older video
        ViewPager pager = a.findViewById(R.id.video_wall_viewpager);
        // Only one video was passed in, so a count of 2 or more shows the player fetched the next
        // page itself.
        assertTrue(waitFor(() -> pager.getAdapter().getCount() >= 2));
        pager.setCurrentItem(1);
        assertTrue(waitFor(() -> text(a.getWindow().getDecorView(), "海边的日落") != null));
    }

    @Test
    public void olderPlayerShowsVideoAndFollowsAuthor() throws Exception {
        // The id is read first, because video() may log in as user 2; the login as user 3 must
        // follow it.
        long id = video().getFeedId();
        login(3);
        // a video that is gone: the detail fails, and the buttons do nothing
        VideoPlayActivity gone = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("feedId", 99999L)).setup().get();
        settle();
        // Each button is tapped once; the check below only requires that none of them closed the
        // screen.
        for (int b : new int[]{R.id.video_play_love, R.id.video_play_attention, R.id.video_play_share}) gone.findViewById(b).performClick();
        assertTrue(!gone.isFinishing());
        VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("feedId", id)).setup().get();
        assertTrue(waitFor(() -> text(a.getWindow().getDecorView(), "山间的溪流") != null));
        a.findViewById(R.id.video_play_attention).performClick();
        assertTrue(waitFor(() -> {
            try {
                // Following succeeded once user 3's followed users include user 2, the video's
                // author.
                return ((List<UserBean>) call(cb -> LetukooApi.fetchFollowedUsers(3, 1, cb))).stream().anyMatch(u -> u.getUserId() == 2);
            } catch (InterruptedException e) { return false; }
        }));
    }

    @Test
    public void playerOfAGoneVideoIgnoresButtons() throws Exception {
        login(3);
        // opened by the id of a video that is gone: the detail fails, and the buttons do nothing
        VideoPlay2Activity a = Robolectric.buildActivity(VideoPlay2Activity.class, new Intent().putExtra("feedId", 99999L)).setup().get();
        settle();
        for (int id : new int[]{R.id.video_wall_love, R.id.video_wall_attention, R.id.video_wall_share}) a.findViewById(id).performClick();
        assertTrue(!a.isFinishing());
    }

    @Test
    public void videoPageCollectsCommentsFollowsAndShares() throws Exception {
        ArrayList<RecommendBean> videos = new ArrayList<>();
        videos.add(video());
        long id = video.getFeedId();
        // A fresh user starts with no collect or follow on this video, so the flags checked at the
        // end can only come from these taps.
        loginNewUser("13900001010");
        Intent intent = new Intent().putExtra("from", 5).putExtra("bean", video)
                .putParcelableArrayListExtra("list", videos).putExtra("click_position", 0);
        VideoPlay2Activity a = Robolectric.buildActivity(VideoPlay2Activity.class, intent).setup().get();
        assertTrue(waitFor(() -> text(a.getWindow().getDecorView(), "山间的溪流") != null));
        a.findViewById(R.id.video_wall_collection).performClick();
        a.findViewById(R.id.video_wall_attention).performClick();
        a.findViewById(R.id.video_wall_comment).performClick();
        // The latest dialog is the comment dialog the comment button has just opened.
        Dialog comments = ShadowDialog.getLatestDialog();
        ((EditText) comments.findViewById(R.id.dialog_show_comment_input)).setText("水声真好听");
        comments.findViewById(R.id.dialog_show_comment_send).performClick();
        a.findViewById(R.id.video_wall_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareUrlDialog && ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so the next getLatestDialog refers to the sheet opened by "more", not to this
        // share dialog.
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(R.id.video_wall_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareUrlDialog && ShadowDialog.getLatestDialog().isShowing());
        // An array so the lambda can keep the last detail string it read.
        String[] detail = {""};
        assertTrue(waitFor(() -> {
            try {
                detail[0] = String.valueOf(call(cb -> LetukooApi.fetchFeedDetail(id, cb)));
            } catch (InterruptedException e) { return false; }
            // The forwardCount pattern accepts any count whose first digit is 1–9, so at least one
            // share must have been counted.
            return detail[0].contains("\"hasCollect\":true") && detail[0].contains("\"hasFollowUser\":true")
                    && detail[0].contains("水声真好听") && detail[0].matches(".*\"forwardCount\":[1-9].*");
        }));
    }

    @Test
    public void foundVideoGridLoadsNextPageAtEnd() throws Exception {
        // Seeds the two videos, then logs in as their author to post more.
        video();
        login(2);
        HashMap<String, Object> feed = new HashMap<>();
        feed.put("resType", "VIDEO");
        feed.put("resName", "video/t10.mp4");
        feed.put("content", "更多视频");
        // Twenty more videos make the grid's first load full, so another page exists to be loaded.
        for (int i = 0; i < 20; i++) call(cb -> LetukooApi.postFeed(feed, cb));
        Main2Activity a = Robolectric.buildActivity(Main2Activity.class).setup().get();
        a.findViewById(R.id.main_tab_found).performClick();
        settle();
        RecyclerView grid = a.findViewById(R.id.found_video_recommend_recyclerview);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() >= 20));
        int first = grid.getAdapter().getItemCount();
        // told[0] counts the insertions reported to the grid's adapter from here on.
        int[] told = inserted(grid.getAdapter());
        NestedScrollView scroll = a.findViewById(R.id.found_scrollview);
        // Scrolling the outer NestedScrollView to its content's height brings the grid's end into
        // view, which triggers the next load.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() > first));
        // the grid is told of every video of the next page
        assertEquals(grid.getAdapter().getItemCount() - first, told[0]);
    }

    @Test
    public void swipingOnWhileNextVideosLoadAddsThemOnce() throws Exception {
        video();
        loginNewUser("13900001027");
        HashMap<String, Object> feed = new HashMap<>();
        feed.put("resType", "VIDEO");
        feed.put("resName", "video/t10.mp4");
        feed.put("content", "连拍");
        // Twenty-two videos by a new user; the player is opened from that user's videos (source 2
        // with the user id as key).
        for (int i = 0; i < 22; i++) call(cb -> LetukooApi.postFeed(feed, cb));
        RecommendBean newest = ((List<RecommendBean>) call(cb -> LetukooApi.fetchVideoList(1, cb))).get(0);
        Intent intent = new Intent().putExtra("from", 2).putExtra("key", String.valueOf(newest.getUserId()))
                .putExtra("bean", newest).putExtra("click_position", 0);
        VideoPlay2Activity a = Robolectric.buildActivity(VideoPlay2Activity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.video_wall_viewpager);
        // The test expects 21 pages before the rest of the list arrives.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 21));
        // two swipes on among the last pages before the rest arrives
        pager.setCurrentItem(15);
        pager.setCurrentItem(16);
        assertTrue(waitFor(() -> pager.getAdapter().getCount() >= 22));
        settle();
        assertEquals(22, pager.getAdapter().getCount());
    }
}
