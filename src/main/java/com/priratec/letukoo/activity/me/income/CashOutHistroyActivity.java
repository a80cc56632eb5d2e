/*
 * Lists the user's past withdrawals, fetched from the server by page number. initData creates the
 * list and the adapter, then loads pageNo, which starts at 1 and is not changed in this class.
 * loadCallback parses the reply as WalletHistoryResponse, maps each WalletWithDraw to a
 * CashOutHistoryBean holding the name, amount, status and date, appends them to historyList and
 * refreshes the adapter. initView must run first, because initData attaches the adapter to the
 * RecyclerView that initView finds.
 */
package com.priratec.letukoo.activity.me.income;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.CashOutHistoryAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.CashOutHistoryBean;
import com.priratec.letukoo.network.walletHistory.WalletHistoryResponse;
import com.priratec.letukoo.network.walletHistory.WalletWithDraw;
import com.priratec.letukoo.utlis.DividerGridItemDecoration;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class CashOutHistroyActivity extends AbsBaseActivity {

    RecyclerView recyclerView;
    ArrayList<CashOutHistoryBean> historyList;
    CashOutHistoryAdapter adapter;
    /**
     * Holds the most recently parsed reply; if gson is null, an earlier reply stays here and is
     * processed again.
     */
    WalletHistoryResponse response;
    int pageNo = 1;

    private void loadHistory() {

        LetukooApi.fetchWithdrawHistory(pageNo, loadCallback);
    }

    ResultCallback loadCallback = new ResultCallback() {

        @Override
        public void onResult(boolean success, String message, Object resultObj) {
            if (success) {
                if (resultObj != null) {
                    String json = resultObj.toString();

                    if (gson != null) {
                        response = gson.fromJson(json, WalletHistoryResponse.class);
                    }
                    if (response != null) {

                        List<WalletWithDraw> list = response.getWithdrawList();
                        // Rows are appended in reply order without clearing earlier ones, so a
                        // further page would extend the list rather than replace it.
                        for (WalletWithDraw data : list) {
                            CashOutHistoryBean bean = new CashOutHistoryBean();
                            bean.setUserName(data.getNickName());
                            bean.setMoney(data.getMoney());
                            bean.setState(data.getStatus());
                            bean.setTime(data.getDate());
                            historyList.add(bean);
                        }
                        // The adapter is refreshed once after the whole page is added, not once
                        // per row.
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // A failure shows the result object's text as a toast.
                MiscUtils.showToast(resultObj.toString());
            }

        }
    };

    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_cash_out_histroy;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.cashouthistroy));
        recyclerView = findViewById(R.id.cashouthistoryRecyc);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(recyclerView.getContext()));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // loadCallback appends to historyList, the list passed to this adapter, so the list must
        // exist before the load starts.
        historyList = new ArrayList<>();
        adapter = new CashOutHistoryAdapter(historyList);
        recyclerView.setAdapter(adapter);

        loadHistory();
    }
}
