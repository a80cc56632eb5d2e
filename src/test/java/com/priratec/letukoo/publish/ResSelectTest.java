/*
 * Backs the media picker with a fake content provider under the "media" authority, then checks
 * that picked photos and videos reach the publish page. Media answers queries from static lists.
 * fillMediaStore resets these before each test, and the tests swap them before calling
 * notifyChange so the picker's reload sees the new rows. item forces a layout pass so that a view
 * holder exists at the wanted position before it is clicked.
 */
package com.priratec.letukoo.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.publish.PublishActivity;
import com.priratec.letukoo.activity.publish.ResSelectActivity;
import com.priratec.letukoo.activity.publish.ResVideoFragment;
import com.priratec.letukoo.bean.PublishResBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResSelectTest extends AppTestBase {

    /** The device's media store: photos in two folders, and videos with their thumbnail. */
    public static class Media extends ContentProvider {
        static List<File> photos, videos;
        static File video, frame;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // Rows are chosen by URI. Images give the photos, videos give the videos, and video
            // thumbnails give the single frame. Any other URI gives no rows.
            List<File> files = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? photos
                    : uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? videos
                    : uri.equals(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI) ? Arrays.asList(frame) : Arrays.asList();
            for (File f : files) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    String col = projection[i];
                    // Each column is filled by name. DATA gets the path, MIME_TYPE is "image/png"
                    // even for videos, and DISPLAY_NAME is the file name. Every other column gets
                    // 1000, so a projection of DATA and _ID for p1 yields the p1 path and 1000.
                    row[i] = col.equals(MediaStore.MediaColumns.DATA) ? f.getPath()
                            : col.equals(MediaStore.MediaColumns.MIME_TYPE) ? "image/png"
                            : col.equals(MediaStore.MediaColumns.DISPLAY_NAME) ? f.getName() : 1000;
                }
                c.addRow(row);
            }
            // Tying the cursor to the queried URI makes a later notifyChange on that URI reach the
            // observers registered on it, which lets the picker reload.
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }

        /**
         * Type lookups and writes are not supported. They return null or 0 and change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void fillMediaStore() throws Exception {
        File root = RuntimeEnvironment.getApplication().getFilesDir();
        // There are three photos, two in DCIM and one in Camera, so the folder list can show each
        // folder separately.
        Media.photos = Arrays.asList(new File(root, "DCIM/p1.png"), new File(root, "DCIM/p2.png"),
                new File(root, "Camera/p3.png"));
        Media.video = new File(root, "Movies/v1.mp4");
        Media.frame = new File(root, "Movies/v1.png");
        Media.videos = Arrays.asList(Media.video);
        // Every listed path is created as an empty file so that each path exists on disk.
        for (File f : new File[]{Media.photos.get(0), Media.photos.get(1), Media.photos.get(2), Media.video, Media.frame}) {
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        // MediaStore URIs use the "media" authority, so registering under it routes their queries
        // to Media.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    private static View item(RecyclerView list, int position) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition finds only positions that have been laid out, so
        // measuring and laying out the list first keeps it from returning null here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void photosPickedInAFolderGoToPublish() throws Exception {
        ResSelectActivity a = Robolectric.buildActivity(ResSelectActivity.class).setup().get();
        RecyclerView photos = a.findViewById(R.id.publish_res_photo_recyclerview);
        assertTrue(waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 3));
        // a photo taken while the picker is open shows once, and the others stay single
        File p4 = new File(Media.photos.get(2).getParentFile(), "p4.png");
        p4.createNewFile();
        // p4 is added to Camera, the same folder as p3, and replaces the list before the change
        // notice.
        Media.photos = Arrays.asList(Media.photos.get(0), Media.photos.get(1), Media.photos.get(2), p4);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // The wait ends at four or more items and the exact check follows, so a repeated row fails
        // the test instead of waiting out the timeout.
        assertTrue(waitFor(() -> photos.getAdapter().getItemCount() >= 4));
        assertEquals(4, photos.getAdapter().getItemCount());

        a.getTitleText().performClick();
        // The folder chooser opens as a popup whose content view is the folder list.
        RecyclerView folders = (RecyclerView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1 is the DCIM folder. Choosing it renames the title and narrows the list to p1
        // and p2.
        item(folders, 1).performClick();
        assertEquals("DCIM", a.getTitleText().getText().toString());
        assertEquals(2, photos.getAdapter().getItemCount());
        item(photos, 0).performClick();
        item(photos, 1).performClick();
        a.getRightText().performClick();

        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<PublishResBean> list = next.getParcelableArrayListExtra("list");
        assertEquals(2, list.size());
        // Picking positions 0 then 1 keeps that order, so the second entry is p2.
        assertEquals(Media.photos.get(1).getPath(), list.get(1).getPath());
    }

    @Test
    public void videoPickedInVideoTabGoesToPublish() throws Exception {
        ResSelectActivity a = Robolectric.buildActivity(ResSelectActivity.class).setup().get();
        a.findViewById(R.id.res_select_video).performClick();
        // After the video tab is tapped, the fragment at index 1 is the video page. It reuses the
        // photo list's view id.
        RecyclerView videos = ((ResVideoFragment) a.getSupportFragmentManager().getFragments().get(1)).getView()
                .findViewById(R.id.publish_res_photo_recyclerview);
        assertTrue(waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1));
        // a video recorded while the picker is open shows once; the folders stay 全部 and Movies
        File v2 = new File(Media.video.getParentFile(), "v2.mp4");
        v2.createNewFile();
        // v2 goes first, so in the full list v1 sits at position 1.
        Media.videos = Arrays.asList(v2, Media.video);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        assertTrue(waitFor(() -> videos.getAdapter().getItemCount() >= 2));
        assertEquals(2, videos.getAdapter().getItemCount());
        a.getTitleText().performClick();
        RecyclerView folders = (RecyclerView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Both videos are in Movies, so the chooser holds the all-items entry at position 0 and
        // Movies.
        assertEquals(2, folders.getAdapter().getItemCount());
        item(folders, 0).performClick();
        // Picking a folder reloads the list, so the test waits again before counting.
        assertTrue(waitFor(() -> videos.getAdapter().getItemCount() >= 2));
        assertEquals(2, videos.getAdapter().getItemCount());
        item(videos, 1).performClick();
        a.getRightText().performClick();

        ArrayList<PublishResBean> list = Shadows.shadowOf(a).getNextStartedActivity().getParcelableArrayListExtra("list");
        assertEquals(Media.video.getPath(), list.get(0).getPath());
        // The first frame comes from the thumbnail query, which always answers with the single
        // frame file.
        assertEquals(Media.frame.getPath(), list.get(0).getVideoFirstFrame());
    }
}
