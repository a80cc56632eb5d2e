package com.priratec.letukoo.home;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.home.ModelAlbumDescActivity;
import com.priratec.letukoo.api.LetukooApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest extends HomeLogin {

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
}
