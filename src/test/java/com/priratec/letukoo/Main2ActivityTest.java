/*
 * Drives Main2Activity against the stub server. The first test starts from the manifest's launcher
 * intent with no token and clicks through the four tabs; the second logs in, resets per-process
 * state, then checks club lists, push settings and what an unauthorised reply does. Both wait
 * through settle or page, because replies arrive on the main looper.
 */
package com.priratec.letukoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.RuntimeEnvironment;

import com.priratec.letukoo.activity.found.ClubListActivity;
import com.priratec.letukoo.activity.found.FoundFragment;
import com.priratec.letukoo.activity.home.HomeFragment;
import com.priratec.letukoo.activity.login.LoginActivity;
import com.priratec.letukoo.activity.me.Me4Fragment;
import com.priratec.letukoo.activity.me.pushset.PushSettingActivity;
import com.priratec.letukoo.activity.message.MessageFragment;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.ConfigInfoBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest extends AppTestBase {

    @Test
    public void launcherIntentStartsMainScreenWithItsTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The rest of the test holds only if the manifest's launcher entry points at this
        // activity.
        assertEquals(Main2Activity.class.getName(), launch.getComponent().getClassName());

        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, launch).setup().get();
        settle();
        // no token yet: the login screen is opened over the main screen
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // tabs and fragments are parallel arrays: index i pairs a tab button with the fragment it
        // must show.
        int[] tabs = {R.id.main_tab_home, R.id.main_tab_found, R.id.main_tab_message, R.id.main_tab_me};
        Class<?>[] fragments = {HomeFragment.class, FoundFragment.class, MessageFragment.class, Me4Fragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            settle();
            // The container's fragment is the fallback; any fragment reported visible replaces it,
            // and the last one found wins.
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) shown = f;
            }
            assertTrue(fragments[i].isInstance(shown));
            assertTrue(shown.getView() != null && shown.getView().isShown());
        }
    }

    @Test
    public void startWithStoredTokenLoadsUserAndSettingsAnd401ForgetsToken() throws Exception {
        // Login and the followGroup call happen before the reset below, so only what the server
        // and the stored preferences keep carries over into the new start.
        login(4);
        call(cb -> LetukooApi.followGroup(2, false, cb));
        // a new process: no user id and default settings until the start loads them
        AppConstants.loginUserId = 0;
        // ConfigInfoBean keeps a static instance; clearing it by reflection makes the settings
        // load again, as on a fresh start.
        java.lang.reflect.Field config = ConfigInfoBean.class.getDeclaredField("mInstance");
        config.setAccessible(true);
        config.set(null, null);

        // Built without an intent, so Main2Activity has to load the user id and settings itself
        // from the stored token.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        main.findViewById(R.id.main_tab_found).performClick();
        settle();
        main.findViewById(R.id.found_club_hot_all).performClick();
        ClubListActivity clubs = Robolectric.buildActivity(ClubListActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ((ViewPager) clubs.findViewById(R.id.club_list_viewpager)).setCurrentItem(1);
        // Page 1 of the club pager is expected to hold ClubListJoinedFragment; page waits until it
        // shows the club name.
        page(clubs, "ClubListJoinedFragment", "户外旅行");

        PushSettingActivity push = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        int[] switches = {R.id.switchGuanzhu, R.id.switchLike, R.id.switchPinglun, R.id.switchTuijian};
        // All four switches start checked, from the settings loaded at start.
        for (int id : switches) assertTrue(((Switch) push.findViewById(id)).isChecked());
        ((Switch) push.findViewById(R.id.switchLike)).performClick();
        settle();
        // A freshly built screen must show the change, so the toggle has to be stored and not just
        // shown.
        push = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        assertFalse(((Switch) push.findViewById(R.id.switchLike)).isChecked());
        ((Switch) push.findViewById(R.id.switchLike)).performClick();
        // Waits for the switch toggled back above, so the like setting ends as it started.
        settle();

        // Without the token header, fetchMineInfo is answered as unauthorised; the app must then
        // blank the stored token and open the login screen over main.
        LetukooApi.clearTokenHeader();
        call(LetukooApi::fetchMineInfo);
        assertEquals("", PreferenceManager.getInstance().getString("token"));
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
