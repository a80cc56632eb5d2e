/*
 * Exercises the API layer against the test server, and the shared HTTP client against a local
 * recorder. The first two tests pass the shared callback, which writes its three arguments into
 * `answer`, and then wait until slot 0 is filled. Those tests cover three cases: a reply decoded
 * into a bean, a login rejected with a message, and a request without a token that both fails and
 * broadcasts the 401 action. The third test starts its own HttpServer on a free local port and
 * checks that request code 4 leaves as a DELETE.
 */
package com.priratec.letukoo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.bean.MarkBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.http.HttpCallback;
import app.http.HttpClient;
import okhttp3.Call;
import okhttp3.Headers;

@RunWith(RobolectricTestRunner.class)
public class LetukooApiTest extends AppTestBase {
    /**
     * Holds the success flag, request URL and payload from the last callback. Slot 0 stays null
     * until a reply arrives, so it also serves as the done signal and must be reset to null before
     * a second request in the same test.
     */
    private final Object[] answer = new Object[3];

    private final ResultCallback callback = (ok, url, info) -> {
        answer[0] = ok;
        answer[1] = url;
        answer[2] = info;
    };

    @Test
    public void replyIsParsedIntoTheBeanAndTheUrlMatchesThePathCheck() throws Exception {
        // Tag id 1 is expected to exist in the server's seed data with the tag name asserted
        // below.
        LetukooApi.fetchTagDetail(1, callback);
        assertTrue(waitFor(() -> answer[0] != null));
        assertEquals(true, answer[0]);
        assertTrue(((String) answer[1]).contains("/api/feed/tag/detail/"));
        assertEquals("人物", ((MarkBean) answer[2]).getTagName());
    }

    @Test
    public void nonZeroRspCodeAndUnauthorizedTakeTheirBranches() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", "13800000001");
        params.put("password", "wrong-password");
        // A wrong password is expected to take the non-zero rspCode branch: the flag is false and
        // the payload is a non-empty message string.
        LetukooApi.loginWithPassword(params, callback);
        assertTrue(waitFor(() -> answer[0] != null));
        assertEquals(false, answer[0]);
        assertFalse(((String) answer[2]).isEmpty());

        boolean[] got401 = {false};
        // The receiver is registered before the request is sent, so the 401 broadcast cannot
        // arrive before anyone is listening.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got401[0] = true;
            }
        }, new IntentFilter("com.ltk.action.401"));
        // Without this reset, the waitFor below would pass at once on the login reply still held
        // in slot 0.
        answer[0] = null;
        // With the token header removed, the mine-info request is expected to be answered 401.
        // That reply must both report failure and fire the broadcast.
        LetukooApi.clearTokenHeader();
        LetukooApi.fetchMineInfo(callback);
        assertTrue(waitFor(() -> answer[0] != null));
        assertEquals(false, answer[0]);
        assertTrue(got401[0]);
    }

    @Test
    public void undoCallGoesOutAsDelete() throws Exception {
        String[] method = {null};
        // Port 0 lets the system choose a free port, which is read back with
        // getAddress().getPort() when the URL is built.
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", exchange -> {
            method[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            // The body follows the API's rspCode/msg/data shape. Either callback ends the wait,
            // because only the method and path recorded by the handler are asserted.
            byte[] body = "{\"rspCode\":0,\"msg\":\"ok\",\"data\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        recorder.start();
        try {
            boolean[] done = {false};
            // The path carries the feed id 7, and the code 4 is the only thing that selects the
            // HTTP method here.
            HttpClient.getInstance().request("http://127.0.0.1:" + recorder.getAddress().getPort() + "/api/user/feed/like/7", 4,
                    new HttpCallback() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                            done[0] = true;
                        }

                        @Override
                        public void onSuccess(Call call, String response, Headers headers) {
                            done[0] = true;
                        }
                    });
            assertTrue(waitFor(() -> done[0]));
            assertEquals("DELETE /api/user/feed/like/7", method[0]);
        } finally {
            // stop(0) shuts the recorder down at once. It sits in finally so the port is freed
            // even when an assertion fails.
            recorder.stop(0);
        }
    }
}
