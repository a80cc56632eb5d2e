package com.priratec.letukoo.income;

import static org.junit.Assert.assertTrue;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.api.LetukooApi;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** Logs a seeded user in through the app's API and waits for the token. */
public class Login extends AppTestBase {
    public static void as(String phone, String password) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        AtomicBoolean ok = new AtomicBoolean();
        LetukooApi.loginWithPassword(params, (success, message, data) -> ok.set(success));
        assertTrue(waitFor(ok::get));
    }
}
