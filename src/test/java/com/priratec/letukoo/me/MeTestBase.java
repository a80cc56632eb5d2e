package com.priratec.letukoo.me;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.utlis.AppConstants;

import org.junit.Before;

import java.util.HashMap;

/** Logs the seeded user 1 in and records its id, as the Me tab does after fetchMineInfo. */
public abstract class MeTestBase extends AppTestBase {
    @Before
    public void login() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", "13800000001");
        params.put("password", "letukoo1");
        final Object[] user = new Object[1];
        LetukooApi.loginWithPassword(params, (ok, url, data) ->
                LetukooApi.fetchMineInfo((ok2, url2, u) -> user[0] = u));
        waitFor(() -> user[0] != null);
        AppConstants.loginTime = ((UserBean) user[0]).getUserId();
    }
}
