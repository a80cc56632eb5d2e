/*
 * Drives the login screens under Robolectric against the test server of the base class, covering
 * SMS code, password, WeChat and QQ logins and the privacy page. Each test builds the activity,
 * types and clicks through the base helpers, then checks the latest toast, the next activity
 * started and the token left in AppConstants. The tests expect a new account to land on
 * LeadActivity and a known one on Main2Activity, so the phone number or account each test uses
 * decides which screen it waits for.
 */
package com.priratec.letukoo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.login.LeadActivity;
import com.priratec.letukoo.activity.login.LoginActivity;
import com.priratec.letukoo.activity.login.LoginByPwdActivity;
import com.priratec.letukoo.activity.login.XieyiActivity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.wxapi.WXEntryActivity;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.priratec.letukoo.utlis.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    @Before
    public void loggedOut() {
        // Tests assert the token is empty after a refused login and set after a good one, so a
        // token left by an earlier test must be cleared first.
        AppConstants.token = "";
    }

    /**
     * Returns waitFor's result for the condition "a's next started activity is target", compared
     * by class name.
     */
    private static boolean started(Activity a, Class<?> target) throws InterruptedException {
        return waitFor(() -> {
            // peek leaves the intent in place, so every retry of the condition sees the same
            // intent and later checks can still read it.
            Intent next = Shadows.shadowOf(a).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(target.getName());
        });
    }

    @Test
    public void smsLoginOfNewUserSavesTokenAndOpensInterestTags() throws Exception {
        // Per the test's name this number belongs to no account yet, so the login creates one.
        String phone = "13911110001";
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_phone, phone);
        click(a, R.id.login_code_get);
        // The get-code button turning disabled marks the request as sent; only then is the code
        // read from the server.
        assertTrue(waitFor(() -> !a.findViewById(R.id.login_code_get).isEnabled()));
        type(a, R.id.login_code, server.smsCode(phone));

        click(a, R.id.login_commit);
        // Without the agreement box ticked, the commit is refused with a toast that is checked
        // right away, without waiting.
        assertEquals("APP需要同意协议才能登录！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.login_xieyi_check)).setChecked(true);
        click(a, R.id.login_commit);
        assertTrue(started(a, LeadActivity.class));
        assertFalse(TextUtils.isEmpty(AppConstants.token));
        // The token must also be stored in preferences under "token", equal to the one held in
        // memory.
        assertEquals(AppConstants.token, PreferenceManager.getInstance().getString("token"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void smsLoginWithWrongCodeShowsServerMessageThenKnownUserGoesToMain() throws Exception {
        String phone = "13800000002";
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.login_xieyi_check)).setChecked(true);
        type(a, R.id.login_phone, phone);
        click(a, R.id.login_code_get);
        // Here the wait is for the server to have issued a code, not for the button.
        assertTrue(waitFor(() -> server.smsCode(phone) != null));
        // A leading "x" makes the code certainly wrong.
        type(a, R.id.login_code, "x" + server.smsCode(phone));
        click(a, R.id.login_commit);
        assertTrue(waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        // The refused attempt must leave no token behind, which the reset in loggedOut makes
        // checkable.
        assertTrue(TextUtils.isEmpty(AppConstants.token));

        // The same screen retries with the real code, so a failed attempt must leave it usable.
        type(a, R.id.login_code, server.smsCode(phone));
        click(a, R.id.login_commit);
        // This number is expected to have an account already, so the login opens Main2Activity
        // instead of LeadActivity.
        assertTrue(started(a, Main2Activity.class));
        assertFalse(TextUtils.isEmpty(AppConstants.token));
    }

    @Test
    public void passwordLoginOpensMainOrShowsServerError() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_by_password);
        // getNextStartedActivity takes the intent off the queue; it is then used to build the
        // password screen so its extras carry over.
        Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(LoginByPwdActivity.class.getName(), intent.getComponent().getClassName());

        LoginByPwdActivity a = Robolectric.buildActivity(LoginByPwdActivity.class, intent).setup().get();
        type(a, R.id.login_by_pwd_phone, "13800000001");
        click(a, R.id.login_by_pwd_commit);
        // A commit with a phone number but no password shows the password hint as a toast.
        assertEquals(a.getString(R.string.hint_password), ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.login_by_pwd_xieyi_check)).setChecked(true);
        type(a, R.id.login_by_pwd_password, "wrong-pwd");
        click(a, R.id.login_by_pwd_commit);
        // The wrong password reaches the server, whose message arrives later, hence the wait.
        assertTrue(waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));

        type(a, R.id.login_by_pwd_password, "letukoo1");
        click(a, R.id.login_by_pwd_commit);
        // The correct password logs in and opens the main screen.
        assertTrue(started(a, Main2Activity.class));
        assertFalse(TextUtils.isEmpty(AppConstants.token));
    }

    @Test
    public void weChatAnswerLogsInWithItsCode() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.login_by_wx);
        // no WeChat app on the test device: the request is not sent
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());

        // what WeChat sends back after the user agreed: SendAuth.Resp through the SDK's own message channel
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-of-wechat-user";
        // The state comes from AppConstants, so it matches the value the app holds for its own
        // request.
        resp.state = AppConstants.wxState;
        Intent fromWeChat = weChatAnswer(a, resp);

        // Building WXEntryActivity with the answer intent is how the response reaches the app, as
        // it would from WeChat.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        // The entry screen must close itself once it has handled the answer.
        assertTrue(entry.isFinishing());
        assertTrue(started(a, LeadActivity.class));
        assertFalse(TextUtils.isEmpty(AppConstants.token));
    }

    @Test
    public void qqAnswerLogsInAsQqUser() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.login_by_qq);
        // QQ login is started for a result aimed at the QQ app's package; the test then plays QQ's
        // part.
        Intent toQq = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQq.getComponent().getPackageName());

        // Hands back the login answer (open id, access token, expiry) as the result of that
        // request.
        Shadows.shadowOf(a).receiveResult(toQq, Activity.RESULT_OK, new Intent().putExtra(Constants.KEY_RESPONSE,
                "{\"openid\":\"qq-open-1\",\"access_token\":\"at\",\"expires_in\":\"7776000\"}"));
        // QQ answers the user info request
        Tencent.onActivityResultData(0, Activity.RESULT_OK, new Intent().putExtra(Constants.KEY_RESPONSE,
                "{\"nickname\":\"QQ小鱼\",\"gender\":\"女\",\"province\":\"广东\",\"city\":\"深圳\"}"), null);
        assertTrue(started(a, LeadActivity.class));

        // A one-element array lets the callback lambda store the user it receives.
        UserBean[] me = new UserBean[1];
        LetukooApi.fetchMineInfo((ok, url, info) -> me[0] = (UserBean) info);
        assertTrue(waitFor(() -> me[0] != null));
        // The nickname from QQ's user info must have been saved as the account's name on the
        // server.
        assertEquals("QQ小鱼", me[0].getNickName());
    }

    @Test
    public void agreementOpensInWebView() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_yszc);
        Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
        XieyiActivity a = Robolectric.buildActivity(XieyiActivity.class, intent).setup().get();
        // The WebView is the first child of xieyi_root, so it is found by position.
        WebView web = (WebView) ((LinearLayout) a.findViewById(R.id.xieyi_root)).getChildAt(0);
        assertEquals(intent.getStringExtra("url"), Shadows.shadowOf(web).getLastLoadedUrl());
        assertTrue(intent.getStringExtra("url").endsWith("privacyPolicy.html"));
    }
}
