/*
 * Exercises the income screens against the test server: the income page with its level, points,
 * check-in row and task list, the wallet detail and its pull-to-refresh, the points pages,
 * cash-out with WeChat binding, and cash-out history. Money reaches a user when another user
 * rewards one of that user's feeds and the server marks the order paid. Several tests therefore
 * log in as the payer, then as the payee, because the session token in AppConstants is static
 * state shared by all requests. Where child views are read, the main looper is idled first so the
 * lists have been laid out.
 */
package com.priratec.letukoo.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.me.income.CashOutActivity;
import com.priratec.letukoo.activity.me.income.CashOutHistroyActivity;
import com.priratec.letukoo.activity.me.income.JifenActivity;
import com.priratec.letukoo.activity.me.income.MyIncomeActivity;
import com.priratec.letukoo.activity.me.income.MyIncomeDetailActivity;
import com.priratec.letukoo.activity.publish.ResSelectActivity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.view.WithdrawInfoDialog;
import com.priratec.letukoo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class IncomeTest extends AppTestBase {

    @Test
    public void incomePageShowsLevelCreditCheckInsAndTasks() throws Exception {
        login("13800000001", "letukoo1");
        MyIncomeActivity a = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        RecyclerView tasks = a.findViewById(R.id.itemRecyc);
        // Waiting for the server's task list also gives the header time to fill before its level
        // and points texts are read.
        assertTrue(waitFor(() -> tasks.getAdapter().getItemCount() > 0));
        assertEquals("Lv.3", ((TextView) a.findViewById(R.id.UserLevel)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.jifen1)).getText().toString().startsWith("3"));
        RecyclerView signs = a.findViewById(R.id.signRecyc);
        assertEquals(8, signs.getAdapter().getItemCount());
        // a frame passes: the seven days lie side by side
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second child's left edge is past zero only when the row places its items side by
        // side.
        assertTrue(signs.getChildAt(1).getLeft() > 0);
    }

    @Test
    public void paidTipShowsInWalletDetailAndLeadsToCashOut() throws Exception {
        login("13800000002", "letukoo2");
        HashMap<String, Object> money = new HashMap<>();
        money.put("money", "5");
        AtomicBoolean ordered = new AtomicBoolean();
        // Logged in as the payer, user 2 rewards feed 3 with money "5"; it only counts as income
        // once the next line marks user 2's latest order paid.
        LetukooApi.rewardFeed(3, money, (success, message, data) -> ordered.set(success));
        assertTrue(waitFor(ordered::get));
        assertTrue(server.markOrderPaid(server.lastOrderNo(2)));

        login("13800000003", "letukoo3");
        MyIncomeDetailActivity a = Robolectric.buildActivity(MyIncomeDetailActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.incomeDetailRecy);
        TextView balance = a.findViewById(R.id.txtBalance);
        // The list and the balance fill asynchronously, so both are awaited before parsing; the
        // balance must be at least 5 because the paid reward added 5 to what the account held.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0 && balance.getText().length() > 0));
        assertTrue(Double.parseDouble(balance.getText().toString()) >= 5);

        // The title bar's right text opens cash-out and passes the shown balance string unchanged
        // as the "balance" extra.
        a.getRightText().performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(CashOutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(balance.getText().toString(), next.getStringExtra("balance"));
    }

    @Test
    public void taskButtonsOpenTheirScreens() throws Exception {
        loginNewUser("13900000131");
        MyIncomeActivity a = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        RecyclerView tasks = a.findViewById(R.id.itemRecyc);
        // A new user gets five tasks; their count is awaited, then a one-second idle lets all five
        // rows become children.
        assertTrue(waitFor(() -> tasks.getAdapter().getItemCount() == 5));
        // a frame passes: the rows are laid out
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, tasks.getChildCount());
        List<String> started = new ArrayList<>();
        for (int i = 0; i < tasks.getChildCount(); i++) {
            View go = tasks.getChildAt(i).findViewById(R.id.growItemToGo);
            // today's check-in is done by opening the page: its button is disabled
            if (go.isEnabled() && go.performClick()) {
                started.add(Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            }
        }
        String main = Main2Activity.class.getName();
        // Four of the five rows start a screen: the first opens resource selection, and the other
        // three return to the main screen.
        assertEquals(List.of(ResSelectActivity.class.getName(), main, main, main), started);
    }

    @Test
    public void pointsEntryOpensLevelsAndRules() throws Exception {
        login(1);
        MyIncomeActivity a = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        // The points figure opens the points page; the started intent is replayed into
        // JifenActivity so it gets the same extras.
        a.findViewById(R.id.jifen1).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        JifenActivity j = Robolectric.buildActivity(JifenActivity.class, next).setup().get();
        // Ten levels and eight point rules are expected straight after setup, without any wait.
        assertEquals(10, ((RecyclerView) j.findViewById(R.id.levelRecyc)).getAdapter().getItemCount());
        assertEquals(8, ((RecyclerView) j.findViewById(R.id.jifenRecyc)).getAdapter().getItemCount());
    }

    @Test
    public void boundWeChatAccountWithdrawsAndShowsInHistory() throws Exception {
        login(1);
        HashMap<String, Object> money = new HashMap<>();
        money.put("money", "5");
        // call gives the API method a callback and is used for its result, so this reward is in
        // place before its order is marked paid.
        call(cb -> LetukooApi.rewardFeed(4, money, cb));
        // User 1 pays for user 4's feed, so after the login switch user 4 has the 5 that the
        // "5.00" balance extra states.
        assertTrue(server.markOrderPaid(server.lastOrderNo(1)));

        login(4);
        // the page reads the WeChat binding the Me tab copied into MyInfoBean
        AppHelper.copyUserToMyInfo(MyInfoBean.getInstance(), (UserBean) call(LetukooApi::fetchMineInfo));
        CashOutActivity a = Robolectric.buildActivity(CashOutActivity.class, new Intent().putExtra("balance", "5.00"))
                .setup().get();
        a.findViewById(R.id.unBindWxLay).performClick();
        // No WeChat app exists in the test environment, so tapping the unbound layout only toasts,
        // and the auth answer is supplied by hand below.
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        // WeChat answers the auth request the page would send
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-of-wechat-user-4";
        resp.transaction = "ltk_IsSwitchWX" + System.currentTimeMillis();
        Intent fromWeChat = weChatAnswer(a, resp);
        // Building WXEntryActivity with that intent delivers the answer as WeChat would; the
        // cash-out page is expected to show its bound layout once the switch is done.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();
        assertTrue(waitFor(() -> a.findViewById(R.id.bindWxLay).getVisibility() == View.VISIBLE));
        assertEquals("更换成功!", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.edtCashOutValue)).setText("5");
        a.findViewById(R.id.txtCommit).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof WithdrawInfoDialog));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        a.getRightText().performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        CashOutHistroyActivity h = Robolectric.buildActivity(CashOutHistroyActivity.class, next).setup().get();
        RecyclerView list = h.findViewById(R.id.cashouthistoryRecyc);
        // Only the one withdrawal made above is in the history; text is expected to find the row
        // showing it as 5.00.
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        assertTrue(text(list, " 中提现了 5.00元") != null);
    }

    @Test
    public void withdrawWithoutWeChatAsksToBindFirst() throws Exception {
        // User 3 has no WeChat binding, so submitting stops at the bind prompt.
        login(3);
        // the page reads the WeChat binding the Me tab copied into MyInfoBean
        AppHelper.copyUserToMyInfo(MyInfoBean.getInstance(), (UserBean) call(LetukooApi::fetchMineInfo));
        Intent intent = new Intent().putExtra("balance", "5.00");
        CashOutActivity a = Robolectric.buildActivity(CashOutActivity.class, intent).setup().get();
        EditText amount = a.findViewById(R.id.edtCashOutValue);
        // whole yuan only: the page reads the amount as an int
        assertEquals(InputType.TYPE_CLASS_NUMBER, amount.getInputType());
        amount.setText("5");
        a.findViewById(R.id.txtCommit).performClick();
        // settle lets the work started by the click finish before the latest toast is read.
        settle();
        assertEquals("请先绑定微信!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reusedCheckInRowShowsAnOpenDayUnsigned() throws Exception {
        login(1);
        MyIncomeActivity a = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        RecyclerView signs = a.findViewById(R.id.signRecyc);
        assertTrue(waitFor(() -> signs.getAdapter().getItemCount() == 8));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // opening the page signs today in: the first day is signed, the seventh not yet
        RecyclerView.ViewHolder row = signs.findViewHolderForAdapterPosition(0);
        TextView button = row.itemView.findViewById(R.id.signBtn);
        assertEquals("已签到", button.getText().toString());
        // Binding position 6 into the same holder mimics row reuse; the button must switch back to
        // the unsigned text instead of keeping position 0's signed text.
        signs.getAdapter().bindViewHolder(row, 6);
        assertEquals("签到", button.getText().toString());
    }

    @Test
    public void pullingTheWalletDetailDownShowsNewIncome() throws Exception {
        login(3);
        MyIncomeDetailActivity a = Robolectric.buildActivity(MyIncomeDetailActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.incomeDetailRecy);
        settle();
        // Counted after settling, so the later wait expects exactly one more row than the first
        // load gave.
        int before = list.getAdapter().getItemCount();
        login(2);
        HashMap<String, Object> money = new HashMap<>();
        money.put("money", "2");
        // User 2 rewards feed 3 with 2 and the order is marked paid, which gives user 3 one new
        // income entry.
        call(cb -> LetukooApi.rewardFeed(3, money, cb));
        assertTrue(server.markOrderPaid(server.lastOrderNo(2)));
        login(3);
        // what a pull calls
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.swiperefreshlayout))).onRefresh();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == before + 1));
    }

    @Test
    public void failedCheckInRequestHidesTheLoadingDialog() throws Exception {
        login(1);
        AppConstants.token = "ended"; // a session the server no longer knows
        // Re-applied so requests carry the changed token.
        LetukooApi.setTokenHeader();
        Robolectric.buildActivity(MyIncomeActivity.class).setup();
        settle();
        // The check-in request fails with the unknown token, and after settling the last dialog
        // must no longer be showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        login(1); // a live session again for the tests after
    }

    @Test
    public void closedCashOutPageTakesNoLateWeChatAnswer() throws Exception {
        loginNewUser("13900000133");
        // The page is fully destroyed before any answer comes; the late broadcast carries a code,
        // yet the server must still report the user as unbound.
        Robolectric.buildActivity(CashOutActivity.class, new Intent().putExtra("balance", "0.00")).setup()
                .pause().stop().destroy();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(AppConstants.ACTION_WEIXIN_IS_SWITCH).putExtra("code", "code-of-a-late-answer"));
        settle();
        assertTrue(!((UserBean) call(LetukooApi::fetchMineInfo)).isHasBindWechat());
    }
}
