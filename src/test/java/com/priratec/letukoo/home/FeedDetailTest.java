/*
 * Tests the feed detail screens against the test server: album detail comments, replies and likes,
 * the photo wall with its comment dialog and "more" sheet, the likers list and a member profile.
 * Each test logs in, opens a screen by feedId or another extra, and waits for the data to bind. It
 * then acts through clicks or editor actions and checks toasts, started activities or services,
 * files in AppConstants.IMAGE_PATH, or a later API read. Other tests cover wallpaper download
 * cleanup and checks that pager pages and adapter rows keep their images and widths after
 * rebinding.
 */
package com.priratec.letukoo.home;

import com.priratec.letukoo.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.home.LoveActivity;
import com.priratec.letukoo.activity.home.MemberDetailActivity;
import com.priratec.letukoo.activity.home.ModelAlbumDescActivity;
import com.priratec.letukoo.activity.home.ModelPhotoWallActivity;
import com.priratec.letukoo.activity.home.SetWallpaperActivity;
import com.priratec.letukoo.activity.home.VipDownloadActivity;
import com.priratec.letukoo.activity.me.vip.Vip2Activity;
import com.priratec.letukoo.bean.CommentBean;
import com.priratec.letukoo.bean.ImgBean;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.services.DownloadImgsService;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.api.LetukooApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest extends AppTestBase {

    @Test
    public void albumDetailShowsCommentsAndPostsOne() throws Exception {
        // Logs in by phone and password instead of by user number.
        login("13800000001", "letukoo1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelAlbumDescActivity.class).putExtra("feedId", 3L);
        ModelAlbumDescActivity activity = Robolectric.buildActivity(ModelAlbumDescActivity.class, intent).setup().get();
        RecyclerView comments = activity.findViewById(R.id.album_desc_comment_recyclerview);
        assertTrue(waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() > 0));

        EditText input = activity.findViewById(R.id.album_desc_comment_input);
        // Sending while the input is empty is expected to show the prompt toast and post nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(waitFor(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast())));
        input.setText("橘猫太治愈了");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast())));

        AtomicReference<Object> stored = new AtomicReference<>();
        // Reads the comments of feed 3, the feed opened above, through a raw callback; the payload
        // is stored whatever its type.
        LetukooApi.fetchComments(1, 3, (success, url, data) -> stored.set(data));
        assertTrue(waitFor(() -> stored.get() != null));
        // Gson serializes the payload, so the new text can be found without knowing its bean type.
        assertTrue(new Gson().toJson(stored.get()).contains("橘猫太治愈了"));
    }

    @Test
    public void albumDetailRepliesToAndLikesAComment() throws Exception {
        // A fresh user, so the comment's like count going to 1 can only come from this tap.
        loginNewUser("13900000094");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelAlbumDescActivity.class).putExtra("feedId", 1L);
        ModelAlbumDescActivity activity = Robolectric.buildActivity(ModelAlbumDescActivity.class, intent).setup().get();
        RecyclerView comments = activity.findViewById(R.id.album_desc_comment_recyclerview);
        assertTrue(waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() > 1));
        View row = comments.findViewHolderForAdapterPosition(0).itemView;
        String commenter = ((TextView) row.findViewById(R.id.comment_item_name)).getText().toString();
        row.findViewById(R.id.comment_item_praise).performClick();
        // The praise label must show the new count, 1, taken from the reply.
        assertTrue(waitFor(() -> "1".equals(((TextView) comments.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.comment_item_praise)).getText().toString())));

        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_item_reply).performClick();
        EditText input = activity.findViewById(R.id.album_desc_comment_input);
        // Tapping reply makes the input's hint name the commenter, which shows the next send is a
        // reply rather than a new comment.
        assertEquals("回复 " + commenter, input.getHint().toString());
        input.setText("同问，求参数");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The reply is expected inside the same comment row, not as a new top-level comment.
        assertTrue(waitFor(() -> text(comments.findViewHolderForAdapterPosition(0).itemView, "同问，求参数") != null));

        CommentBean stored = ((List<CommentBean>) call(cb -> LetukooApi.fetchComments(1, 1, cb))).get(0);
        assertEquals(1, stored.getLikeCount());
        assertEquals("同问，求参数", stored.getReplyList().get(0).getContent());
        // The stored reply must name the commenter it answered.
        assertEquals(commenter, stored.getReplyList().get(0).getReplyNickName());
    }

    @Test
    public void photoWallShowsImagesCollectsAndCommentsInDialog() throws Exception {
        login("13800000002", "letukoo2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelPhotoWallActivity.class).putExtra("feedId", 1L);
        ModelPhotoWallActivity activity = Robolectric.buildActivity(ModelPhotoWallActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.photo_wall_viewpager);
        // Feed 1 has three images, one per pager page.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));

        activity.findViewById(R.id.photo_wall_collection).performClick();
        assertTrue(waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast())));

        activity.findViewById(R.id.photo_wall_comment).performClick();
        // The comment button opens a dialog rather than an inline input.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_show_comment_input)).setText("灯火真美");
        dialog.findViewById(R.id.dialog_show_comment_send).performClick();
        assertTrue(waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast())));
        AtomicReference<Object> stored = new AtomicReference<>();
        LetukooApi.fetchComments(1, 1, (success, url, data) -> stored.set(data));
        assertTrue(waitFor(() -> stored.get() != null));
        assertTrue(new Gson().toJson(stored.get()).contains("灯火真美"));

        // the author's works, three a row: one opens its photo wall
        RecyclerView opus = activity.findViewById(R.id.photo_wall_second_opus);
        // Idling lets the RecyclerView lay out its children before their positions are read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(opus.getChildAt(1).getLeft() > 0);
        opus.getChildAt(1).performClick();
        // Tapping one of the author's works opens another photo wall.
        assertEquals(ModelPhotoWallActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likersAndAuthorProfileAreShown() throws Exception {
        login("13800000001", "letukoo1");
        Intent love = new Intent(RuntimeEnvironment.getApplication(), LoveActivity.class).putExtra("feedId", 1L);
        RecyclerView likers = Robolectric.buildActivity(LoveActivity.class, love).setup().get()
                .findViewById(R.id.norefresh_recyclerview);
        // Feed 1 is expected to have more than three likers in the seed data.
        assertTrue(waitFor(() -> likers.getAdapter() != null && likers.getAdapter().getItemCount() > 3));

        Intent member = new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class).putExtra("userId", 2L);
        MemberDetailActivity detail = Robolectric.buildActivity(MemberDetailActivity.class, member).setup().get();
        // The profile name shows that user 2's profile has been loaded and bound.
        assertTrue(waitFor(() -> "山野行者".equals(((TextView) detail.findViewById(R.id.me_name)).getText().toString())));
    }

    /**
     * Opens feed 1's photo wall, waits for its three pages and taps "more". The sheet is then the
     * latest dialog, and the caller must already be logged in.
     */
    private static ModelPhotoWallActivity openMoreOnPhotoWall() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelPhotoWallActivity.class).putExtra("feedId", 1L);
        ModelPhotoWallActivity activity = Robolectric.buildActivity(ModelPhotoWallActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.photo_wall_viewpager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        activity.findViewById(R.id.photo_wall_more).performClick();
        return activity;
    }

    @Test
    public void moreSheetSetsPhotoAsWallpaper() throws Exception {
        login(4);
        ModelPhotoWallActivity wall = openMoreOnPhotoWall();
        // The wallpaper option starts SetWallpaperActivity with the photo's URL in img_url.
        ShadowDialog.getLatestDialog().findViewById(R.id.more_wallpaper).performClick();
        Intent next = Shadows.shadowOf(wall).getNextStartedActivity();
        SetWallpaperActivity activity = Robolectric.buildActivity(SetWallpaperActivity.class, next).setup().get();
        String url = next.getStringExtra("img_url");
        // The local copy is named after the URL's last path segment; for example,
        // .../files/seed/a.png is kept as IMAGE_PATH + a.png.
        File file = new File(AppConstants.IMAGE_PATH + url.substring(url.lastIndexOf("/") + 1));
        assertTrue(waitFor(() -> file.length() > 0));
        settle();
        activity.findViewById(R.id.set_wallpaper_do).performClick();
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        // The shadow WallpaperManager must hold a system wallpaper bitmap after the tap.
        assertNotNull(Shadows.shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as a device does: an empty one gives no bitmap
    public void wallpaperDownloadThatFailedOrWasCutIsNotKept() throws Exception {
        login(4);
        // a picture the server doesn't have: the download fails
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetWallpaperActivity.class)
                .putExtra("img_url", server.baseUrl() + "/files/seed/gone.png");
        File file = new File(AppConstants.IMAGE_PATH + "gone.png");
        Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup();
        // A failed download must leave no file behind.
        assertTrue(waitFor(() -> !file.exists()));
        settle();
        // a download cut off when the app was closed left an empty file behind
        assertTrue(file.createNewFile());
        Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup();
        // No wait is needed here: setup alone must delete the empty file.
        assertFalse(file.exists());
    }

    /**
     * Gets the page's fragment through the adapter's instantiateItem and returns its photo view.
     */
    private static ImageView photo(ViewPager pager, int page) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView().findViewById(R.id.image_pager_photoview);
    }

    @Test
    public void swipingOnPhotoWallKeepsTheNeighbourPhoto() throws Exception {
        login(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelPhotoWallActivity.class).putExtra("feedId", 1L);
        ModelPhotoWallActivity activity = Robolectric.buildActivity(ModelPhotoWallActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.photo_wall_viewpager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        // the user swipes to the third photo and back to the first
        for (int page : new int[]{1, 2, 1}) {
            pager.setCurrentItem(page);
            assertTrue(waitFor(() -> photo(pager, 1).getDrawable() instanceof BitmapDrawable));
        }
        pager.setCurrentItem(0);
        settle();
        assertTrue(photo(pager, 1).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void moreSheetDownloadsImagesForVipOnly() throws Exception {
        loginNewUser("13900000093");
        // the Me tab copies the account (VIP or not) into MyInfoBean, which the sheet reads
        UserBean user = (UserBean) call(LetukooApi::fetchMineInfo);
        AppHelper.copyUserToMyInfo(MyInfoBean.getInstance(), user);
        ModelPhotoWallActivity wall = openMoreOnPhotoWall();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_download).performClick();
        assertEquals(Vip2Activity.class.getName(), Shadows.shadowOf(wall).getNextStartedActivity().getComponent().getClassName());

        // Orders a monthly VIP plan; the server then marks that user's latest order as paid.
        call(cb -> LetukooApi.chargeVip("MONTH", cb));
        assertTrue(server.markOrderPaid(server.lastOrderNo(user.getUserId())));
        // MyInfoBean must be refreshed, because the sheet reads VIP status from it rather than
        // from the server.
        AppHelper.copyUserToMyInfo(MyInfoBean.getInstance(), (UserBean) call(LetukooApi::fetchMineInfo));
        wall = openMoreOnPhotoWall();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_download).performClick();
        Intent next = Shadows.shadowOf(wall).getNextStartedActivity();
        VipDownloadActivity download = Robolectric.buildActivity(VipDownloadActivity.class, next).setup().get();
        // two pictures a row; one is picked by tapping it
        RecyclerView grid = download.findViewById(R.id.vip_download_recyclerview);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(grid.getChildAt(1).getLeft() > 0);
        // Tapping one picture selects it, and the commit label counts the selection (1 here).
        grid.getChildAt(1).performClick();
        assertEquals("下载(1张)", ((TextView) download.findViewById(R.id.vip_download_commit)).getText().toString());
        // The title bar's right action, followed by commit, is expected to start the download
        // service with all three images of feed 1.
        download.getRightText().performClick();
        download.findViewById(R.id.vip_download_commit).performClick();
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ArrayList<ImgBean> images = service.getParcelableArrayListExtra("downloads");
        assertEquals(3, images.size());
        // Starts the service with the intent the screen built, using flags 0 and start id 1.
        DownloadImgsService started = Robolectric.buildService(DownloadImgsService.class, service).create().startCommand(0, 1).get();
        // The service must stop itself once the downloads finish.
        assertTrue(waitFor(() -> Shadows.shadowOf(started).isStoppedBySelf()));
        for (ImgBean img : images) {
            String src = img.getDownloadSrc();
            // Each picture is saved under the last path segment of its download URL and must not
            // be empty.
            assertTrue(new File(AppConstants.IMAGE_PATH + src.substring(src.lastIndexOf("/") + 1)).length() > 0);
        }
    }

    @Test
    public void albumPairRowKeepsItsWidthWhenBoundAgain() throws Exception {
        login(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelAlbumDescActivity.class).putExtra("feedId", 1L);
        ModelAlbumDescActivity activity = Robolectric.buildActivity(ModelAlbumDescActivity.class, intent).setup().get();
        RecyclerView album = activity.findViewById(R.id.album_desc_img_recyclerview);
        assertTrue(waitFor(() -> album.getAdapter() != null && album.getAdapter().getItemCount() > 1));
        // Zero specs are UNSPECIFIED; the fixed layout then gives the list a phone-like width, so
        // its rows are laid out and holders exist.
        album.measure(0, 0);
        album.layout(0, 0, 1080, 5000);
        // feed 1 has three images: the first row shows two; scrolling binds its row again
        RecyclerView.ViewHolder pair = album.findViewHolderForAdapterPosition(0);
        View image = pair.itemView.findViewById(R.id.album_desc_item_img1);
        int width = image.getLayoutParams().width;
        // Binds the same holder at position 0 again, as scrolling back would; the image width set
        // on the first bind must not change.
        album.getAdapter().bindViewHolder(pair, 0);
        assertEquals(width, image.getLayoutParams().width);
    }
}
