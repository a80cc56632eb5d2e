/*
 * Checks that a reward made in SponsorActivity counts as paid only after WeChat pay reports
 * success. Sending the pay request and a cancel reported through WXPayEntryActivity must each
 * leave the screen open with no OK result. Only a success response closes it with RESULT_OK. The
 * server side is then checked through the test server's order hooks and the feed's reward summary.
 */
package com.priratec.letukoo.home;

import com.priratec.letukoo.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.activity.home.SponsorActivity;
import com.priratec.letukoo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SponsorTest extends AppTestBase {

    @Test
    public void rewardStaysUnpaidUntilWeChatReportsSuccess() throws Exception {
        login("13800000002", "letukoo2");
        AtomicBoolean mine = new AtomicBoolean(); // the image server setting SponsorActivity reads comes with it
        LetukooApi.fetchMineInfo((success, url, data) -> mine.set(success));
        // The mine info must load successfully before the sponsor screen is built.
        assertTrue(waitFor(mine::get));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SponsorActivity.class)
                .putExtra("feedId", 1L).putExtra("userId", 1L).putExtra("name", "林小影").putExtra("head", "");
        SponsorActivity activity = Robolectric.buildActivity(SponsorActivity.class, intent).setup().get();
        settle();
        // The 5 amount option is chosen before the WeChat pay button is pressed.
        activity.findViewById(R.id.sponsor_money_5_layout).performClick();
        activity.findViewById(R.id.sponsor_pay_by_weixin).performClick();
        settle();
        // no WeChat: the pay request goes nowhere and the reward is not paid
        assertFalse(activity.isFinishing());
        assertNotEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());

        // The pay result is delivered through a separate WXPayEntryActivity. errCode -2 is the
        // SDK's user-cancel code, and the sponsor screen must stay open.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancel = new PayResp();
        cancel.errCode = -2;
        entry.onResp(cancel);
        settle();
        assertFalse(activity.isFinishing());

        PayResp paid = new PayResp();
        paid.errCode = 0;
        // The success, errCode 0, comes from a new entry activity, not the one that handled the
        // cancel. The sponsor screen must still finish with RESULT_OK.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());

        // the payment completes on the server: the payer now shows among the feed's sponsors
        assertFalse(new Gson().toJson(call(cb -> LetukooApi.fetchRewardSummary(1, cb))).contains("山野行者"));
        // Marking the last order as paid on the test server must succeed, after which the payer's
        // name appears in the summary.
        assertTrue(server.markOrderPaid(server.lastOrderNo(2)));
        assertTrue(new Gson().toJson(call(cb -> LetukooApi.fetchRewardSummary(1, cb))).contains("山野行者"));
    }
}
