package com.priratec.letukoo.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.me.income.CashOutActivity;
import com.priratec.letukoo.activity.me.income.MyIncomeActivity;
import com.priratec.letukoo.activity.me.income.MyIncomeDetailActivity;
import com.priratec.letukoo.api.LetukooApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class IncomeTest extends AppTestBase {

    @Test
    public void incomePageShowsLevelCreditCheckInsAndTasks() throws Exception {
        login("13800000001", "letukoo1");
        MyIncomeActivity a = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        RecyclerView tasks = a.findViewById(R.id.itemRecyc);
        assertTrue(waitFor(() -> tasks.getAdapter().getItemCount() > 0));
        assertEquals("Lv.4", ((TextView) a.findViewById(R.id.UserLevel)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.jifen1)).getText().toString().startsWith("3"));
        assertEquals(8, ((RecyclerView) a.findViewById(R.id.signRecyc)).getAdapter().getItemCount());
    }

    @Test
    public void paidTipShowsInWalletDetailAndLeadsToCashOut() throws Exception {
        login("13800000002", "letukoo2");
        HashMap<String, Object> money = new HashMap<>();
        money.put("money", "5");
        AtomicBoolean ordered = new AtomicBoolean();
        LetukooApi.rewardFeed(3, money, (success, message, data) -> ordered.set(success));
        assertTrue(waitFor(ordered::get));
        assertTrue(server.markOrderPaid(server.lastOrderNo(2)));

        login("13800000003", "letukoo3");
        MyIncomeDetailActivity a = Robolectric.buildActivity(MyIncomeDetailActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.incomeDetailRecy);
        TextView balance = a.findViewById(R.id.txtBalance);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0 && balance.getText().length() > 0));
        assertTrue(Double.parseDouble(balance.getText().toString()) >= 5);

        a.getRightText().performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(CashOutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(balance.getText().toString(), next.getStringExtra("balance"));
    }

    @Test
    public void withdrawWithoutWeChatAsksToBindFirst() throws Exception {
        login("13800000003", "letukoo3");
        Intent intent = new Intent().putExtra("balance", "5.00");
        CashOutActivity a = Robolectric.buildActivity(CashOutActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.edtCashOutValue)).setText("5");
        a.findViewById(R.id.txtCommit).performClick();
        settle();
        assertEquals("请先绑定微信!", ShadowToast.getTextOfLatestToast());
    }
}
