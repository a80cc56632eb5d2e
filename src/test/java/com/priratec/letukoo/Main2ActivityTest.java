package com.priratec.letukoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.priratec.letukoo.activity.found.FoundFragment;
import com.priratec.letukoo.activity.home.HomeFragment;
import com.priratec.letukoo.activity.login.LoginActivity;
import com.priratec.letukoo.activity.me.Me4Fragment;
import com.priratec.letukoo.activity.message.MessageFragment;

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
        assertEquals(Main2Activity.class.getName(), launch.getComponent().getClassName());

        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, launch).setup().get();
        settle();
        // no token yet: the login screen is opened over the main screen
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        int[] tabs = {R.id.main_tab_home, R.id.main_tab_found, R.id.main_tab_message, R.id.main_tab_me};
        Class<?>[] fragments = {HomeFragment.class, FoundFragment.class, MessageFragment.class, Me4Fragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            settle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) shown = f;
            }
            assertTrue(fragments[i].isInstance(shown));
            assertTrue(shown.getView() != null && shown.getView().isShown());
        }
    }
}
