/*
 * Drives SearchActivity under Robolectric: a keyword is typed into the search box and submitted
 * with the search editor action. The result tabs in the view pager are then checked for matches,
 * empty views and results left over from an earlier keyword. Each tab is found by scanning the
 * activity's fragments for that tab's fragment class and reading its norefresh list and empty
 * view. The tab and searchTwice helpers bundle the type-and-submit steps, and tests call settle
 * between steps before checking.
 */
package com.priratec.letukoo.home;

import com.priratec.letukoo.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.home.SearchActivity;
import com.priratec.letukoo.activity.home.SearchImgFragment;
import com.priratec.letukoo.activity.home.SearchClubListFragment;
import com.priratec.letukoo.activity.home.SearchUserListFragment;
import com.priratec.letukoo.activity.home.SearchVideoListFragment;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.utlis.AppConstants;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    @Test
    public void imageSearchShowsMatchesOrEmptyView() throws Exception {
        login("13800000001", "letukoo1");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle();
        EditText input = activity.findViewById(R.id.search_content);
        input.setText("没有这样的内容");
        // onEditorAction with IME_ACTION_SEARCH acts like pressing search on the keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        View images = null;
        // If no SearchImgFragment is attached, images stays null and the next line throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchImgFragment) images = f.getView();
        }
        View empty = images.findViewById(R.id.norefresh_empty);
        RecyclerView list = images.findViewById(R.id.norefresh_recyclerview);
        // A keyword with no match must show the empty view.
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));

        input.setText("猫");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The same views are reused for the second search, so the empty view must hide again once
        // the list has more than one item.
        assertTrue(waitFor(() -> empty.getVisibility() != View.VISIBLE && list.getAdapter().getItemCount() > 1));

        // QQ's answer to a share from a result reaches the result's share box
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getChildAt takes the first laid-out child, not adapter position 0.
        list.getChildAt(0).findViewById(R.id.recommend_item_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_url_qq).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(waitFor(() -> shadow.peekNextStartedActivityForResult() != null));
        // The test waits until Robolectric records the share's activity-for-result, then returns
        // RESULT_OK with an empty intent. The success toast is checked with no wait, so it must
        // appear synchronously.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());

        // on the users tab a nickname is found
        ((ViewPager) activity.findViewById(R.id.search_result_viewpager)).setCurrentItem(3);
        settle();
        input.setText("喵星");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView users = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchUserListFragment) users = f.getView().findViewById(R.id.norefresh_recyclerview);
        }
        // found is an effectively final copy of users, because the lambda cannot capture the
        // reassigned variable.
        RecyclerView found = users;
        assertTrue(waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 1));
    }
    /**
     * The helper searches the keyword before it switches tabs, so the tab must show the current
     * keyword's results when it appears. It returns the list of the first attached fragment of the
     * given class and fails the test if none is attached.
     */
    private static RecyclerView tab(SearchActivity activity, int index, Class<?> type, String keyword) throws Exception {
        EditText input = activity.findViewById(R.id.search_content);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        ((ViewPager) activity.findViewById(R.id.search_result_viewpager)).setCurrentItem(index);
        settle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.norefresh_recyclerview);
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void clubAndVideoTabsFindMatches() throws Exception {
        login(3);
        // a video to find, uploaded and posted as the publish screen does
        postVideo("video/s9.mp4", "猫咪跑酷");

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle();
        RecyclerView clubs = tab(activity, 2, SearchClubListFragment.class, "萌宠");
        // The clubs tab must hold exactly one item, and text finds the expected club title in it.
        assertTrue(waitFor(() -> text(clubs, "萌宠乐园") != null && clubs.getAdapter().getItemCount() == 1));
        RecyclerView videos = tab(activity, 1, SearchVideoListFragment.class, "跑酷");
        // For this keyword the video tab must reach exactly two adapter items.
        assertTrue(waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 2));
    }

    /** Searches the keyword, then the next one before the first one's answer has arrived. */
    private static void searchTwice(EditText input, String first, String second) {
        input.setText(first);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No settle runs between the two searches, so the first answer can arrive after the second
        // search has started.
        input.setText(second);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aKeywordChangedWhileSearchingShowsOnlyItsOwnResults() throws Exception {
        login(1);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle();
        EditText input = activity.findViewById(R.id.search_content);
        // One search is completed first, so the image tab already exists and has answered once
        // before the quick pair.
        input.setText("山");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        searchTwice(input, "猫", "没有这样的内容");
        settle();
        View images = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchImgFragment) images = f.getView();
        }
        // Only the last keyword, which has no match, may decide the tab: the empty view stays
        // visible even if the first keyword's matches arrive later.
        assertEquals(View.VISIBLE, images.findViewById(R.id.norefresh_empty).getVisibility());
        // a comment posted from another list, at a position past the end of this one
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(AppConstants.ACTION_COMMENT_POST)
                .putExtra("position", 5).putExtra("feedId", 1L));
        settle();

        ((ViewPager) activity.findViewById(R.id.search_result_viewpager)).setCurrentItem(2);
        settle();
        searchTwice(input, "萌宠", "城市");
        RecyclerView clubs = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchClubListFragment) clubs = f.getView().findViewById(R.id.norefresh_recyclerview);
        }
        RecyclerView found = clubs;
        // The test waits for the second keyword's club, settles again so a late reply for the
        // first keyword would have arrived, and then requires the first keyword's club to be
        // absent.
        assertTrue(waitFor(() -> text(found, "城市夜景") != null));
        settle();
        assertNull(text(found, "萌宠乐园"));
    }
}
