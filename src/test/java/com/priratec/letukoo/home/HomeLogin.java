package com.priratec.letukoo.home;

import static org.junit.Assert.assertTrue;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.api.LetukooApi;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** Logs a seeded user in through the app's API (sets the token the screens send). */
abstract class HomeLogin extends AppTestBase {
    static void login(String phone, String password) throws InterruptedException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        AtomicBoolean ok = new AtomicBoolean();
        LetukooApi.loginWithPassword(params, (success, url, data) -> ok.set(success));
        assertTrue(waitFor(ok::get));
    }

    /** Logs in a phone number with the SMS code the server sent: a new user, following nobody, with no feeds. */
    static void loginNewUser(String phone) throws InterruptedException {
        AtomicBoolean sent = new AtomicBoolean();
        LetukooApi.sendSmsCode(phone, "LOGIN", (success, url, data) -> sent.set(success));
        assertTrue(waitFor(sent::get));
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("smsCode", server.smsCode(phone));
        AtomicBoolean ok = new AtomicBoolean();
        LetukooApi.loginWithSmsCode(params, (success, url, data) -> ok.set(success));
        assertTrue(waitFor(ok::get));
    }
}
