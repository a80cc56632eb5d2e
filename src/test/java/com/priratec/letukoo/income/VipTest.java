/*
 * Covers membership purchase: the plan prices on the newer VIP page, creating an unpaid order, and
 * the pay result that WeChat returns through WXPayEntryActivity. That result is expected to turn
 * into a local broadcast of success, cancel or error. payAnswer builds the returning intent in the
 * SDK's message format. vipEnd reads the member's end date from the server, so the tests can tell
 * whether a payment took effect. The older VIP page, and the banner's behaviour after its page is
 * destroyed, are checked too.
 */
package com.priratec.letukoo.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.me.vip.Vip2Activity;
import com.priratec.letukoo.activity.me.vip.VipActivity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VipTest extends AppTestBase {

    /** The intent the WeChat app sends back with a pay result. */
    static Intent payAnswer(int errCode) {
        PayResp resp = new PayResp();
        // Only errCode is set: 0 for success here, and -2 and -1 in the cancel and error test
        // below.
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the bundle that becomes the intent's extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=wxstub0000letukoo";
        // The extra keys and the checksum follow the SDK's message channel; the checksum is
        // computed over the same content, version and package that are sent alongside it.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 1, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 5);
    }

    /**
     * Returns the VIP end time the server holds for the logged-in user, awaited through the fetch
     * callback.
     */
    static String vipEnd() throws Exception {
        AtomicReference<Object> user = new AtomicReference<>();
        LetukooApi.fetchMineInfo((success, message, data) -> user.set(data));
        assertTrue(waitFor(() -> user.get() != null));
        return ((UserBean) user.get()).getVipEndTime();
    }

    @Test
    public void yearPlanMakesUnpaidOrderThatAPayResultCompletes() throws Exception {
        login("13800000004", "letukoo4");
        // Kept to detect a new order; the wait below compares with null-checking, so a user with
        // no earlier order also works.
        String before = server.lastOrderNo(4);
        Vip2Activity a = Robolectric.buildActivity(Vip2Activity.class).setup().get();
        TextView pay = a.findViewById(R.id.txtPriceShow);
        // the preselected plan and the one tapped show the prices the server charges
        assertEquals("年度会员 ¥168", pay.getText().toString());
        a.findViewById(R.id.layMonthVip).performClick();
        assertEquals("月度会员 ¥18", pay.getText().toString());
        // Back to the yearly plan before paying, so the order placed is the ¥168 one.
        a.findViewById(R.id.layYearVip).performClick();
        a.findViewById(R.id.txtPriceShow).performClick();
        // Tapping the price starts the purchase; a changed last order number for user 4 shows the
        // server made an order, while the end date stays unset until payment.
        assertTrue(waitFor(() -> server.lastOrderNo(4) != null && !server.lastOrderNo(4).equals(before)));
        assertEquals("", vipEnd());

        List<String> actions = new ArrayList<>();
        // Registered before the pay result is delivered, so the success broadcast cannot be
        // missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { actions.add(intent.getAction()); }
        }, new IntentFilter(AppConstants.ACTION_WXPAY_SUCCESS));
        // The order is marked paid on the server first; the pay answer with code 0 must then give
        // one success broadcast and an end date twelve months from today.
        assertTrue(server.markOrderPaid(server.lastOrderNo(4)));
        Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(0)).setup();
        settle();
        assertEquals(1, actions.size());
        assertTrue(vipEnd().startsWith(LocalDate.now().plusMonths(12).toString()));
    }

    @Test
    public void cancelledOrFailedPayIsReportedAsSuch() throws Exception {
        List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter(AppConstants.ACTION_WXPAY_CANCEL);
        filter.addAction(AppConstants.ACTION_WXPAY_ERROR);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { actions.add(intent.getAction()); }
        }, filter);
        // No login is needed here; code -2 must yield the cancel action and -1 the error action,
        // in that order.
        Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(-2)).setup();
        Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(-1)).setup();
        settle();
        assertEquals(List.of(AppConstants.ACTION_WXPAY_CANCEL, AppConstants.ACTION_WXPAY_ERROR), actions);
    }

    @Test
    public void olderVipPageShowsTheChosenPlanWithoutOrdering() throws Exception {
        login(4);
        String before = server.lastOrderNo(4);
        VipActivity a = Robolectric.buildActivity(VipActivity.class, new Intent()).setup().get();
        a.findViewById(R.id.layForeverVip).performClick();
        // The older page only shows the chosen plan's price, and the unchanged last order number
        // shows that no order was made.
        a.findViewById(R.id.layShowPrice).performClick();
        settle();
        assertEquals("永久会员 ¥398", ((TextView) a.findViewById(R.id.showPrice)).getText().toString());
        assertEquals(before, server.lastOrderNo(4));
    }

    @Test
    public void closedVipPageStopsTurningItsBanner() throws Exception {
        ActivityController<Vip2Activity> c = Robolectric.buildActivity(Vip2Activity.class).setup();
        ViewPager banner = c.get().findViewById(R.id.vip_cover_viewpager);
        // Five seconds of looper time runs any page turns still pending, so an unchanged page
        // means none are left after destroy.
        c.pause().stop().destroy();
        int page = banner.getCurrentItem();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(page, banner.getCurrentItem());
    }
}
