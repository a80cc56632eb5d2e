package com.priratec.letukoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.res.CachePaths;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/**
 * Starts the stub backend once per test JVM on a free port and points the app at it; runs the main looper
 * until the app's asynchronous calls have answered; logs users in through the app's own API.
 */
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // @BeforeClass runs for every test class. The null check keeps one server for the whole
        // JVM, so every class shares its data.
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = StubServer.start(0);
            // Set before the app reads them, so that every request goes to the stub.
            System.setProperty("letukoo.baseUrl", server.baseUrl());
            // Uploads go to the same stub server and port.
            System.setProperty("letukoo.uploadHost", "http://127.0.0.1:" + server.port());
        }
    }

    /**
     * Robolectric gives each test new data folders, but the app's folders (CachePaths, AppConstants) are fixed once
     * per process and FileProvider caches the roots it resolved: keep each test's external storage where the app's
     * folders are, and forget the cached roots, as one app process on a device would see it. Each test also gets
     * its own LocalBroadcastManager, as a new process would.
     */
    @Before
    public void startLikeANewProcess() throws Exception {
        // "/x/Android/data/pkg/cache" gives external storage "/x". A path without that segment, or
        // one starting with it, leaves storage as it is.
        String root = CachePaths.cacheDir;
        int data = root.indexOf("/Android/data/");
        if (data > 0) {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(root.substring(0, data)));
            ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(root.substring(0, data)));
        }
        // Reads the private field by name. If androidx renames it, this throws
        // NoSuchFieldException and every test fails here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // the receivers of earlier tests' screens (never destroyed) must not hear this test's broadcasts
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // With the instance cleared, the next getInstance() builds a new manager with no
        // receivers.
        broadcasts.set(null, null);
    }

    /** Runs the main looper for half a second, so that replies in flight arrive. */
    protected static void settle() throws InterruptedException {
        // Always waits the full 500 ms, even when nothing is pending.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds (or 5 s pass); returns the condition. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Checks the condition before each round. After the timeout it idles once more, so the
        // result reflects work posted at the very end.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Runs an API call and waits until its reply arrives; returns the reply's object. */
    protected static Object call(Consumer<ResultCallback> api) throws InterruptedException {
        Object[] reply = {null};
        boolean[] done = {false};
        // Any reply, success or failure, counts as done; only the object is kept.
        api.accept((ok, url, obj) -> {
            reply[0] = obj;
            done[0] = true;
        });
        // The reply object itself may be null; only a missing reply fails.
        if (!waitFor(() -> done[0])) throw new AssertionError("no reply");
        return reply[0];
    }

    /** Logs a user in by password and records its id, as the Me tab does after fetchMineInfo. */
    protected static void login(String phone, String password) throws InterruptedException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        boolean[] ok = {false};
        // Only a successful reply ends the wait, so a wrong password fails after the 5 s timeout.
        LetukooApi.loginWithPassword(params, (success, url, data) -> ok[0] = success);
        if (!waitFor(() -> ok[0])) throw new AssertionError("login failed: " + phone);
        // Tests that depend on loginUserId rely on this being set after every login.
        AppConstants.loginUserId = ((UserBean) call(LetukooApi::fetchMineInfo)).getUserId();
    }

    /** Logs in seeded user n (stubs/server/seed.txt: phone 1380000000n, password letukoon). */
    protected static void login(int n) throws InterruptedException {
        // n is appended as is: 3 gives "13800000003" and "letukoo3", while 10 gives a 12-digit
        // phone.
        login("1380000000" + n, "letukoo" + n);
    }

    /**
     * Logs a phone number in with the SMS code the server sent (a new user: following nobody, with no feeds);
     * returns whether the server still wants interest tags.
     */
    protected static Object loginNewUser(String phone) throws InterruptedException {
        // Waits for the send to be answered but ignores the result; the code is then read from the
        // server.
        call(cb -> LetukooApi.sendSmsCode(phone, "LOGIN", cb));
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("smsCode", server.smsCode(phone));
        Object[] needTags = {null};
        // A failure leaves null, and so does a success whose data is null. Either case times out.
        LetukooApi.loginWithSmsCode(params, (success, url, data) -> needTags[0] = success ? data : null);
        if (!waitFor(() -> needTags[0] != null)) throw new AssertionError("SMS login failed: " + phone);
        return needTags[0];
    }

    /** Counts the rows the adapter reports as inserted from now on. */
    protected static int[] inserted(RecyclerView.Adapter<?> adapter) {
        // An array lets the observer update the count. Only insert events are counted, not changes
        // or removals.
        int[] rows = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) { rows[0] += count; }
        });
        return rows;
    }

    /** Types the text into the screen's EditText. */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and lets the replies in flight arrive. */
    protected static void click(Activity a, int id) throws InterruptedException {
        // performClick runs the listener at once; settle() then lets its asynchronous replies
        // arrive.
        a.findViewById(id).performClick();
        settle();
    }

    /**
     * Sends WeChat's answer to an auth request the way the WeChat app does, through the SDK's own message channel;
     * returns the intent that starts WXEntryActivity.
     */
    protected static Intent weChatAnswer(Activity from, SendAuth.Resp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The bundle carries the same token as args.token below.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = from.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        if (!MMessageActV2.send(from, args)) throw new AssertionError("WeChat answer not sent");
        // Takes the started intent off the queue, so a later peek will not see it; it is null if
        // nothing started.
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** Uploads a small video file under key to the upload host and posts it as the logged-in user's video feed. */
    protected static void postVideo(String key, String content) throws Exception {
        call(LetukooApi::fetchUploadToken);
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", AppConstants.videoToken).addFormDataPart("key", key)
                .addFormDataPart("file", "v.mp4", RequestBody.create(MediaType.get("video/mp4"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}))
                .build();
        // A blocking call on the test thread to the stub server's root, using the token fetched
        // above.
        if (!new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/").post(form).build()).execute().isSuccessful())
            throw new AssertionError("upload failed");
        HashMap<String, Object> feed = new HashMap<>();
        feed.put("resType", "VIDEO");
        feed.put("resName", key);
        feed.put("content", content);
        // Only a reply of Boolean.TRUE counts; null or any other value fails.
        if (!Boolean.TRUE.equals(call(cb -> LetukooApi.postFeed(feed, cb)))) throw new AssertionError("post failed");
    }

    /** Waits until the view of the activity's fragment of that class name shows text; returns that view. */
    protected static View page(FragmentActivity a, String fragment, String text) throws InterruptedException {
        View[] page = {null};
        if (!waitFor(() -> {
            // Matches by class-name suffix. When several fragments match, the last one in the
            // manager's list wins.
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f.getClass().getName().endsWith(fragment)) page[0] = f.getView();
            // getView() stays null until the fragment has created its view, so the wait covers
            // that too.
            return page[0] != null && text(page[0], text) != null;
        })) throw new AssertionError(fragment + " never showed " + text);
        return page[0];
    }

    /** The first TextView under root showing exactly this text, or null. */
    protected static TextView text(View root, String text) {
        // Only an exact match of the whole text counts. The search is depth-first in child order,
        // so the first match found is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
