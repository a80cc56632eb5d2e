package com.priratec.letukoo.home;

import com.priratec.letukoo.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.home.AttentionFragment;
import com.priratec.letukoo.activity.home.RecommendFragment;
import com.priratec.letukoo.api.LetukooApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.priratec.letukoo.bean.RecommendBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.fragment.app.Fragment;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends AppTestBase {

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
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));

        RecyclerView list = page(activity, RecommendFragment.class).getView().findViewById(R.id.refresh_recyclerview);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 1));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recommend_item_attention).performClick();
        assertTrue(waitFor(() -> "已关注!".equals(ShadowToast.getTextOfLatestToast())));
        RecyclerView following = attention.findViewById(R.id.home_attention_recyclerview);
        assertTrue(waitFor(() -> empty.getVisibility() == View.GONE && following.getAdapter().getItemCount() > 0));
    }

    @Test
    public void recommendFeedShowsSeededFeedsAndLikeReachesServer() throws Exception {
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
        boolean liked = "点赞成功!".equals(ShadowToast.getTextOfLatestToast());
        AtomicReference<List<RecommendBean>> feeds = new AtomicReference<>();
        LetukooApi.fetchRecommendFeeds(1, (success, url, data) -> feeds.set((List<RecommendBean>) data));
        assertTrue(waitFor(() -> feeds.get() != null));
        assertEquals(liked, feeds.get().get(0).isHasLikeFeed());
    }
}
