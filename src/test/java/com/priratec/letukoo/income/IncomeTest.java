package com.priratec.letukoo.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.AppTestBase;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.me.income.MyIncomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IncomeTest extends AppTestBase {

    @Before
    public void logIn() throws Exception {
        Login.as("13800000001", "letukoo1");
    }

    @Test
    public void incomePageShowsLevelCreditCheckInsAndTasks() throws Exception {
        MyIncomeActivity a = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        RecyclerView tasks = a.findViewById(R.id.itemRecyc);
        assertTrue(waitFor(() -> tasks.getAdapter().getItemCount() > 0));
        assertEquals("Lv.4", ((TextView) a.findViewById(R.id.UserLevel)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.jifen1)).getText().toString().startsWith("3"));
        assertEquals(8, ((RecyclerView) a.findViewById(R.id.signRecyc)).getAdapter().getItemCount());
    }
}
