/*
 * Drives the account screens through their views against the test server: password reset by SMS
 * code, interest tags on first login, logout, password change, phone change, WeChat login with
 * phone binding, and WeChat switching from settings. SMS codes are read back from the server by
 * phone number. passwordWorks confirms a new password by logging in with it through the API.
 * Screens hand off by started intents, which the tests replay into the next activity.
 * leaveWhileCodeIsSent checks that a screen destroyed mid-request shows no toast.
 */
package com.priratec.letukoo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.login.BindPhoneActivity;
import com.priratec.letukoo.activity.login.ForgetPasswordActivity;
import com.priratec.letukoo.activity.login.LeadActivity;
import com.priratec.letukoo.activity.login.LoginActivity;
import com.priratec.letukoo.activity.login.LoginByPwdActivity;
import com.priratec.letukoo.activity.login.UpdatePasswordActivity;
import com.priratec.letukoo.activity.login.UpdatePhoneActivity;
import com.priratec.letukoo.activity.me.PersonalSettingsActivity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.MarkBean;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.bean.response.MarkResponse;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Account screens; each test works on its own new user, so the seeded users stay as they are. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /** Whether the phone and password log in. */
    private static boolean passwordWorks(String phone, String password) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        // A one-element array lets the lambda store the result; null means no answer yet, which
        // the wait relies on.
        Boolean[] ok = new Boolean[1];
        LetukooApi.loginWithPassword(params, (success, url, result) -> ok[0] = success);
        assertTrue(waitFor(() -> ok[0] != null));
        // Unboxed only after the wait has seen a value.
        return ok[0];
    }

    /** Asks for the SMS code with the screen's button and types the code the server sent. */
    private static void fetchCode(Activity a, int button, int input, String phone) throws Exception {
        click(a, button);
        // The code is read from the server once it holds one for this phone, so the typed code is
        // always the one that was sent.
        assertTrue(waitFor(() -> server.smsCode(phone) != null));
        type(a, input, server.smsCode(phone));
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        String phone = "13922220001";
        loginNewUser(phone);
        LoginByPwdActivity login = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
        click(login, R.id.login_by_pwd_forget_pwd);
        Intent start = Shadows.shadowOf(login).getNextStartedActivity();
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class, start).setup().get();
        type(a, R.id.verify_phone, phone);
        click(a, R.id.verify_commit);
        // Committing before any code is typed shows the code hint as a toast, and the screen stays
        // on the phone step.
        assertEquals(a.getString(R.string.hint_code), ShadowToast.getTextOfLatestToast());
        fetchCode(a, R.id.verify_code_get, R.id.verify_code, phone);
        click(a, R.id.verify_commit);
        // A right code moves the same screen on to its password step.
        assertTrue(a.findViewById(R.id.set_password).isShown());
        type(a, R.id.set_password, "newpass1");
        click(a, R.id.set_password_commit);
        // Setting the password finishes the screen and starts password login; the new password is
        // then proven by a real login.
        assertTrue(waitFor(a::isFinishing));
        assertEquals(LoginByPwdActivity.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(passwordWorks(phone, "newpass1"));
    }

    @Test
    public void newUserChoosesAtMostThreeInterestTagsOrSkips() throws Exception {
        // Asserted true on the first login with this phone and false after the tags are submitted.
        assertEquals(true, loginNewUser("13922220002"));
        LeadActivity a = Robolectric.buildActivity(LeadActivity.class).setup().get();
        int[] images = {R.id.lead_renwu_img, R.id.lead_fengguang_img, R.id.lead_meishi_img, R.id.lead_shijue_img};
        // Tapping all four images checks only the first three, since at most three may be chosen,
        // and the button shows the count 3.
        for (int id : images) click(a, id);
        assertTrue(((CheckBox) a.findViewById(R.id.lead_meishi)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.lead_shijue)).isChecked());
        assertEquals(a.getString(R.string.login_lead_submit_tips, 3), ((TextView) a.findViewById(R.id.lead_commit)).getText().toString());
        click(a, R.id.lead_commit);
        assertTrue(waitFor(a::isFinishing));
        // the server follows the tags the chosen boxes name
        List<String> followed = new ArrayList<>();
        // The server's common tag list must match the chosen boxes' labels, in the same order.
        for (MarkBean tag : ((MarkResponse) call(LetukooApi::fetchCommonAndRecommendTags)).getCommonList()) followed.add(tag.getTagName());
        List<String> chosen = new ArrayList<>();
        for (int id : new int[]{R.id.lead_renwu, R.id.lead_fengguang, R.id.lead_meishi}) chosen.add(((CheckBox) a.findViewById(id)).getText().toString());
        assertEquals(chosen, followed);
        assertEquals(false, loginNewUser("13922220002"));

        loginNewUser("13922220003");
        LeadActivity skip = Robolectric.buildActivity(LeadActivity.class).setup().get();
        // Skipping closes the page without choosing, and the user then still counts as new on the
        // next login.
        click(skip, R.id.lead_jump);
        assertTrue(skip.isFinishing());
        assertEquals(true, loginNewUser("13922220003"));
    }

    @Test
    public void logoutClearsTokenAndReturnsToLogin() throws Exception {
        loginNewUser("13922220004");
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        click(main, R.id.main_tab_me);
        click(main, R.id.me_set);
        Intent toSettings = Shadows.shadowOf(main).getNextStartedActivity();
        PersonalSettingsActivity a = Robolectric.buildActivity(PersonalSettingsActivity.class, toSettings).setup().get();
        click(a, R.id.settings_logout);
        assertTrue(waitFor(a::isFinishing));
        // Logout must leave the static token empty, either null or "" passes, and start the login
        // screen.
        assertTrue(TextUtils.isEmpty(AppConstants.token));
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInUserChangesPassword() throws Exception {
        String phone = "13922220005";
        loginNewUser(phone);
        UpdatePasswordActivity a = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        // The phone is typed before the code is asked for, since the code goes to that number.
        type(a, R.id.update_password_phone, phone);
        fetchCode(a, R.id.update_password_get_code, R.id.update_password_code, phone);
        type(a, R.id.update_password_password, "changed1");
        click(a, R.id.update_password_commit);
        assertTrue(waitFor(a::isFinishing));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(passwordWorks(phone, "changed1"));
    }

    @Test
    public void phoneNumberIsChangedFromSettings() throws Exception {
        String oldPhone = "13922220006", newPhone = "13922220007";
        loginNewUser(oldPhone);
        PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
        TextView shown = settings.findViewById(R.id.settings_phone_text);
        assertTrue(waitFor(() -> oldPhone.equals(shown.getText().toString())));
        click(settings, R.id.settings_phone);
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(UpdatePhoneActivity.class.getName(), intent.getComponent().getClassName());

        UpdatePhoneActivity a = Robolectric.buildActivity(UpdatePhoneActivity.class, intent).setup().get();
        // a mistyped number first, then back: the code goes to the number typed last
        type(a, R.id.inputphone_new, "13922220010");
        // The first commit moves on to the verify step for the mistyped number, and back returns
        // to input so a second number can replace it.
        click(a, R.id.inputphone_commit);
        click(a, R.id.update_phone_back);
        type(a, R.id.inputphone_new, newPhone);
        click(a, R.id.inputphone_commit);
        // The verify step must show the number typed last.
        assertEquals(newPhone, ((TextView) a.findViewById(R.id.verifyphone_new)).getText().toString());
        fetchCode(a, R.id.verifyphone_code_get, R.id.verifyphone_code, newPhone);
        click(a, R.id.verifyphone_commit);
        assertTrue(waitFor(a::isFinishing));
        // The settings page stays alive and is expected to update its phone text after the change.
        assertTrue(waitFor(() -> newPhone.equals(shown.getText().toString())));
    }

    /**
     * Asks for the SMS code with the screen's button and leaves the screen before the server answers: the answer
     * (the code was sent) must not come back as an error message.
     */
    private static void leaveWhileCodeIsSent(ActivityController<?> screen, int button, String phone) throws Exception {
        // The click starts the request, and destroying the screen right after leaves no live
        // screen when the answer arrives.
        screen.get().findViewById(button).performClick();
        screen.pause().stop().destroy();
        // The server holding a code shows that the request went through even though the screen
        // closed.
        assertTrue(waitFor(() -> server.smsCode(phone) != null));
        settle();
        // No toast at all is expected, so any message shown for the late answer fails the test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAScreenWhileItsSmsCodeIsSentShowsNoError() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        type(login.get(), R.id.login_phone, "13922220011");
        leaveWhileCodeIsSent(login, R.id.login_code_get, "13922220011");
        ActivityController<UpdatePasswordActivity> password = Robolectric.buildActivity(UpdatePasswordActivity.class).setup();
        type(password.get(), R.id.update_password_phone, "13922220012");
        leaveWhileCodeIsSent(password, R.id.update_password_get_code, "13922220012");
        ActivityController<BindPhoneActivity> bind = Robolectric.buildActivity(BindPhoneActivity.class).setup();
        type(bind.get(), R.id.bind_phone_phone, "13922220013");
        leaveWhileCodeIsSent(bind, R.id.bind_phone_get_code, "13922220013");
        ActivityController<ForgetPasswordActivity> forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        type(forget.get(), R.id.verify_phone, "13922220014");
        leaveWhileCodeIsSent(forget, R.id.verify_code_get, "13922220014");
        ActivityController<UpdatePhoneActivity> phone = Robolectric.buildActivity(UpdatePhoneActivity.class).setup();
        type(phone.get(), R.id.inputphone_new, "13922220015");
        // The phone screen needs the new number committed first to reach the step with the code
        // button.
        click(phone.get(), R.id.inputphone_commit);
        leaveWhileCodeIsSent(phone, R.id.verifyphone_code_get, "13922220015");
    }

    @Test
    public void weChatUserBindsPhoneWithPassword() throws Exception {
        // Cleared so that any token afterwards must have come from the WeChat login.
        AppConstants.token = "";
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", "code-of-phoneless-user");
        Object[] done = new Object[1];
        LetukooApi.loginWithWechat(params, (ok, url, result) -> done[0] = result);
        // Both the callback's result and the token it leaves set are required.
        assertTrue(waitFor(() -> done[0] != null) && !TextUtils.isEmpty(AppConstants.token));

        String phone = "13922220008";
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(a, R.id.bind_phone_phone, phone);
        fetchCode(a, R.id.bind_phone_get_code, R.id.bind_phone_code, phone);
        type(a, R.id.bind_phone_password, "bound123");
        click(a, R.id.bind_phone_commit);
        assertTrue(waitFor(a::isFinishing));
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(passwordWorks(phone, "bound123"));
    }

    @Test
    public void weChatSwitchFromSettingsShowsBoundNickname() throws Exception {
        loginNewUser("13922220009");
        PersonalSettingsActivity a = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
        TextView shown = a.findViewById(R.id.settings_wechat_text);
        assertTrue(waitFor(() -> "未绑定".equals(shown.getText().toString())));
        click(a, R.id.settings_wechat);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // WeChat's answer to the switch request, through the SDK's own message channel
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-of-switched-wechat";
        // The state is the app's own AppConstants.wxState value.
        resp.state = AppConstants.wxState;
        resp.transaction = "ltk_switchWX" + System.currentTimeMillis();
        // weChatAnswer wraps the response in the intent WeChat would send, and WXEntryActivity
        // handles it and finishes at once.
        Intent fromWeChat = weChatAnswer(a, resp);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat).setup().get();
        assertTrue(entry.isFinishing());

        // Once the switch is done, the settings text leaves the unbound label and must equal the
        // nickname the server now reports.
        assertTrue(waitFor(() -> !"未绑定".equals(shown.getText().toString())));
        UserBean[] me = new UserBean[1];
        LetukooApi.fetchMineInfo((ok, url, info) -> me[0] = (UserBean) info);
        assertTrue(waitFor(() -> me[0] != null) && me[0].isHasBindWechat());
        assertEquals(me[0].getWechatNickName(), shown.getText().toString());
    }
}
