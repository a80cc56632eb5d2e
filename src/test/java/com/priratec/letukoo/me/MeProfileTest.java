/*
 * Checks the Me tab, other users' profiles and the follow, fan, works, likes and clubs lists
 * against the test server. Helpers read TextViews, lay out RecyclerViews so their rows exist, and
 * open screens for a given user id. tally attaches an observer that counts the rows an adapter
 * reports, letting tests check that reloads keep notifications in step with getItemCount. Tests
 * that change follow state put it back, and several destroy screens while replies are still
 * pending, then settle so those replies arrive with no screen left.
 */
package com.priratec.letukoo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.home.MemberDetailActivity;
import com.priratec.letukoo.activity.me.MyAttentionUserListActivity;
import com.priratec.letukoo.activity.me.MyFansUserListActivity;
import com.priratec.letukoo.adapter.BottomOpusAdapter;
import com.priratec.letukoo.adapter.MagnumOpusAdapter;
import com.priratec.letukoo.adapter.ViewPageFragmentAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.RecommendBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeProfileTest extends MeTestBase {

    /**
     * Returns null instead of throwing when the view is absent, so it can sit inside a waitFor
     * condition before the screen has its views.
     */
    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Names shown in a list of message_fans_item rows. */
    static List<String> names(Activity a, int listId) {
        // measure is given 0, the unspecified spec, for both sizes before the fixed layout below.
        RecyclerView list = a.findViewById(listId);
        list.measure(0, 0);
        // A RecyclerView creates its row views only when laid out; a 1080 by 5000 box is tall
        // enough for every row of these short lists to be created.
        list.layout(0, 0, 1080, 5000);
        List<String> l = new ArrayList<>();
        // Rows without a name view, such as a footer, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.message_fans_item_name);
            if (name != null) l.add(name.getText().toString());
        }
        return l;
    }

    /**
     * userId is a long parameter, so a call with 4 still stores a long extra, the type a long
     * lookup needs.
     */
    static <T extends Activity> T open(Class<T> c, long userId) {
        return Robolectric.buildActivity(c, new Intent().putExtra("userId", userId)).setup().get();
    }

    @Test
    public void meTabShowsOwnNameAndCounts() throws Exception {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        // The name appears only once the profile reply has arrived, so the counts are read after
        // this wait.
        assertTrue(waitFor(() -> "林小影".equals(text(main, R.id.me_name))));
        assertEquals("2", text(main, R.id.me_fan_num));
        assertEquals("3", text(main, R.id.me_nav_layout_opus_num));
    }

    @Test
    public void followFromProfileThenUnfollowInAttentionList() throws Exception {
        MemberDetailActivity detail = open(MemberDetailActivity.class, 4);
        assertTrue(waitFor(() -> "美食侦探".equals(text(detail, R.id.me_name))));
        // On a profile me_income acts as the follow button; its text switching to the
        // has-attention string confirms the follow.
        detail.findViewById(R.id.me_income).performClick();
        assertTrue(waitFor(() -> detail.getString(R.string.home_has_attention).equals(text(detail, R.id.me_income))));

        // User 1's attention list, which must now include the user just followed.
        MyAttentionUserListActivity list = open(MyAttentionUserListActivity.class, 1);
        assertTrue(waitFor(() -> names(list, R.id.my_attention_recyclerview).contains("美食侦探")));
        RecyclerView rv = list.findViewById(R.id.my_attention_recyclerview);
        // Only the row showing the matching name gets its attention button clicked, which
        // unfollows that user.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView name = row.findViewById(R.id.message_fans_item_name);
            if (name != null && "美食侦探".equals(name.getText().toString())) {
                row.findViewById(R.id.message_fans_item_attention).performClick();
            }
        }
        settle();
        // A fresh screen loads the list from the server again; the other followed user must still
        // be there while the unfollowed one is gone.
        MyAttentionUserListActivity again = open(MyAttentionUserListActivity.class, 1);
        assertTrue(waitFor(() -> names(again, R.id.my_attention_recyclerview).contains("山野行者")));
        assertTrue(!names(again, R.id.my_attention_recyclerview).contains("美食侦探"));
    }

    @Test
    public void fansListShowsFollowers() throws Exception {
        MyFansUserListActivity fans = open(MyFansUserListActivity.class, 1);
        // The server's data gives user 1 exactly two followers.
        assertTrue(waitFor(() -> names(fans, R.id.my_fans_recyclerview).size() == 2));
        assertTrue(names(fans, R.id.my_fans_recyclerview).contains("喵星人日记"));
    }

    /** The list of the Me tab's bottom page i, once its view exists. */
    private static RecyclerView tabList(ViewPager pager, int i) {
        // The fragment's view is null until the pager has created that page, so callers keep
        // waiting while null is returned.
        View page = ((ViewPageFragmentAdapter) pager.getAdapter()).getItem(i).getView();
        return page == null ? null : page.findViewById(R.id.norefresh_recyclerview);
    }

    @Test
    public void meTabBottomTabsListWorksLikesAndClubs() throws Exception {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        assertTrue(waitFor(() -> "林小影".equals(text(main, R.id.me_name))));
        ViewPager pager = main.findViewById(R.id.me_bottom_viewpager);
        // The two arrays run in step: tabs[i] selects pager page i and counts[i] shows how many
        // items that page should list.
        int[] tabs = {R.id.me_nav_layout_opus_layout, R.id.me_nav_layout_love_layout, R.id.me_nav_layout_club_layout};
        int[] counts = {R.id.me_nav_layout_opus_num, R.id.me_nav_layout_love_num, R.id.me_nav_layout_club_num};
        for (int i = 0; i < 3; i++) {
            View tab = main.findViewById(tabs[i]);
            tab.performClick();
            assertEquals(i, pager.getCurrentItem());
            // For example a works count of "3" gives 4 items; t is a final copy of i for the
            // lambda.
            int items = Integer.parseInt(text(main, counts[i])) + 1, t = i; // + footer
            assertTrue(waitFor(() -> tabList(pager, t) != null && tabList(pager, t).getAdapter() != null
                    && tabList(pager, t).getAdapter().getItemCount() == items));
            RecyclerView.Adapter<?> adapter = tabList(pager, i).getAdapter();
            // The observer is attached before the reload, so rows[0] follows only what the reload
            // reports.
            int[] rows = tally(adapter);
            tab.performClick();
            tab.performClick(); // a double tap reloads the page, and the list is told of each row
            settle();
            // After the reload both the adapter and the reported rows must equal items, e.g. 4, so
            // no row is reported twice or lost.
            assertEquals(items, adapter.getItemCount());
            assertEquals(items, rows[0]);
        }
        // The clubs page is laid out so its rows exist, then both club names must be found in it.
        RecyclerView clubs = tabList(pager, 2);
        clubs.measure(0, 0);
        clubs.layout(0, 0, 1080, 5000);
        assertTrue(text(clubs, "城市夜景") != null && text(clubs, "户外旅行") != null);
    }

    /** Creates a row of the adapter's list and binds it to the item at position, as the list does. */
    private static View bound(RecyclerView.Adapter adapter, int position) {
        // The FrameLayout serves only as a parent for inflation; the view type comes from the
        // adapter for that position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void workRowsShowAnImageWithoutWidthAndAPostWithoutImages() {
        // The first feed has an image with a height and no width, the second an empty image list.
        Gson gson = new Gson();
        ArrayList<RecommendBean> feeds = new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"feedResType\":\"IMAGE\",\"imgList\":[{\"src\":\"a.png\",\"height\":800}]}", RecommendBean.class),
                gson.fromJson("{\"feedResType\":\"IMAGE\",\"imgList\":[]}", RecommendBean.class)));
        MagnumOpusAdapter showcase = new MagnumOpusAdapter(feeds);
        ViewGroup.LayoutParams square = bound(showcase, 0).findViewById(R.id.magnumopus_item_layout).getLayoutParams();
        // An image without a width still gets a square cell.
        assertEquals(square.width, square.height);
        // A post without images shows "0" as its image count, in the showcase rows and in the
        // bottom works rows alike.
        assertEquals("0", ((TextView) bound(showcase, 1).findViewById(R.id.magnumopus_item_txtNum)).getText().toString());
        assertEquals("0", ((TextView) bound(new BottomOpusAdapter(feeds), 1).findViewById(R.id.bottom_opus_item_num)).getText().toString());
    }

    /** The rows the adapter has reported to its list (inserted less removed; its count on a full change). */
    static int[] tally(RecyclerView.Adapter<?> adapter) {
        // rows[0] starts at the current count; onChanged resets it, inserts add and removals
        // subtract, so removing 4 rows then inserting 4 leaves 4. Range changes and moves leave it
        // as is.
        int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() { rows[0] = adapter.getItemCount(); }

            @Override
            public void onItemRangeInserted(int start, int count) { rows[0] += count; }

            @Override
            public void onItemRangeRemoved(int start, int count) { rows[0] -= count; }
        });
        return rows;
    }

    @Test
    public void followedUsersProfileKeepsItsButtonAndTabBarAndCanBeLeftAtOnce() throws Exception {
        MemberDetailActivity detail = open(MemberDetailActivity.class, 3); // user 1 follows user 3
        // The followed state must show, with the button still visible.
        assertTrue(waitFor(() -> detail.getString(R.string.home_has_attention).equals(text(detail, R.id.me_income))));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.me_income).getVisibility());
        // scrolled up past the toolbar, the tab bar stays on show under it
        ((NestedScrollView) detail.findViewById(R.id.me_scrollView)).scrollTo(0, 5000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.me_nav_layout2).getVisibility());
        // A second profile of the same user is kept as a controller so its lifecycle can be ended
        // by hand.
        ActivityController<MemberDetailActivity> again =
                Robolectric.buildActivity(MemberDetailActivity.class, new Intent().putExtra("userId", 3L)).setup();
        assertTrue(waitFor(() -> "喵星人日记".equals(text(again.get(), R.id.me_name))));
        again.get().findViewById(R.id.me_income).performClick(); // unfollow, and leave before the reply
        // The screen is torn down while the unfollow reply is still pending; settle then lets that
        // reply arrive with no screen left.
        again.pause().stop().destroy();
        settle();
        // Follows user 3 again so the shared server data matches what other tests expect.
        call(cb -> LetukooApi.followUser(3, false, cb)); // follow again
    }

    @Test
    public void leavingTheMeTabOrAProfileBeforeRepliesArriveIsSafe() throws Exception {
        // Started but never resumed, then destroyed at once, so the profile reply comes after the
        // screen is gone.
        Robolectric.buildActivity(MemberDetailActivity.class, new Intent().putExtra("userId", 2L)).create().start()
                .stop().destroy(); // left while the profile is on its way
        ActivityController<Main2Activity> first = Robolectric.buildActivity(Main2Activity.class).setup();
        first.get().findViewById(R.id.main_tab_me).performClick();
        // Runs the tab's fragment transaction now, so its request goes out before the activity is
        // destroyed.
        first.get().getSupportFragmentManager().executePendingTransactions(); // the Me tab asks for the profile
        first.pause().stop().destroy();
        // settle lets the replies for both destroyed screens arrive.
        settle();

        ActivityController<Main2Activity> second = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity main = second.get();
        main.findViewById(R.id.main_tab_me).performClick();
        assertTrue(waitFor(() -> "林小影".equals(text(main, R.id.me_name))));
        ViewPager pager = main.findViewById(R.id.me_bottom_viewpager);
        // For example a works count of "3" means 4 items.
        int works = Integer.parseInt(text(main, R.id.me_nav_layout_opus_num)) + 1; // + footer
        assertTrue(waitFor(() -> tabList(pager, 0) != null && tabList(pager, 0).getAdapter().getItemCount() == works));
        // These two requests, the likes and the reloaded works, are still in flight when the
        // activity is destroyed at the end.
        main.findViewById(R.id.me_nav_layout_love_layout).performClick(); // asks for the likes
        main.findViewById(R.id.me_nav_layout_opus_layout).performClick();
        main.findViewById(R.id.me_nav_layout_opus_layout).performClick(); // reloads the works
        // scrolled up past the toolbar, the Me tab's own tab bar stays on show under it too
        ((NestedScrollView) main.findViewById(R.id.me_scrollView)).scrollTo(0, 5000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_nav_layout2).getVisibility());
        // Destroying with requests pending and then settling must not crash the test.
        second.pause().stop().destroy();
        settle();
    }
}
