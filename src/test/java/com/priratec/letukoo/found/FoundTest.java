/*
 * Drives the discovery screens in Robolectric against the test server: the found tab, the club
 * list, club and mark details and their tabs. Each test logs in as a seeded user, opens a screen
 * and waits for its asynchronous replies. It then clicks and confirms the effect through the UI
 * and through a later LetukooApi read. The `joined` helper turns the followed-groups reply into a
 * yes/no, so membership can be checked before and after a tap. Tests that assert on started
 * activities first drain Robolectric's queue of recorded intents. The last test binds one adapter
 * row directly, using a bean decoded from JSON.
 */
package com.priratec.letukoo.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.found.ClubDescActivity;
import com.priratec.letukoo.activity.found.ClubDescRecommendFragment;
import com.priratec.letukoo.activity.found.ClubListActivity;
import com.priratec.letukoo.activity.found.ClubListRecommendFragment;
import com.priratec.letukoo.activity.found.MarkDescActivity;
import com.priratec.letukoo.activity.home.ModelPhotoWallActivity;
import com.priratec.letukoo.adapter.ClubDescRecommendAdapter;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.bean.MarkBean;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.view.ShareUrlDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import androidx.fragment.app.Fragment;

@RunWith(RobolectricTestRunner.class)
public class FoundTest extends AppTestBase {

    /**
     * Reads only page 1 of the user's followed groups. It returns true when any entry carries the
     * given group id.
     */
    private static boolean joined(long userId, long clubId) throws InterruptedException {
        List<ClubBean> l = (List<ClubBean>) call(cb -> LetukooApi.fetchFollowedGroups(userId, 1, cb));
        return l.stream().anyMatch(c -> c.getGroupId() == clubId);
    }

    @Test
    public void foundTabShowsHotClubsMarksAndFeatured() throws Exception {
        // Seeded user 1; the found tab's sections are filled from replies made under this login.
        login(1);
        Main2Activity a = Robolectric.buildActivity(Main2Activity.class).setup().get();
        a.findViewById(R.id.main_tab_found).performClick();
        settle();
        TextView hotOne = a.findViewById(R.id.found_club_hot_one_title);
        // A leading "#" shows that the hot club title has been bound from the reply rather than
        // left at its layout text.
        assertTrue(waitFor(() -> hotOne.getText().toString().startsWith("#")));
        RecyclerView marks = a.findViewById(R.id.found_club_recyclerview);
        RecyclerView feeds = a.findViewById(R.id.found_recommend_club_recyclerview);
        // At least five mark chips and at least one featured feed must be bound before the layout
        // checks below can index children 0 and 1.
        assertTrue(waitFor(() -> marks.getAdapter().getItemCount() >= 5 && feeds.getAdapter().getItemCount() > 0));
        TextView featured = a.findViewById(R.id.found_recommend_club_name);
        assertTrue(featured.getText().length() > 0);

        ShadowActivity shadow = Shadows.shadowOf(a);
        // Pops every intent recorded so far, so each getNextStartedActivity below returns only the
        // one started by the click just before it.
        while (shadow.getNextStartedActivity() != null) { }
        // a frame passes: chips side by side, featured feeds two a row; a chip and a feed open their screens
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second child whose left edge is past 0 sits beside the first rather than below it.
        // That is how the test tells a multi-column row from a vertical list.
        assertTrue(marks.getChildAt(1).getLeft() > 0 && feeds.getChildAt(1).getLeft() > 0);
        marks.getChildAt(0).performClick();
        assertEquals(MarkDescActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        feeds.getChildAt(0).performClick();
        assertEquals(ModelPhotoWallActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.found_club_hot_one_layout).performClick();
        Intent club = shadow.getNextStartedActivity();
        assertEquals(ClubDescActivity.class.getName(), club.getComponent().getClassName());
        // The hot club row must pass a positive club_id, because 0 is the getLongExtra default
        // when the extra is missing.
        assertTrue(club.getLongExtra("club_id", 0) > 0);
        a.findViewById(R.id.found_club_hot_all).performClick();
        assertEquals(ClubListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.found_recommend_club_more).performClick();
        Intent mark = shadow.getNextStartedActivity();
        assertEquals(MarkDescActivity.class.getName(), mark.getComponent().getClassName());
        // The featured section's "more" link opens the mark detail and carries a positive markId.
        assertTrue(mark.getLongExtra("markId", 0) > 0);
    }

    @Test
    public void joinClubFromClubList() throws Exception {
        login(1);
        // Precondition: user 1 must not already be in club 3, or the final wait would pass without
        // the tap doing anything.
        assertTrue(!joined(1, 3));
        ClubListActivity a = Robolectric.buildActivity(ClubListActivity.class).setup().get();
        View[] page = {null};
        // Finds the root view of the recommend page. It is stored in an array so the lambdas below
        // can read it.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof ClubListRecommendFragment) page[0] = f.getView();
        assertTrue(waitFor(() -> text(page[0], "萌宠乐园") != null));
        // Two getParent steps climb from the club name text to the row that owns the join button;
        // this depends on the item layout's nesting.
        View row = (View) text(page[0], "萌宠乐园").getParent().getParent();
        row.findViewById(R.id.club_list_item_join).performClick();
        // waitFor needs a boolean, so an interrupted read counts as "not yet" and the condition is
        // polled again.
        assertTrue(waitFor(() -> {
            try { return joined(1, 3); } catch (InterruptedException e) { return false; }
        }));
    }

    @Test
    public void clubDetailShowsClubJoinsAndLeaves() throws Exception {
        login(2);
        ClubDescActivity a = Robolectric.buildActivity(ClubDescActivity.class,
                new Intent().putExtra("club_id", 1L)).setup().get();
        // The club name text shows that the detail reply for club 1 has been bound.
        assertTrue(waitFor(() -> text(a.getWindow().getDecorView(), "城市夜景") != null));
        TextView join = a.findViewById(R.id.club_join);
        join.performClick();
        // The button label switches to the joined string only after the join reply. The server
        // read on the next line confirms the membership really changed.
        assertTrue(waitFor(() -> a.getString(R.string.joined).equals(join.getText().toString())));
        assertTrue(joined(2, 1));
        join.performClick();
        // A second tap on the same button leaves the club, and the label goes back to the join
        // string.
        assertTrue(waitFor(() -> a.getString(R.string.club_join).equals(join.getText().toString())));
        assertTrue(!joined(2, 1));
    }

    @Test
    public void markDetailShowsMarkAndFollows() throws Exception {
        login(3);
        MarkDescActivity a = Robolectric.buildActivity(MarkDescActivity.class,
                new Intent().putExtra("markId", 1L)).setup().get();
        // The mark detail shows its tag name with a "# " prefix once tag 1 has loaded.
        assertTrue(waitFor(() -> text(a.getWindow().getDecorView(), "# 人物") != null));
        TextView follow = a.findViewById(R.id.club_join);
        follow.performClick();
        assertTrue(waitFor(() -> a.getString(R.string.home_has_attention).equals(follow.getText().toString())));
        // Reads tag 1 back from the server: the follow must be stored, not only shown on the
        // label.
        assertTrue(((MarkBean) call(cb -> LetukooApi.fetchTagDetail(1, cb))).isHasFollow());
    }

    @Test
    public void clubRecommendTabLoadsNextPageAgainAfterRefresh() throws Exception {
        login(3);
        // Uploads the video file, so the feeds posted below can refer to it by resName.
        postVideo("video/t27.mp4", "连拍");
        HashMap<String, Object> feed = new HashMap<>();
        feed.put("resType", "VIDEO");
        feed.put("resName", "video/t27.mp4");
        feed.put("groupIds", "3");
        feed.put("content", "连拍");
        // Twenty more feeds in club 3 fill a first page of 20 rows and push older feeds onto page
        // 2.
        for (int i = 0; i < 20; i++) call(cb -> LetukooApi.postFeed(feed, cb));
        // `rest` is the size of page 2 as the server returns it. It is the number of rows every
        // load-more is expected to add; for example, with 3 rows there, the list should reach 23.
        int rest = ((List<?>) call(cb -> LetukooApi.fetchGroupRecommendFeeds(3, 2, cb))).size();
        assertTrue(rest > 0);
        ClubDescActivity a = Robolectric.buildActivity(ClubDescActivity.class, new Intent().putExtra("club_id", 3L)).setup().get();
        // The fragment is kept so the test can call onRefresh directly, as a pull-to-refresh
        // would.
        ClubDescRecommendFragment tab = (ClubDescRecommendFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ClubDescRecommendFragment).findFirst().get();
        RecyclerView list = page(a, "ClubDescRecommendFragment", "连拍").findViewById(R.id.refresh_recyclerview);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));
        // told[0] counts the item insertions reported to the adapter. In round 0 it must equal
        // `rest`, which proves the list was told of every new row.
        int[] told = inserted(list.getAdapter());
        // to the end: the next page comes, and the list is told of all of it; once more to the end, then back up
        // and a pull to refresh, and the end brings the next page again
        for (int round = 0; round < 3; round++) {
            // Round 1 scrolls to the end again with nothing left to load, and the count must stay
            // at 20 + rest. Round 2 refreshes first, which cuts the list back to one page of 20.
            if (round == 2) {
                list.scrollToPosition(0); // back at the top, where a pull refreshes
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                tab.onRefresh();
                assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));
            }
            // A scroll far past the content reaches the last row, where the next page is
            // requested.
            list.smoothScrollBy(0, 100000);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // After a refresh, this only passes if load-more has been re-armed and page 2 comes
            // again.
            assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20 + rest));
            settle();
            if (round == 0) assertEquals(rest, told[0]);
        }
    }

    @Test
    public void clubAndMarkButtonsWaitForTheirDetail() throws Exception {
        // Club 99 and mark 99 are ids the seed data is expected not to contain.
        login(4);
        // no such club or mark: the detail fails, and share and join do nothing
        FragmentActivity[] screens = {
                Robolectric.buildActivity(ClubDescActivity.class, new Intent().putExtra("club_id", 99L)).setup().get(),
                Robolectric.buildActivity(MarkDescActivity.class, new Intent().putExtra("markId", 99L)).setup().get()};
        settle();
        for (FragmentActivity a : screens) {
            a.findViewById(R.id.club_share).performClick();
            a.findViewById(R.id.club_join).performClick();
            // Passes only if neither button closed the screen or opened a share dialog while the
            // detail was missing.
            assertTrue(!a.isFinishing() && !(ShadowDialog.getLatestDialog() instanceof ShareUrlDialog));
        }
    }

    /** The root view of the activity's page fragment whose class name ends so, once its list shows text. */
    @Test
    public void clubAndMarkLatestTabsListNewestFeedsAndShare() throws Exception {
        // Club 1 and mark 4 are expected to share the same newest feed, id 9, as asserted below.
        login(4);
        FragmentActivity[] screens = {
                Robolectric.buildActivity(ClubDescActivity.class, new Intent().putExtra("club_id", 1L)).setup().get(),
                Robolectric.buildActivity(MarkDescActivity.class, new Intent().putExtra("markId", 4L)).setup().get()};
        for (FragmentActivity a : screens) {
            ((ViewPager) a.findViewById(R.id.club_viewpager)).setCurrentItem(1);
            RecyclerView list = page(a, "DescNewFragment", "林小影").findViewById(R.id.refresh_recyclerview);
            ShadowActivity shadow = Shadows.shadowOf(a);
            // Drains earlier intents so the next one read is the one started by the row tap.
            while (shadow.getNextStartedActivity() != null) { }
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The first row must open its feed with the bean passed as a parcelable extra.
            assertEquals(9, ((RecommendBean) shadow.getNextStartedActivity().getParcelableExtra("bean")).getFeedId());
            a.findViewById(R.id.club_share).performClick();
            // With the detail loaded, share must now show the dialog, unlike in the test for a
            // missing club.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ShareUrlDialog && ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void leaveClubFromJoinedTabUpdatesBothTabs() throws Exception {
        login(4);
        // Puts club 2 into user 4's joined list, so the joined tab has a row for it; the last
        // server check expects it gone again.
        call(cb -> LetukooApi.followGroup(2, false, cb));
        ActivityController<ClubListActivity> screen = Robolectric.buildActivity(ClubListActivity.class).setup();
        ClubListActivity a = screen.get();
        ((ViewPager) a.findViewById(R.id.club_list_viewpager)).setCurrentItem(1);
        View joinedPage = page(a, "ClubListJoinedFragment", "户外旅行");
        View row = text(joinedPage, "户外旅行");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        ShadowActivity shadow = Shadows.shadowOf(a);
        while (shadow.getNextStartedActivity() != null) { }
        row.performClick();
        // The intent started by the row tap builds the detail screen, so it opens with the same
        // club_id the row passed.
        ClubDescActivity club = Robolectric.buildActivity(ClubDescActivity.class, shadow.getNextStartedActivity()).setup().get();
        TextView join = club.findViewById(R.id.club_join);
        assertTrue(waitFor(() -> a.getString(R.string.joined).equals(join.getText().toString())));
        join.performClick();
        // After leaving from the detail screen, the joined tab is expected to reload without club
        // 2 and to still show another joined club.
        assertTrue(waitFor(() -> text(joinedPage, "户外旅行") == null && text(joinedPage, "萌宠乐园") != null));
        View recommendPage = page(a, "ClubListRecommendFragment", "户外旅行");
        // The recommend tab's join button for club 2 must read "join" again, so both tabs reflect
        // the leave.
        assertTrue(waitFor(() -> a.getString(R.string.join).equals(((TextView) ((View) text(recommendPage, "户外旅行")
                .getParent().getParent()).findViewById(R.id.club_list_item_join)).getText().toString())));
        assertTrue(!joined(4, 2));

        // a join elsewhere refreshes both tabs: the old rows are gone at the next layout, before the replies
        LocalBroadcastManager.getInstance(a).sendBroadcastSync(new Intent(AppConstants.ACTION_CLUB_JOIN));
        View root = a.getWindow().getDecorView();
        // Measures and lays out the window at its current size, so the cleared lists are drawn
        // without waiting for the looper or the server.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        assertTrue(text(joinedPage, "萌宠乐园") == null && text(recommendPage, "户外旅行") == null);
        // closed, the screen hears no more joins
        screen.pause().stop().destroy();
        // sendBroadcast returns false when no receiver matches. False here proves the screen
        // unregistered on destroy.
        assertFalse(LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(AppConstants.ACTION_CLUB_JOIN)));
    }

    @Test
    public void featuredRowShowsAnImageWithoutWidthSquare() {
        // The image entry has a height but no width, the case the adapter must draw as a square.
        RecommendBean noWidth = new Gson().fromJson("{\"feedResType\":\"IMAGE\",\"imgList\":[{\"src\":\"a.png\",\"height\":800}]}", RecommendBean.class);
        ClubDescRecommendAdapter adapter = new ClubDescRecommendAdapter(new ArrayList<>(Collections.singletonList(noWidth)), false);
        // The FrameLayout only serves as the parent for inflation. View type 0 is the single row
        // type used here.
        BaseRecyclerViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        ViewGroup.LayoutParams image = row.itemView.findViewById(R.id.club_recomomend_item_tag_layout).getLayoutParams();
        // Equal width and height mean the image area falls back to a square when the source width
        // is unknown.
        assertEquals(image.width, image.height);
    }
}
