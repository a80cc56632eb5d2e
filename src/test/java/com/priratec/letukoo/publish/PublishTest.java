package com.priratec.letukoo.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.publish.PublishActivity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.PublishResBean;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.services.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PublishTest extends AppTestBase {

    @Test
    public void publishedPhotoIsUploadedAndAppearsInFollowingFeed() throws Exception {
        login("13800000002", "letukoo2");
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.buildActivity(Main2Activity.class).setup();
        settle();

        PublishResBean res = new PublishResBean();
        res.setPath(photo.getPath());
        ArrayList<PublishResBean> list = new ArrayList<>();
        list.add(res);
        PublishActivity a = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putParcelableArrayListExtra("list", list)).setup().get();
        settle();
        ((EditText) a.findViewById(R.id.publish_content)).setText("测试发布的照片");
        a.getRightText().performClick();
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(UploadService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1);
        AtomicReference<String> feed = new AtomicReference<>("");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), waitFor(() -> {
            if (feed.get() != null) {
                if (feed.get().contains("测试发布的照片")) return true;
                feed.set(null);
                LetukooApi.fetchFollowingFeeds(1, (success, message, data) -> {
                    StringBuilder contents = new StringBuilder();
                    for (Object f : (List<?>) data) contents.append(((RecommendBean) f).getFeedDesc()).append('\n');
                    feed.set(contents.toString());
                });
            }
            return false;
        }));
    }

    @Test
    public void publishWithoutMediaAsksForFiles() throws Exception {
        login("13800000002", "letukoo2");
        PublishActivity a = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putParcelableArrayListExtra("list", new ArrayList<PublishResBean>())).setup().get();
        a.getRightText().performClick();
        assertEquals("请选择资源文件", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
