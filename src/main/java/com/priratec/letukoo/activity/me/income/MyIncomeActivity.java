/*
 * Shows the user's income screen: the avatar and name from the shared MyInfoBean, then level,
 * credit, historic red-packet total, a seven-day check-in strip and a list of daily credit tasks,
 * all filled from one check-in request. initView binds the views and click listeners. initData
 * builds the two empty lists and their adapters, loads the avatar with Glide and sends the
 * request. checkInCallback parses the JSON reply with the inherited gson, appends beans to the
 * lists and notifies the adapters, so the lists must exist before the request goes out. Taps on
 * the money views open MyIncomeDetailActivity, and taps on the credit views open JifenActivity.
 */
package com.priratec.letukoo.activity.me.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.GrowScoreAdapter;
import com.priratec.letukoo.adapter.SignInAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.DailyCreditTask;
import com.priratec.letukoo.bean.GrowScoreItemBean;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.bean.SignInBean;
import com.priratec.letukoo.network.checkIn.CheckInResponse;
import com.priratec.letukoo.utlis.DividerGridItemDecoration;
import com.priratec.letukoo.utlis.MiscUtils;
import com.selvenor.view.CircleImageView;

import java.util.ArrayList;

/**
 * 我的收入
 */
public class MyIncomeActivity extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Shared user profile from MyInfoBean.getInstance(); initData reads the avatar path and user
     * name from it.
     */
    MyInfoBean myInfo;

    /**
     * Built once in initData: center-crop, ARGB_8888 decoding, full disk caching, a colour
     * placeholder, a fallback image on error and high priority for the avatar load.
     */
    RequestOptions glideOptions;

    //签到日期ArrayList
    ArrayList<SignInBean> signInItems;
    ArrayList<GrowScoreItemBean> growScoreItems;

    /**
     * Both adapters are created in initData over signInItems and growScoreItems. The callback
     * changes only the lists, so it must call notifyDataSetChanged on the matching adapter
     * afterwards.
     */
    SignInAdapter signInAdapter;
    GrowScoreAdapter growScoreAdapter;

    //组件定义
    //头像
    CircleImageView headImage;
    //星期View
    RecyclerView signInRecycler;
    //成长值View
    RecyclerView itemRecycler;
    //普通文本
    TextView userNameText,levelText,checkInCountText,historyMoneyText;
    /**
     * The red-packet views open the income detail page, as historyMoneyText does; the three credit
     * views open JifenActivity (see onClick).
     */
    TextView redPacketTwoText,redPacketThreeText,creditEntryText,creditText;
    TextView creditEntryTwoText;
    //提现按钮
    TextView withdrawButton;

    //签到信息
    CheckInResponse checkInResponse;
    //签到累计时间
    int checkedCount = 0;

    //第一天至第七天文字
    String[] weekDayTitles = {
            "第一天","第二天","第三天","第四天","第五天","第六天","第七天",
    };

    //获取签到信息回调
    final ResultCallback checkInCallback = new ResultCallback() {
        // Runs when fetchCheckinDetail answers. On success with data it fills the header texts,
        // the seven-day strip and the task list; on failure it shows data's text as a toast.
        @Override
        public void onResult(boolean success, String message, Object data) {
            // Hides the spinner started in initData, whichever way the request ended.
            showLoading(false);
            if (success) {
                if (data != null) {
                    String result = data.toString();
                    if (gson != null) {
                        // Parses the reply JSON with the gson inherited from the base activity;
                        // nothing below runs unless this yields a non-null response.
                        checkInResponse = gson.fromJson(result, CheckInResponse.class);
                    }
                    if (checkInResponse != null) {
                        // Level gets an "Lv." prefix, so level 3 reads "Lv.3"; credit and the
                        // historic total are shown as the server sends them.
                        levelText.setText("Lv." + checkInResponse.getUserInfo().getLevel());
                        creditText.setText(checkInResponse.getUserInfo().getCredit());
                        historyMoneyText.setText(checkInResponse.getWalletInfo().getHistoryTotalMoney());
                        //设置签到及签到金额
                        for (int i = 0; i < weekDayTitles.length; i++) {
                            SignInBean signInBean = new SignInBean();
                            signInBean.setTitleName(weekDayTitles[i]);
                            // Each day has a fixed reward, rising 4, 6, 8, 10, 12, 16, 30 from day
                            // one to day seven, and takes its checked flag from the matching field
                            // of the check-in detail. Every checked day adds one to checkedCount,
                            // so if days one to three are checked, checkedCount ends at 3.
                            switch (i) {
                                case 0:
                                    signInBean.setScore("4");
                                    signInBean.setChecked(checkInResponse.getCheckinDetail().getOne());
                                    if (checkInResponse.getCheckinDetail().getOne()) {
                                        checkedCount++;
                                    }
                                    break;
                                case 1:
                                    signInBean.setScore("6");
                                    signInBean.setChecked(checkInResponse.getCheckinDetail().getTwo());
                                    if (checkInResponse.getCheckinDetail().getTwo()) {
                                        checkedCount++;
                                    }
                                    break;
                                case 2:
                                    signInBean.setScore("8");
                                    signInBean.setChecked(checkInResponse.getCheckinDetail().getThree());
                                    if (checkInResponse.getCheckinDetail().getThree()) {
                                        checkedCount++;
                                    }
                                    break;
                                case 3:
                                    signInBean.setScore("10");
                                    signInBean.setChecked(checkInResponse.getCheckinDetail().getFour());
                                    if (checkInResponse.getCheckinDetail().getFour()) {
                                        checkedCount++;
                                    }
                                    break;
                                case 4:
                                    signInBean.setScore("12");
                                    signInBean.setChecked(checkInResponse.getCheckinDetail().getFive());
                                    if (checkInResponse.getCheckinDetail().getFive()) {
                                        checkedCount++;
                                    }
                                    break;
                                case 5:
                                    signInBean.setScore("16");
                                    signInBean.setChecked(checkInResponse.getCheckinDetail().getSix());
                                    if (checkInResponse.getCheckinDetail().getSix()) {
                                        checkedCount++;
                                    }
                                    break;
                                case 6:
                                    signInBean.setScore("30");
                                    signInBean.setChecked(checkInResponse.getCheckinDetail().getSeven());
                                    if (checkInResponse.getCheckinDetail().getSeven()) {
                                        checkedCount++;
                                    }
                                    break;
                            }
                            signInItems.add(signInBean);
                        }
                        //末尾空白项
                        SignInBean signInBean = new SignInBean();
                        // A blank eighth bean with no title, no score and not checked goes after
                        // the seven days, so the adapter gets eight entries.
                        signInBean.setTitleName("");
                        signInBean.setScore("");
                        signInBean.setChecked(false);
                        signInItems.add(signInBean);
                        signInAdapter.notifyDataSetChanged();
                        // Puts the checked-day total inside the weekly text; for example, 3
                        // checked days gives 本周签到3天.
                        checkInCountText.setText("本周签到" + checkedCount + "天");

                        // The task list is filled only when the reply has at least one daily
                        // credit task; with none, growScoreItems stays empty and the adapter is
                        // not notified.
                        if (checkInResponse.getDailyCreditTask().size() > 0) {
                            for (int i = 0; i < checkInResponse.getDailyCreditTask().size(); i++) {
                                GrowScoreItemBean growScoreItemBean = new GrowScoreItemBean();
                                DailyCreditTask dailyCreditTask = checkInResponse.getDailyCreditTask().get(i);
                                // Task numbering starts at 2, not 1: the first task gets gid 2 and
                                // the title "2.<content>", the second gets 3, and so on.
                                growScoreItemBean.setGid(i + 2);
                                growScoreItemBean.setGrowId(dailyCreditTask.getId());
                                growScoreItemBean.setGrowTitle((i + 2) + "." + dailyCreditTask.getContent());
                                growScoreItemBean.setGrowTogo(dailyCreditTask.getActionName());
                                // Credit is shown with a leading plus, so credit 5 becomes "+5";
                                // the action name and finished flag pass through unchanged.
                                growScoreItemBean.setGrowScore("+" + dailyCreditTask.getCredit());
                                growScoreItemBean.setHasFinish(dailyCreditTask.isHasFinish());
                                growScoreItems.add(growScoreItemBean);
                            }
                            growScoreAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // On failure the toast text comes from the callback's data, not from message.
                MiscUtils.showToast(data.toString());
            }
        }
    };

    //获取签到信息
    private void requestCheckInInfo() {
        // The answer arrives in checkInCallback, which does all the screen updating.
        LetukooApi.fetchCheckinDetail(checkInCallback);
    }


    /**
     * Sets the white root background as a side effect before handing the base class the layout to
     * inflate.
     */
    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_my_income;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.myIncome));

        // The top-right image is a shortcut to MyIncomeDetailActivity, the same page the money
        // views open.
        getRightImage().setImageResource(R.mipmap.qian);
        getRightImage().setContentDescription("明细");
        getRightImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyIncomeActivity.this, MyIncomeDetailActivity.class);
                startActivity(intent);
            }
        });

        headImage = findViewById(R.id.circleHead);
        signInRecycler = findViewById(R.id.signRecyc);

        itemRecycler = findViewById(R.id.itemRecyc);
        // The task list scrolls vertically, with DividerGridItemDecoration between rows.
        LinearLayoutManager itemLayoutManager = new LinearLayoutManager(itemRecycler.getContext());
        itemRecycler.setLayoutManager(itemLayoutManager);
        itemRecycler.addItemDecoration(new DividerGridItemDecoration(itemRecycler.getContext()));

        withdrawButton = findViewById(R.id.tixianBtn);
        withdrawButton.setOnClickListener(this);

        historyMoneyText = findViewById(R.id.hongbao1);
        historyMoneyText.setOnClickListener(this);
        redPacketTwoText = findViewById(R.id.hongbao2);
        redPacketTwoText.setOnClickListener(this);
        redPacketThreeText = findViewById(R.id.hongbao3);
        redPacketThreeText.setOnClickListener(this);

        creditEntryText = findViewById(R.id.jifen);
        creditEntryText.setOnClickListener(this);
        creditText = findViewById(R.id.jifen1);
        creditText.setOnClickListener(this);
        creditEntryTwoText = findViewById(R.id.jifen2);
        creditEntryTwoText.setOnClickListener(this);

        userNameText = findViewById(R.id.UserName);
        levelText = findViewById(R.id.UserLevel);
        checkInCountText = findViewById(R.id.txtCheckInCount);
    }

    /**
     * Routes taps by view id. The three red-packet texts and the withdraw button share one branch,
     * and the three credit texts share another; other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hongbao1:
            case R.id.hongbao2:
            case R.id.hongbao3:
            case R.id.tixianBtn:
                startActivity(new Intent(this, MyIncomeDetailActivity.class));
                break;
            case R.id.jifen:
            case R.id.jifen1:
            case R.id.jifen2:
                startActivity(new Intent(this, JifenActivity.class));
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The spinner stays until checkInCallback hides it.
        showLoading(true);

        myInfo = MyInfoBean.getInstance();

        glideOptions = new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.main_bg).error(R.mipmap.default_img);
        glideOptions.priority(Priority.HIGH);

        // Loads the avatar with the application context and the options above; a failed load shows
        // the error image set in glideOptions.
        Glide.with(BaseApplication.getAppContext())
                .load(myInfo.getHeadShowPath())
                .apply(glideOptions)
                .into(headImage);

        // The name view is left unchanged when the stored user name is empty.
        if (!myInfo.getUserName().isEmpty()) {
            userNameText.setText(myInfo.getUserName());
        }

        // The lists and adapters are created before the request below, because the callback
        // appends straight to these lists.
        signInItems = new ArrayList<SignInBean>();
        signInAdapter = new SignInAdapter(this, signInItems);
        signInRecycler.setAdapter(signInAdapter);

        growScoreItems = new ArrayList<GrowScoreItemBean>();
        growScoreAdapter = new GrowScoreAdapter(this, growScoreItems);
        itemRecycler.setAdapter(growScoreAdapter);
        //请求数据
        requestCheckInInfo();
    }
}
