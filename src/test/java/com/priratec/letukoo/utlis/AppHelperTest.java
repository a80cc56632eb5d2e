/*
 * Exercises AppHelper's building of media URLs from the AppConstants.imgUrlConfig static, its
 * routing after login, and TimeFormatter's duration strings.
 */
package com.priratec.letukoo.utlis;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.activity.login.LeadActivity;
import com.priratec.letukoo.bean.ImgStyleBean;
import com.priratec.letukoo.bean.ImgUrlBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.res.util.TimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest extends AppTestBase {

    @Test
    public void imageKeysBecomeUrlsOnTheConfiguredHosts() {
        ImgUrlBean config = new ImgUrlBean();
        config.setImageSvr("http://img.host/files/");
        config.setVideoSvr("http://video.host/files/");
        config.setStyleSpliter("-");
        ImgStyleBean styles = new ImgStyleBean();
        styles.setThumbnail("thumb");
        styles.setDetail("detail");
        config.setImgStyleList(styles);
        // This is a shared static, so the config set here applies to every AppHelper call that
        // follows.
        AppConstants.imgUrlConfig = config;

        assertEquals("http://img.host/files/a.png", AppHelper.getImageUrl("a.png"));
        assertEquals("http://img.host/files/a.png-thumb", AppHelper.getThumbnailUrl("a.png"));
        assertEquals("http://img.host/files/a.png-detail", AppHelper.getDetailImageUrl("a.png"));
        // Video keys use the video host and get no style suffix.
        assertEquals("http://video.host/files/v.jpg", AppHelper.getVideoUrl("v.jpg"));
        // A key that is already a full URL comes back unchanged, without a host prefix or style
        // suffix.
        assertEquals("http://other/x.png", AppHelper.getThumbnailUrl("http://other/x.png"));
    }

    @Test
    public void loginHandsNewUsersToTagChoiceAndOthersToTheMainScreen() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        // true routes to LeadActivity and false routes to Main2Activity.
        AppHelper.handleLoginSuccess(true, first);
        assertEquals(LeadActivity.class.getName(), Shadows.shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.handleLoginSuccess(false, again);
        assertEquals(Main2Activity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void durationsShowAsMinutesOrHours() {
        // formatTime takes milliseconds as a string, so 61000 ms is 61 s and shows as "01:01".
        // formatDuration takes seconds, so 3725 is 1 h 2 min 5 s. Text that is not a number gives
        // "00:00".
        assertEquals("01:01", TimeFormatter.formatTime("61000"));
        assertEquals("1:02:05", TimeFormatter.formatDuration(3725));
        assertEquals("00:00", TimeFormatter.formatTime("not a number"));
    }
}
