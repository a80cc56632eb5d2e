package com.priratec.letukoo.found;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.utlis.AppConstants;

import java.util.HashMap;

/** Logs a seeded user in through the app's API (user n: phone 1380000000n, password letukoon). */
public final class Session extends AppTestBase {
    public static void login(int n) throws InterruptedException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", "1380000000" + n);
        params.put("password", "letukoo" + n);
        boolean[] done = {false};
        LetukooApi.loginWithPassword(params, (ok, url, obj) -> done[0] = ok);
        if (!waitFor(() -> done[0])) throw new AssertionError("login failed");
        AppConstants.loginTime = n; // set by Me4Fragment once it has fetched the user's own info
    }

    /** Runs an API call and waits until its reply arrives; returns the reply's object. */
    public static Object call(java.util.function.Consumer<com.priratec.letukoo.api.ResultCallback> api) throws InterruptedException {
        Object[] r = {null};
        boolean[] done = {false};
        api.accept((ok, url, obj) -> { r[0] = obj; done[0] = true; });
        if (!waitFor(() -> done[0])) throw new AssertionError("no reply");
        return r[0];
    }

    /** The first TextView under root showing exactly this text, or null. */
    public static android.widget.TextView text(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString()))
            return (android.widget.TextView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.TextView t = text(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
