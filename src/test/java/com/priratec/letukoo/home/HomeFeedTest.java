/*
 * Drives the home screen of Main2Activity under Robolectric and checks the following and recommend
 * feeds from click to server. Each test logs in, builds the activity, finds a page with the page
 * helper, and waits until the recommend list has items. It then clicks controls on the first rows
 * and checks toasts, dialogs and row text. Where server state matters, the test reads page 1 of
 * the recommend feed through LetukooApi and compares it with what was clicked. Most tests need the
 * list to hold at least two or three items.
 */
package com.priratec.letukoo.home;

import com.priratec.letukoo.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.home.AttentionFragment;
import com.priratec.letukoo.activity.home.ModelPhotoWallActivity;
import com.priratec.letukoo.activity.home.RecommendFragment;
import com.priratec.letukoo.api.LetukooApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.AppConstants;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.fragment.app.Fragment;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends AppTestBase {

    /**
     * Home fragments are nested: each fragment of the activity hosts the pages in its child
     * fragment manager, so the search goes two levels deep and returns the first page of the given
     * class. A page that is not attached fails the test with an AssertionError instead of
     * returning null.
     */
    private static Fragment page(Main2Activity activity, Class<?> type) {
        for (Fragment home : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f)) return f;
            }
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void emptyFollowingFeedShowsEmptyViewThenFollowFromRecommendFillsIt() throws Exception {
        loginNewUser("13900000091");
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // the user swipes to the "关注" page
        ((ViewPager) activity.findViewById(R.id.home_viewpager)).setCurrentItem(0);
        View attention = page(activity, AttentionFragment.class).getView();
        View empty = attention.findViewById(R.id.home_attention_empty);
        // A newly created user follows no one, so the following page must show its empty view
        // before any follow happens.
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));

        RecyclerView list = page(activity, RecommendFragment.class).getView().findViewById(R.id.refresh_recyclerview);
        // The wait needs more than one adapter item, so the first row exists for the click below.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 1));
        // The follow is done on the recommend page, but the check below reads the attention page
        // looked up earlier, so the following list must update without the activity being rebuilt.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recommend_item_attention).performClick();
        assertTrue(waitFor(() -> "已关注!".equals(ShadowToast.getTextOfLatestToast())));
        RecyclerView following = attention.findViewById(R.id.home_attention_recyclerview);
        // Both conditions are polled together: the empty view must be gone and the following list
        // must hold at least one row.
        assertTrue(waitFor(() -> empty.getVisibility() == View.GONE && following.getAdapter().getItemCount() > 0));
    }

    @Test
    public void recommendFeedShowsSeededFeedsAndLikeReachesServer() throws Exception {
        // An existing account is used, so whether it already likes the first feed is not known in
        // advance. The praise click toggles the like, and either toast is accepted.
        login("13800000001", "letukoo1");
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        View root = page(activity, RecommendFragment.class).getView();
        RecyclerView list = root.findViewById(R.id.refresh_recyclerview);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 1));
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        TextView praise = item.findViewById(R.id.recommend_item_praise);
        praise.performClick();
        assertTrue(waitFor(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast())
                || "取消点赞!".equals(ShadowToast.getTextOfLatestToast())));
        // The toast that appeared shows which way the toggle went, and liked is true only for the
        // like toast.
        boolean liked = "点赞成功!".equals(ShadowToast.getTextOfLatestToast());
        AtomicReference<List<RecommendBean>> feeds = new AtomicReference<>();
        // The server's page 1 is fetched directly and its data is cast to a list of RecommendBean.
        // Its first item must carry the same like state, which assumes the server orders page 1 as
        // the list shows it.
        LetukooApi.fetchRecommendFeeds(1, (success, url, data) -> feeds.set((List<RecommendBean>) data));
        assertTrue(waitFor(() -> feeds.get() != null));
        assertEquals(liked, feeds.get().get(0).isHasLikeFeed());
    }

    @Test
    public void likeAndCollectOnPhotoWallShowInRecommendListWithoutReload() throws Exception {
        loginNewUser("13900000095");
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        RecyclerView list = page(activity, RecommendFragment.class).getView().findViewById(R.id.refresh_recyclerview);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 1));
        TextView praise = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recommend_item_praise);
        // The like count text is kept before the wall opens. An empty text counts as zero, as the
        // final assertion shows: "" expects "1" and "7" expects "8".
        String likes = praise.getText().toString();
        // Clicking the cover only records the intent for the photo wall in Robolectric, so the
        // test builds the wall itself from that intent.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recommend_item_cover).performClick();
        // a started activity gets a copy of the feed, as Android parcels the intent between screens
        Parcel parcel = Parcel.obtain();
        // Because the intent goes through a Parcel, the wall's RecommendBean is a separate object
        // from the list's bean. The list can therefore only show the wall's changes if the app
        // passes them back.
        Shadows.shadowOf(activity).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Without RecommendBean's class loader, the Parcelable bean in the extras could not be
        // read back from the copied intent.
        copy.setExtrasClassLoader(RecommendBean.class.getClassLoader());
        ActivityController<ModelPhotoWallActivity> wall = Robolectric.buildActivity(ModelPhotoWallActivity.class, copy).setup();
        wall.get().findViewById(R.id.photo_wall_love).performClick();
        assertTrue(waitFor(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast())));
        wall.get().findViewById(R.id.photo_wall_collection).performClick();
        assertTrue(waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast())));
        // The wall goes through pause, stop and destroy, as when the user leaves it. The list row
        // is then read again without reloading the feed.
        wall.pause().stop().destroy();
        settle();

        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(String.valueOf(likes.isEmpty() ? 1 : Integer.parseInt(likes) + 1),
                ((TextView) item.findViewById(R.id.recommend_item_praise)).getText().toString());
        Drawable collect = ((TextView) item.findViewById(R.id.recommend_item_collection)).getCompoundDrawablesRelative()[0];
        // The collection icon is the start compound drawable. Robolectric's shadow records which
        // resource created it, and that must be the red collect mipmap.
        assertEquals(R.mipmap.collect_red_big, Shadows.shadowOf(collect).getCreatedFromResId());
    }

    @Test
    public void moreSheetReportsAndDislikeDropsFeedFromRecommend() throws Exception {
        loginNewUser("13900000092");
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        RecyclerView list = page(activity, RecommendFragment.class).getView().findViewById(R.id.refresh_recyclerview);
        // More than two items are needed, so a second feed is still there for the dislike after
        // the report removes a row.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 2));
        int count = list.getAdapter().getItemCount();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recommend_item_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_report).performClick();
        assertTrue(waitFor(() -> "已举报，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast())));
        // Only a toast is awaited before this check, so the report must remove the row from the
        // list at once.
        assertEquals(count - 1, list.getAdapter().getItemCount());

        // call supplies the callback and returns its data; here it reads the server's page 1
        // before the dislike.
        List<RecommendBean> before = (List<RecommendBean>) call(cb -> LetukooApi.fetchRecommendFeeds(1, cb));
        // The dislike is clicked on screen row 0, which no longer matches the server's first item
        // after the report removed a row locally. The test expects that row to be the server's
        // second item, whose id is kept.
        long disliked = before.get(1).getFeedId();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recommend_item_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_dislike).performClick();
        assertTrue(waitFor(() -> "将减少此类内容的推荐".equals(ShadowToast.getTextOfLatestToast())));
        List<RecommendBean> after = (List<RecommendBean>) call(cb -> LetukooApi.fetchRecommendFeeds(1, cb));
        // The server's page 1 must lose exactly one item, and that item must be the disliked id.
        assertEquals(before.size() - 1, after.size());
        assertTrue(after.stream().noneMatch(f -> f.getFeedId() == disliked));
    }

    @Test
    public void shareSheetCountsTheShareOnServerAndInList() throws Exception {
        login(4);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        RecyclerView list = page(activity, RecommendFragment.class).getView().findViewById(R.id.refresh_recyclerview);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 1));
        // The first feed's forward count is read from the server before the sheet opens, as the
        // base for both checks.
        int shares = ((List<RecommendBean>) call(cb -> LetukooApi.fetchRecommendFeeds(1, cb))).get(0).getForwardCount();
        // Opening the share sheet by itself must count the share. While the sheet is still
        // showing, the row text and the server count must both become shares + 1; for example, 3
        // before gives "4" in the row and 4 on the server.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recommend_item_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String shown = String.valueOf(shares + 1);
        assertTrue(waitFor(() -> shown.equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.recommend_item_share)).getText().toString())));
        assertEquals(shares + 1, ((List<RecommendBean>) call(cb -> LetukooApi.fetchRecommendFeeds(1, cb))).get(0).getForwardCount());
        dialog.findViewById(R.id.share_url_cancel).performClick();
        // The close is awaited here, while the other cancel test checks it without waiting.
        assertTrue(waitFor(() -> !dialog.isShowing()));
    }

    @Test
    public void commentSheetOfAnotherFeedShowsOnlyThatFeedsComments() throws Exception {
        login(3);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        RecyclerView list = page(activity, RecommendFragment.class).getView().findViewById(R.id.refresh_recyclerview);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 2));
        List<RecommendBean> feeds = (List<RecommendBean>) call(cb -> LetukooApi.fetchRecommendFeeds(1, cb));
        // A comment is posted on the first feed, so its comment list differs from the second
        // feed's and a sheet showing the wrong feed would be noticed.
        HashMap<String, Object> comment = new HashMap<>();
        comment.put("content", "第一条的评论");
        call(cb -> LetukooApi.postComment(feeds.get(0).getFeedId(), comment, cb));
        // Page 1 of the second feed's comments, read from the server, gives the expected size.
        int second = ((List<?>) call(cb -> LetukooApi.fetchComments(1, feeds.get(1).getFeedId(), cb))).size();
        // A tall layout gives rows 0 and 1 both view holders; without it
        // findViewHolderForAdapterPosition(1) could return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // the first feed's comments are asked for, then (before they arrive) the second feed's
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recommend_item_comment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The first sheet is dismissed at once, and the same Dialog object is read below. The
        // second click is expected to reuse it, and the first feed's late reply must not overwrite
        // the second feed's comments.
        sheet.dismiss();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recommend_item_comment).performClick();
        settle();
        // the second feed's comments and the footer
        assertEquals(second + 1, ((RecyclerView) sheet.findViewById(R.id.dialog_show_comment_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void shareSheetCancelClosesAtOnce() throws Exception {
        login(3);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        RecyclerView list = page(activity, RecommendFragment.class).getView().findViewById(R.id.refresh_recyclerview);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 1));
        // Image files under AppConstants.IMAGE_PATH are deleted first, so the share sheet has
        // nothing cached on disk. listFiles gives null when the folder is missing, hence the empty
        // array.
        File[] cached = new File(AppConstants.IMAGE_PATH).listFiles();
        for (File f : cached == null ? new File[0] : cached) f.delete();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recommend_item_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_url_cancel).performClick();
        // This is checked right after the click, with no waitFor, so the cancel must close the
        // sheet synchronously even with no cached image.
        assertFalse(dialog.isShowing());
        settle(); // the main screen's other replies land in this test
    }
}
