/*
 * Exercises the Me settings screens against the test server: nickname, address, sex and signature,
 * avatar, showcase cover, collections, push and wallpaper switches, feedback and static pages.
 * Each test acts through the screens, then reads the stored value back from the server with
 * mine(), call or LetukooApi. Screens started for a result are built from the captured intent, and
 * their results are handed back by hand, innermost first. Tests that change the shared account set
 * it back afterwards, since other tests read the same account. Gallery and crop apps are played by
 * writing small JPEG files into the cache directory.
 */
package com.priratec.letukoo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.me.magnumopus.MagnumOpusActivity;
import com.priratec.letukoo.activity.me.mycollect.CollectActivity;
import com.priratec.letukoo.activity.me.opinion.OpinionActivity;
import com.priratec.letukoo.activity.me.PersonalSettingsActivity;
import com.priratec.letukoo.activity.me.personinfo.PersonalInfoActivity;
import com.priratec.letukoo.activity.me.personinfo.ProfileActivity;
import com.priratec.letukoo.activity.me.personinfo.SexActivity;
import com.priratec.letukoo.activity.me.personinfo.citypick.AreaActivity;
import com.priratec.letukoo.activity.me.personinfo.citypick.CityActivity;
import com.priratec.letukoo.activity.me.vip.Vip2Activity;
import com.priratec.letukoo.activity.me.wallpaper.WallPaperActivity;
import com.priratec.letukoo.activity.me.personinfo.UserNameActivity;
import com.priratec.letukoo.activity.me.pushset.PushSettingActivity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.bean.ConfigInfoBean;
import com.priratec.letukoo.bean.CityInfoBean;
import com.priratec.letukoo.utlis.AppConstants;

import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest extends MeTestBase {

    /**
     * Fetches the account from the server and returns what the callback delivered; the array lets
     * the lambda store it.
     */
    private static UserBean mine() throws Exception {
        final Object[] user = new Object[1];
        LetukooApi.fetchMineInfo((ok, url, u) -> user[0] = u);
        waitFor(() -> user[0] != null);
        return (UserBean) user[0];
    }

    /** Lays a list out and clicks the row whose view rowTextId shows text. */
    private static View clickRow(RecyclerView list, int rowTextId, String text) {
        // Laid out first, because rows exist only after layout.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(rowTextId);
            if (t != null && text.equals(t.getText().toString())) {
                // The click goes to the matching TextView itself, not to its row, and that view is
                // returned.
                t.performClick();
                return t;
            }
        }
        // Reaching here means no laid-out row showed the text; the message names it.
        throw new AssertionError("no row " + text);
    }


    @Test
    public void nicknameChangeReachesServer() throws Exception {
        // Clicking the right title text saves the name, and the screen finishing marks the save as
        // done.
        UserNameActivity a = Robolectric.buildActivity(UserNameActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edtUserName)).setText("夜景猎人");
        a.getRightText().performClick();
        assertTrue(waitFor(a::isFinishing));
        // The new name is read back from the server, not from the screen.
        assertEquals("夜景猎人", mine().getNickName());
        // Puts the nickname back to the one the Me tab tests wait for.
        HashMap<String, Object> back = new HashMap<>();
        back.put("nickName", "林小影");
        LetukooApi.updateUserInfo(back, (ok, url, d) -> { });
        // settle lets the restore finish before the next test.
        settle();
    }

    @Test
    public void addressPickedProvinceCityAreaIsSaved() throws Exception {
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.layAddress).performClick();
        // The address row starts the province picker for a result; each picker in turn starts the
        // next one for a result.
        ShadowActivity.IntentForResult toProvince = shadowOf(info).getNextStartedActivityForResult();
        Activity province = Robolectric.buildActivity(
                com.priratec.letukoo.activity.me.personinfo.citypick.ProvinceActivity.class, toProvince.intent).setup().get();
        // Each pick is a click on a row's name view, found by its text.
        clickRow(province.findViewById(R.id.province_recyclerview), R.id.default_item_city_name_tv, "浙江省");
        ShadowActivity.IntentForResult toCity = shadowOf(province).getNextStartedActivityForResult();
        Activity city = Robolectric.buildActivity(
                com.priratec.letukoo.activity.me.personinfo.citypick.CityActivity.class, toCity.intent).setup().get();
        clickRow(city.findViewById(R.id.city_recyclerview), R.id.default_item_city_name_tv, "杭州市");
        ShadowActivity.IntentForResult toArea = shadowOf(city).getNextStartedActivityForResult();
        Activity area = Robolectric.buildActivity(
                com.priratec.letukoo.activity.me.personinfo.citypick.AreaActivity.class, toArea.intent).setup().get();
        clickRow(area.findViewById(R.id.area_recyclerview), R.id.default_item_city_name_tv, "西湖区");

        // Results travel back innermost first: area to city, city to province, province to the
        // info screen, as they would when each screen closes.
        shadowOf(city).receiveResult(toArea.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        shadowOf(province).receiveResult(toCity.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        shadowOf(info).receiveResult(toProvince.intent, shadowOf(province).getResultCode(), shadowOf(province).getResultIntent());
        // The three names are joined with " - " in the order province, city, area.
        assertEquals("浙江省 - 杭州市 - 西湖区", ((TextView) info.findViewById(R.id.txtAddressValue)).getText().toString());
        // settle lets the save reach the server before it is read back.
        settle();
        assertEquals("浙江省 - 杭州市 - 西湖区", mine().getAddress());
    }

    @Test
    public void collectedFeedIsListedAndRemoved() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("feedIds", "2");
        final boolean[] done = new boolean[1];
        // done[0] records the callback's ok flag, so the wait fails unless the server accepted the
        // collection of feed 2.
        LetukooApi.collectFeed(params, 2, (ok, url, d) -> done[0] = ok);
        assertTrue(waitFor(() -> done[0]));

        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView list = collect.findViewById(R.id.collect_recyclerview);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2)); // one feed + footer
        // After the right title text is clicked, ticking the first row's check mark must make the
        // delete bar show.
        collect.getRightText().performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        list.getChildAt(0).findViewById(R.id.ivPhotoCheaked).performClick();
        View delete = collect.findViewById(R.id.collect_txtDel);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // settle lets the delete reply arrive.
        settle();

        // A fresh screen reloads from the server; only the footer is left, so the count is 1.
        CollectActivity again = Robolectric.buildActivity(CollectActivity.class).setup().get();
        settle();
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.collect_recyclerview)).getAdapter().getItemCount());
    }

    /** Picks a gallery image from the avatar dialog host opens, crops it; returns once the server's avatar changed. */
    private static void pickCropAndWaitForAvatar(Activity host) throws Exception {
        // String.valueOf turns a null avatar into "null", so the comparisons below never
        // dereference null.
        String before = String.valueOf(mine().getAvatar());
        // The avatar dialog opened by the caller's click is the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_select_gallery).performClick();
        ShadowActivity.IntentForResult pickReq = shadowOf(host).getNextStartedActivityForResult();
        File picked = new File(host.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 8 by 8 JPEG is a real image file the app can read.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(host).receiveResult(pickReq.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        // The crop request names its output file in EXTRA_OUTPUT; its parent directory may not
        // exist yet, hence mkdirs.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        Files.copy(picked.toPath(), cropped.toPath()); // what the crop screen writes
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Polls for up to 8 seconds, settling and fetching again, because the upload and the
        // profile update finish asynchronously.
        long end = System.currentTimeMillis() + 8000;
        String avatar = before;
        while (avatar.equals(before) && System.currentTimeMillis() < end) {
            settle();
            avatar = String.valueOf(mine().getAvatar());
        }
        // The new avatar must differ from the old one and lie under avatar_img/; the message shows
        // the value found.
        assertTrue(avatar, !avatar.equals(before) && avatar.contains("avatar_img/"));
    }

    @Test
    public void avatarChangedFromPersonalInfoAndFromMeTab() throws Exception {
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        settle();
        info.findViewById(R.id.layHeadShow).performClick();
        // The second run compares against the avatar the first run set, so both runs must produce
        // a change.
        pickCropAndWaitForAvatar(info);

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        settle();
        main.findViewById(R.id.me_head).performClick();
        pickCropAndWaitForAvatar(main);
    }

    @Test
    public void showcaseWorkPickedForCover() throws Exception {
        MagnumOpusActivity a = Robolectric.buildActivity(MagnumOpusActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.refresh_recyclerview);
        // Waits for the works to load, then lays the list out so its first row can be clicked.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        list.getChildAt(0).performClick();
        assertTrue(waitFor(a::isFinishing));
        // Picking ends the screen with RESULT_OK and the chosen work in the "bean" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().hasExtra("bean"));
        // The server must now hold a showcase feed for the account.
        assertTrue(!mine().getShowcaseFeed().isEmpty());
    }

    @Test
    public void pushSwitchIsStoredOnServer() throws Exception {
        PushSettingActivity a = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        // settle lets the current settings load before the switch state is read.
        settle();
        Switch like = a.findViewById(R.id.switchLike);
        // The expected value is the opposite of what the switch shows, so the test works whichever
        // way it starts.
        boolean wanted = !like.isChecked();
        like.performClick();
        settle();
        final ConfigInfoBean[] config = new ConfigInfoBean[1];
        LetukooApi.fetchConfigInfo((ok, url, c) -> config[0] = (ConfigInfoBean) c);
        assertTrue(waitFor(() -> config[0] != null));
        // The server's flag must match the new switch state.
        assertEquals(wanted, config[0].isNotifyLikeMyFeedMsg());
        // A second click sets the switch back for later runs.
        like.performClick();
        settle();
    }

    @Test
    public void wallpaperDownloadRuleIsStoredOnServer() throws Exception {
        PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_wallpaper).performClick();
        WallPaperActivity a = Robolectric.buildActivity(WallPaperActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        Switch follow = a.findViewById(R.id.switchGuanzhu);
        boolean wanted = !follow.isChecked();
        follow.performClick();
        settle();
        // call hands back the data its callback received, here the config, cast to read the flag.
        assertEquals(wanted, ((ConfigInfoBean) call(LetukooApi::fetchConfigInfo)).isDownloadNeedFollowMe());
        follow.performClick();
        settle();
    }

    /** Picks a photo from the gallery through the feedback page's "+" cell; returns the page's photo list. */
    private static RecyclerView pickFeedbackPhoto(OpinionActivity a, String name) throws Exception {
        RecyclerView photos = a.findViewById(R.id.question_recyclerview);
        photos.measure(0, 0);
        photos.layout(0, 0, 1080, 5000);
        photos.getChildAt(0).findViewById(R.id.item_tag).performClick(); // the "+" cell
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_select_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Each caller passes its own file name, so two tests do not write the same cache file.
        File picked = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picked file's Uri comes back as the gallery's result.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return photos;
    }

    @Test
    public void feedbackIsSubmittedButNotWithoutContent() throws Exception {
        OpinionActivity empty = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        // An empty form is refused: the failure toast must show and the screen must stay open.
        empty.findViewById(R.id.btnCommit).performClick();
        assertTrue(waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!empty.isFinishing());

        OpinionActivity a = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edtContent)).setText("希望增加夜间模式");
        ((EditText) a.findViewById(R.id.edtPhone)).setText("13800000001");
        RecyclerView photos = pickFeedbackPhoto(a, "feedback.jpg");
        // After one photo is picked the list holds two cells.
        assertEquals(2, photos.getAdapter().getItemCount());
        a.findViewById(R.id.btnCommit).performClick();
        assertTrue(waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        // A successful submit closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void sexAndProfileChangesReachServer() throws Exception {
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        settle();
        // The current sex is read from the server so the test can switch to the other one.
        boolean wasMale = info.getString(R.string.male).equals(mine().getSex());
        info.findViewById(R.id.laySex).performClick();
        SexActivity sex = Robolectric.buildActivity(SexActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // Clicks the opposite option, then saves with the right title text.
        sex.findViewById(wasMale ? R.id.laySexFeMale : R.id.laySexMale).performClick();
        sex.getRightText().performClick();
        assertTrue(waitFor(sex::isFinishing));
        assertEquals(info.getString(wasMale ? R.string.female : R.string.male), mine().getSex());

        info.findViewById(R.id.txtProfile).performClick();
        // The profile screen is built from the intent the profile row started.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // The old signature is kept to be written back at the end.
        String before = mine().getSignature();
        ((EditText) ((ViewGroup) profile.findViewById(R.id.edtProfile)).getChildAt(0)).setText("只拍夜景");
        // edtProfile is a container whose first child is the EditText that receives the new text
        // above.
        profile.getRightText().performClick();
        // The screen closes as soon as save is clicked; settle then lets the update reach the
        // server.
        assertTrue(profile.isFinishing());
        settle();
        assertEquals("只拍夜景", mine().getSignature());
        // Writes the old sex and signature back in one update, through call, which hands back the
        // callback's reply.
        HashMap<String, Object> back = new HashMap<>();
        back.put("sex", info.getString(wasMale ? R.string.male : R.string.female));
        back.put("signature", before);
        call(cb -> LetukooApi.updateUserInfo(back, cb));
    }

    @Test
    public void staticPagesOpenWithTheirTitles() throws Exception {
        PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
        Vip2Activity vip = Robolectric.buildActivity(Vip2Activity.class).setup().get();
        // The arrays run in step: from[i] holds row rows[i], whose page must show titles[i] in
        // base_title; the last entry comes from the VIP screen.
        Activity[] from = {settings, settings, settings, vip};
        int[] rows = {R.id.settings_privacy, R.id.settings_useragreement, R.id.settings_saleagreement, R.id.common_question};
        int[] titles = {R.string.privacy, R.string.useragreement, R.string.saleagreement, R.string.vipquestions};
        for (int i = 0; i < rows.length; i++) {
            from[i].findViewById(rows[i]).performClick();
            Intent intent = shadowOf(from[i]).getNextStartedActivity();
            // The page class is read from the started intent, so each row opens whatever activity
            // it targets.
            Activity page = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            assertEquals(page.getString(titles[i]), ((TextView) page.findViewById(R.id.base_title)).getText().toString());
        }
    }

    @Test
    public void showcaseAndCollectListsReportTheirRowsAndCollectsCanBeLeft() throws Exception {
        MagnumOpusActivity opus = Robolectric.buildActivity(MagnumOpusActivity.class).setup().get();
        RecyclerView works = opus.findViewById(R.id.refresh_recyclerview);
        assertTrue(waitFor(() -> works.getAdapter().getItemCount() >= 3)); // user 1's photo works
        int count = works.getAdapter().getItemCount();
        // tally from MeProfileTest counts the rows the adapter reports from here on.
        int[] rows = MeProfileTest.tally(works.getAdapter());
        opus.onRefresh(); // pulled down
        settle();
        // A refresh must leave both the adapter count and the reported rows at the earlier count.
        assertEquals(count, works.getAdapter().getItemCount());
        assertEquals(count, rows[0]);

        HashMap<String, Object> params = new HashMap<>();
        params.put("feedIds", "6");
        // Collects feed 6 through call, so the page opened below already finds it.
        call(cb -> LetukooApi.collectFeed(params, 2, cb));
        ActivityController<CollectActivity> page = Robolectric.buildActivity(CollectActivity.class).setup();
        CollectActivity collect = page.get();
        RecyclerView list = collect.findViewById(R.id.collect_recyclerview);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2)); // one feed + footer
        // Another collectFeed call on the same feed, after which the refreshed page is expected to
        // be empty.
        call(cb -> LetukooApi.collectFeed(params, 4, cb));
        int[] shown = MeProfileTest.tally(list.getAdapter());
        collect.onRefresh(); // pulled down: the page is empty now
        settle();
        // After the refresh the rows the adapter reported must match its count, whatever that
        // count is.
        assertEquals(list.getAdapter().getItemCount(), shown[0]);
        collect.onRefresh(); // and left before the page arrives
        // Destroyed while the second refresh is pending; settle lets that reply come in with no
        // screen left.
        page.pause().stop().destroy();
        settle();
    }

    @Test
    public void feedbackWaitsForItsImageUploadAndListsItOnce() throws Exception {
        OpinionActivity a = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        // settle lets the screen finish loading before the photo is picked.
        settle();
        pickFeedbackPhoto(a, "feedback2.jpg");

        // the upload host no longer takes the token (as past its deadline): nothing is submitted
        String token = AppConstants.imgToken;
        // The altered token is restored right after settling and before the asserts, so a failing
        // assert cannot leave it in place for later tests.
        AppConstants.imgToken = token.replaceFirst(":", ":0");
        ((EditText) a.findViewById(R.id.edtContent)).setText("图片传不上去");
        // With the upload refused, the submit must show the failure toast and the screen must stay
        // open.
        a.findViewById(R.id.btnCommit).performClick();
        settle();
        AppConstants.imgToken = token;
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());

        // refused by the server (no content), then sent again: the image is listed once, and was uploaded
        ((EditText) a.findViewById(R.id.edtContent)).setText("");
        a.findViewById(R.id.btnCommit).performClick();
        settle();
        ((EditText) a.findViewById(R.id.edtContent)).setText("图片只列一次");
        // System.out is swapped for a UTF-8 buffer to capture the server's log of the feedback it
        // received; finally puts it back even when the wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            a.findViewById(R.id.btnCommit).performClick();
            assertTrue(waitFor(a::isFinishing));
        } finally {
            System.setOut(out);
        }
        // The text after the first "[feedback] " marker up to the newline is the JSON body; if no
        // such line was printed, the [1] index throws and the test fails.
        String line = log.toString("UTF-8").split("\\[feedback\\] ")[1].split("\n")[0]; // the server's log
        JSONArray images = new JSONObject(line).getJSONArray("images");
        // Three submits with one picked photo must list it exactly once.
        assertEquals(1, images.length());
        // Fetching the file from the server's /files/ path must answer 200, so the image was
        // uploaded.
        assertEquals(200, new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "/files/" + images.getString(0)).build()).execute().code());
    }

    @Test
    public void cityAndAreaPagesOpenForAnEntryWithoutSubList() {
        // An entry with only a name has no sub-lists.
        CityInfoBean entry = new CityInfoBean();
        entry.setName("澳门"); // no cities or areas below it
        Activity city = Robolectric.buildActivity(CityActivity.class, new Intent().putExtra("bundata", entry)).setup().get();
        Activity area = Robolectric.buildActivity(AreaActivity.class, new Intent().putExtra("bundata", entry)).setup().get();
        // Both pages open without error and leave their lists without an adapter.
        assertEquals(null, ((RecyclerView) city.findViewById(R.id.city_recyclerview)).getAdapter());
        assertEquals(null, ((RecyclerView) area.findViewById(R.id.area_recyclerview)).getAdapter());
    }
}
