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

import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.publish.PublishActivity;
import com.priratec.letukoo.activity.publish.ResSelectActivity;
import com.priratec.letukoo.bean.PublishResBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResSelectTest extends AppTestBase {

    /** The device's media store holding one photo. */
    public static class Media extends ContentProvider {
        static File photo;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) return c;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                String col = projection[i];
                row[i] = col.equals(MediaStore.Images.Media.DATA) ? photo.getPath()
                        : col.equals(MediaStore.Images.Media.MIME_TYPE) ? "image/png"
                        : col.equals(MediaStore.Images.Media.DISPLAY_NAME) ? photo.getName() : 1;
            }
            c.addRow(row);
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedPhotoGoesToPublish() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        Media.photo = new File(dir, "p1.png");
        Media.photo.createNewFile();
        Robolectric.setupContentProvider(Media.class, "media");

        ResSelectActivity a = Robolectric.buildActivity(ResSelectActivity.class).setup().get();
        RecyclerView photos = a.findViewById(R.id.publish_res_photo_recyclerview);
        assertTrue(waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1));
        photos.measure(1080, 1920);
        photos.layout(0, 0, 1080, 1920);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        a.getRightText().performClick();

        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<PublishResBean> list = next.getParcelableArrayListExtra("list");
        assertEquals(Media.photo.getPath(), list.get(0).getPath());
    }
}
