/*
 * Shows the wallet summary (balance, items on sale, historic and today's totals) and a
 * pull-to-refresh list of income records. requestWalletData fires two independent requests.
 * walletCallback fills the four summary texts, and detailCallback parses one page of records,
 * turns each into an InComeDetailBean and appends it to detailItems. A pull-to-refresh clears the
 * list and sends both requests again. The top-right text opens CashOutActivity, handing over the
 * balance currently shown.
 */
package com.priratec.letukoo.activity.me.income;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.InComeDetailAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.InComeDetailBean;
import com.priratec.letukoo.network.wallet.WalletResponse;
import com.priratec.letukoo.network.walletDetail.DetailList;
import com.priratec.letukoo.network.walletDetail.WalletDetailResponse;
import com.priratec.letukoo.utlis.DividerGridItemDecoration;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;

/**
 * 我的收入明细
 */

public class MyIncomeDetailActivity extends AbsBaseActivity{
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView detailRecycler;

    private InComeDetailAdapter detailAdapter;

    private TextView balanceText;
    private TextView salesCountText;
    private TextView historyMoneyText;
    private TextView todayMoneyText;

    /**
     * The last parsed replies, replaced on each response.
     */
    WalletResponse walletResponse;
    WalletDetailResponse walletDetailResponse;

    /**
     * Backing list of InComeDetailBean shared with detailAdapter; only the detail callback adds to
     * it and only a refresh clears it.
     */
    ArrayList<InComeDetailBean> detailItems;

    /**
     * Page number sent with each records request.
     */
    int pageIndex = 1;
    //获取收入记录回调
    ResultCallback detailCallback = new ResultCallback() {
        // Appends the records of one page to the list. Each record's avatar URL is the reply's
        // imageSvr with the record's imgSrc appended.
        @Override
        public void onResult(boolean success, String message, Object data) {
            if(success){
                if(data != null){
                    String result = data.toString();
                    if(gson != null){
                        walletDetailResponse  = gson.fromJson(result, WalletDetailResponse.class);
                        String imageSvr = walletDetailResponse.getImageSvr();
                        // An empty page adds nothing and leaves the adapter un-notified.
                        if(walletDetailResponse.getDetailList().size() > 0){
                            for (DetailList detail : walletDetailResponse.getDetailList()){
                                InComeDetailBean incomeDetail = new InComeDetailBean();
                                // Money gets a leading plus, so 1.50 shows as "+1.50"; the
                                // nickname and date are copied as sent.
                                incomeDetail.setIncomeValue("+" + detail.getMoney());
                                incomeDetail.setIncomeName(detail.getNickName());
                                incomeDetail.setIncomeTime(detail.getDate());
                                incomeDetail.setIncomeHeadPath(imageSvr + detail.getImgSrc());
                                detailItems.add(incomeDetail);
                            }
                            detailAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }else{
                // On failure the toast text comes from data.
                MiscUtils.showToast(data.toString());
            }
        }
    };

    ResultCallback walletCallback = new ResultCallback() {
        // Fills the four summary texts from the wallet reply, and only after a non-null parse.
        @Override
        public void onResult(boolean success, String message, Object data) {
            if(success){
                if(data != null){
                    String result  = data.toString();
                    if(gson != null){
                        walletResponse = gson.fromJson(result, WalletResponse.class);
                    }
                    if(walletResponse != null){
                        // Each money field that arrives as an empty string is shown as 0.00
                        // instead of blank; non-empty values are shown as sent.
                        if(walletResponse.getWalletInfo().getBalance().isEmpty()){
                            balanceText.setText("0.00");
                        }else{
                            balanceText.setText(walletResponse.getWalletInfo().getBalance());
                        }

                        // The sales count gets a 张在售 suffix, so "3" gives "3张在售", and an empty
                        // count is shown as 0.
                        if(walletResponse.getSalesCount().isEmpty()){
                            salesCountText.setText("0张在售");
                        }else{
                            salesCountText.setText(walletResponse.getSalesCount() + "张在售");
                        }

                        if(walletResponse.getWalletInfo().getHistoryTotalMoney().isEmpty()){
                            historyMoneyText.setText("0.00");
                        }else{
                            historyMoneyText.setText(walletResponse.getWalletInfo().getHistoryTotalMoney());
                        }

                        if(walletResponse.getWalletInfo().getTodayTotalMoney().isEmpty()){
                            todayMoneyText.setText("0.00");
                        }else{
                            todayMoneyText.setText(walletResponse.getWalletInfo().getTodayTotalMoney());
                        }
                    }
                }
            }else{
                MiscUtils.showToast(data.toString());
            }
        }
    };

    /**
     * The two requests do not depend on each other; each callback updates its own part of the
     * screen, so they may answer in either order.
     */
    private void requestWalletData(){
        LetukooApi.fetchWallet(walletCallback);
        LetukooApi.fetchWalletTransactions(pageIndex, detailCallback);
    }

    /**
     * Sets the image background before returning the layout to inflate.
     */
    @Override
    protected int getLayoutId() {
        setRootBackground(R.mipmap.incomebg2);
        return R.layout.activity_cashout;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.myIncome));
        setTitleColor(R.color.white);

        setBackIcon(R.mipmap.back_white);
        setRightVisible(true);
        setRightText(getString(R.string.cashout));
        getRightText().setTextColor(Color.WHITE);
        // The cash-out page receives the balance as the "balance" extra, taken from the text view,
        // so it is whatever is on screen at tap time, including the 0.00 placeholder.
        getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyIncomeDetailActivity.this, CashOutActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("balance", balanceText.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        refreshLayout = findViewById(R.id.swiperefreshlayout);
        detailRecycler = findViewById(R.id.incomeDetailRecy);
        LinearLayoutManager detailLayoutManager = new LinearLayoutManager(detailRecycler.getContext());
        detailRecycler.setLayoutManager(detailLayoutManager);
        detailRecycler.addItemDecoration(new DividerGridItemDecoration(detailRecycler.getContext()));

        balanceText = findViewById(R.id.txtBalance);
        salesCountText = findViewById(R.id.txtSalesCount);
        historyMoneyText = findViewById(R.id.txtHistoryTotalMoney);
        todayMoneyText = findViewById(R.id.txtTodayTotalMoney);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Sets the colours of the refresh spinner arrows and its white disc.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // A pull empties the list and redraws it before refetching, so fresh records are not
        // appended after stale ones.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                detailItems.clear();
                detailAdapter.notifyDataSetChanged();
                requestWalletData();
                // Called right after the requests are sent, so the spinner stops and the toast
                // appears without waiting for either callback.
                onLoadFinished("refresh");
            }
        });
        // The list and adapter exist before the first request, because detailCallback appends to
        // detailItems directly.
        detailItems = new ArrayList<InComeDetailBean>();
        detailAdapter = new InComeDetailAdapter(detailItems);
        detailRecycler.setAdapter(detailAdapter);

        requestWalletData();
    }

    /**
     * Stops the refresh spinner if it is running, then shows a toast chosen by action: "refresh"
     * gives the refresh-finished text, and anything else gives the load-finished text.
     */
    private void onLoadFinished(String action) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if ("refresh".equals(action)) {
            Toast.makeText(getApplicationContext(), "刷新完毕", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "加载完毕", Toast.LENGTH_SHORT).show();
        }
    }
}
