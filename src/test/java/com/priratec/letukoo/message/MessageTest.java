package com.priratec.letukoo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.home.ModelAlbumDescActivity;
import com.priratec.letukoo.activity.message.CommentReplayListActivity;
import com.priratec.letukoo.activity.message.MessageListActivity;
import com.priratec.letukoo.activity.message.NoticeDetailActivity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.bean.response.MsgUnReadSummaryResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends AppTestBase {

    /**
     * Posts as whoever is logged in at the time of the call.
     */
    private static void comment(long feedId, String text) throws InterruptedException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", text);
        call(cb -> LetukooApi.postComment(feedId, params, cb));
    }

    /** Opens the message list of this type and waits until a row shows the text; returns that row. */
    private static View listRow(int type, String text) throws InterruptedException {
        MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        View root = a.findViewById(R.id.message_list_root);
        assertTrue(waitFor(() -> text(root, text) != null));
        // The text must sit inside a RecyclerView, or the climb runs off the view tree; the loop
        // stops at the RecyclerView's direct child, so clicks reach the row's own listener.
        View row = text(root, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** Drags the view by dy, slowly (no fling), and lets go. */
    private static void drag(View v, int dy) {
        // Every event shares one down time so the views treat them as a single gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // Ten moves, 300 ms apart, keep the speed low. With dy 400, each step goes 40 px in 300 ms
        // and the gesture lasts 3300 ms. A negative dy drags upward.
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3300, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }

    @Test
    public void messageCentreShowsUnreadCountsAndOpensLists() throws Exception {
        login(2);
        // These are the counts before this test acts, since earlier runs may have left unread
        // items; the asserts below expect exactly one more of each.
        MsgUnReadSummaryResponse.MsgSummary before = (MsgUnReadSummaryResponse.MsgSummary) call(LetukooApi::fetchUnreadSummary);
        login(4);
        comment(10, "看起来真美");
        call(cb -> LetukooApi.likeFeed(10, 2, cb));
        call(cb -> LetukooApi.followUser(2, false, cb));
        // The message tab shows the logged-in user's counts, so user 2 must be current again.
        login(2);
        Main2Activity a = Robolectric.buildActivity(Main2Activity.class).setup().get();
        a.findViewById(R.id.main_tab_message).performClick();
        settle();
        TextView comments = a.findViewById(R.id.message_comment_num);
        assertTrue(waitFor(() -> comments.getVisibility() == View.VISIBLE));
        assertEquals(String.valueOf(before.getUnReadBeCommentsCount() + 1), comments.getText().toString());
        assertEquals(String.valueOf(before.getUnReadBeLikeFeedCount() + 1), ((TextView) a.findViewById(R.id.message_love_num)).getText().toString());
        assertEquals(String.valueOf(before.getUnReadFansCount() + 1), ((TextView) a.findViewById(R.id.message_fans_num)).getText().toString());

        ShadowActivity shadow = Shadows.shadowOf(a);
        // Drains intents queued during setup, so the next read returns the one the click starts.
        while (shadow.getNextStartedActivity() != null) { }
        a.findViewById(R.id.message_love_layout).performClick();
        Intent list = shadow.getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), list.getComponent().getClassName());
        // The like entry opens the list of type 4.
        assertEquals(4, list.getIntExtra("type", 0));
    }

    /** User 1 comments on and likes user 3's feed 7; then user 3, logged in, reports a feed (a notice). */
    private static void othersActOnUser3(String comment) throws InterruptedException {
        login(1);
        comment(7, comment);
        call(cb -> LetukooApi.likeFeed(7, 2, cb));
        login(3);
        HashMap<String, Object> report = new HashMap<>();
        report.put("reason", "test");
        call(cb -> LetukooApi.reportFeed(1, report, cb));
    }

    @Test
    public void messageListsShowWhatOthersDidAndFollowBack() throws Exception {
        othersActOnUser3("三只都好乖");

        // a notice opens its page, rendered by the server, in the notice screen's web view
        listRow(1, "你对作品的举报已收到，我们会尽快处理").performClick();
        // The list screen isn't kept, so the started intent is read from the application's shadow.
        Intent notice = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = notice.getStringExtra("url");
        assertTrue(url.matches(server.baseUrl() + "/share/notice/\\d+"));
        // Fetches the page straight from the server to check its text; the web view check below
        // only compares the URL.
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string()
                .contains("你对作品的举报已收到"));
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, notice).setup().get();
        // The web view is the first child of the notice screen's root.
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.notice_detail_root)).getChildAt(0);
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());

        View commentRow = listRow(3, "三只都好乖");
        commentRow.performClick();
        Intent feed = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModelAlbumDescActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(7L, feed.getLongExtra("feedId", 0));

        // The like list must show the liker's name; listRow fails if it never appears.
        listRow(4, "林小影");

        View fanRow = listRow(2, "美食侦探");
        fanRow.findViewById(R.id.message_fans_item_attention).performClick();
        // The follow request is asynchronous, so this polls the server; an interrupt counts as
        // "not yet".
        assertTrue(waitFor(() -> {
            try {
                List<UserBean> l = (List<UserBean>) call(cb -> LetukooApi.fetchFollowedUsers(3, 1, cb));
                return l.stream().anyMatch(u -> u.getUserId() == 4);
            } catch (InterruptedException e) { return false; }
        }));
    }

    @Test
    public void commentReplyThreadClearsInputOnSend() throws Exception {
        // The thread screen opens here with no extras at all.
        CommentReplayListActivity a = Robolectric.buildActivity(CommentReplayListActivity.class, new Intent()).setup().get();
        EditText input = a.findViewById(R.id.comment_replay_list_input);
        input.setText("谢谢");
        a.findViewById(R.id.comment_replay_list_send).performClick();
        assertEquals("", input.getText().toString());

        // pulled down, the thread refreshes and the spinner stops
        SwipeRefreshLayout refresh = a.findViewById(R.id.refresh_refreshview);
        drag(refresh, 400);
        settle();
        // Needs the settle above, so the refresh reply has arrived before the spinner is checked.
        assertFalse(refresh.isRefreshing());
    }

    private static String footer(View list) {
        return ((TextView) list.findViewById(R.id.footer_view_text)).getText().toString();
    }

    @Test
    public void messageListsStopAtTheLastPageAndSurviveLeaving() throws Exception {
        othersActOnUser3("下一页还有吗");
        // Types as used above: 1 notices, 2 fans, 3 comments, 4 likes.
        for (int type = 1; type <= 4; type++) {
            Intent intent = new Intent().putExtra("type", type);
            RecyclerView list = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get()
                    .findViewById(R.id.refresh_recyclerview);
            settle();
            // The last adapter position is the footer, whatever the row count.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the footer in view, however many rows
            settle();
            // An upward drag at the end asks for the next page, and the footer shows the loading
            // text until the reply arrives.
            drag(list, -40);
            assertEquals("加载中···", footer(list));
            settle();
            // the second page was empty: stopping at the end again asks for no more
            drag(list, -40);
            assertNotEquals("type " + type, "加载中···", footer(list));

            // leaving while a page loads: its reply comes to a screen that is gone
            ActivityController<MessageListActivity> c = Robolectric.buildActivity(MessageListActivity.class, intent).setup();
            settle();
            drag(c.get().findViewById(R.id.refresh_recyclerview), -40);
            // Destroyed before settle, so the page reply arrives after the screen is gone; the
            // test passes if nothing throws.
            c.pause().stop().destroy();
            settle();
        }
    }
}
