package com.priratec.letukoo.home;

import com.priratec.letukoo.AppTestBase;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.home.LoveActivity;
import com.priratec.letukoo.activity.home.MemberDetailActivity;
import com.priratec.letukoo.activity.home.ModelAlbumDescActivity;
import com.priratec.letukoo.activity.home.ModelPhotoWallActivity;
import com.priratec.letukoo.api.LetukooApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest extends AppTestBase {

    @Test
    public void albumDetailShowsCommentsAndPostsOne() throws Exception {
        login("13800000001", "letukoo1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelAlbumDescActivity.class).putExtra("feedId", 3L);
        ModelAlbumDescActivity activity = Robolectric.buildActivity(ModelAlbumDescActivity.class, intent).setup().get();
        RecyclerView comments = activity.findViewById(R.id.album_desc_comment_recyclerview);
        assertTrue(waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() > 0));

        EditText input = activity.findViewById(R.id.album_desc_comment_input);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(waitFor(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast())));
        input.setText("橘猫太治愈了");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast())));

        AtomicReference<Object> stored = new AtomicReference<>();
        LetukooApi.fetchComments(1, 3, (success, url, data) -> stored.set(data));
        assertTrue(waitFor(() -> stored.get() != null));
        assertTrue(new Gson().toJson(stored.get()).contains("橘猫太治愈了"));
    }

    @Test
    public void photoWallShowsImagesCollectsAndCommentsInDialog() throws Exception {
        login("13800000002", "letukoo2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelPhotoWallActivity.class).putExtra("feedId", 1L);
        ModelPhotoWallActivity activity = Robolectric.buildActivity(ModelPhotoWallActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.photo_wall_viewpager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));

        activity.findViewById(R.id.photo_wall_collection).performClick();
        assertTrue(waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast())));

        activity.findViewById(R.id.photo_wall_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_show_comment_input)).setText("灯火真美");
        dialog.findViewById(R.id.dialog_show_comment_send).performClick();
        assertTrue(waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast())));
        AtomicReference<Object> stored = new AtomicReference<>();
        LetukooApi.fetchComments(1, 1, (success, url, data) -> stored.set(data));
        assertTrue(waitFor(() -> stored.get() != null));
        assertTrue(new Gson().toJson(stored.get()).contains("灯火真美"));
    }

    @Test
    public void likersAndAuthorProfileAreShown() throws Exception {
        login("13800000001", "letukoo1");
        Intent love = new Intent(RuntimeEnvironment.getApplication(), LoveActivity.class).putExtra("feedId", 1L);
        RecyclerView likers = Robolectric.buildActivity(LoveActivity.class, love).setup().get()
                .findViewById(R.id.norefresh_recyclerview);
        assertTrue(waitFor(() -> likers.getAdapter() != null && likers.getAdapter().getItemCount() > 3));

        Intent member = new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class).putExtra("userId", 2L);
        MemberDetailActivity detail = Robolectric.buildActivity(MemberDetailActivity.class, member).setup().get();
        assertTrue(waitFor(() -> "山野行者".equals(((TextView) detail.findViewById(R.id.me_name)).getText().toString())));
    }
}
