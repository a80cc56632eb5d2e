/*
 * Shows a subscription page with three plan tiles (month, year, forever), a pager of four feature
 * images that turns itself, and a price label that acts as the pay button. initView binds the
 * views and click listeners. initData reads those views, so it must run after initView; it shows
 * the VIP expiry, fills and starts the pager, and preselects the year plan. onClick records the
 * chosen plan in selectedPlan. Tapping the price label sends that plan to LetukooApi.chargeVip.
 * payCallback parses the reply and passes its app-pay fields to startWxPay, which builds and sends
 * a WeChat PayReq.
 */
package com.priratec.letukoo.activity.me.vip;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selvenor.adapter.ViewPagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.login.XieyiActivity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.bean.WxPayBean;
import com.priratec.letukoo.network.wxpay.WxPayResponse;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.view.NoSlideViewPager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener, so one switch in onClick handles the plan tiles, the two legal
 * links, the FAQ link and the pay label.
 */
public class Vip2Activity extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Created again on each startWxPay call from the app id in the server reply; the pay thread
     * reads it to send the request.
     */
    IWXAPI wxApi;

    RelativeLayout monthLayout;
    TextView monthVip,monthPrice,originalPrice;
    RelativeLayout yearLayout;
    TextView yearVip,yearPrice,originalYearPrice,vipTips;
    RelativeLayout foreverLayout;
    TextView foreverVip,foreverPrice;
    TextView userArgument,privacyArgument;
    //0--包月 1--包年 2--永久
    int selectedPlan=1;
    /**
     * Holds the most recently parsed charge reply; each successful callback with data overwrites
     * it.
     */
    WxPayResponse wxPayResponse;
    TextView commonQuestion;

    @Override
    protected void initView() {
        setTitle2(getString(R.string.subVip));
        MiscUtils.getStatusBarHeight(this);

        // Pages and adapter are attached later in initData; only the view is bound here.
        viewPager = findViewById(R.id.vip_cover_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The price label doubles as the pay button (see the txtPriceShow case in onClick).
        priceShow = (TextView) findViewById(R.id.txtPriceShow);
        priceShow.setOnClickListener(this);

        monthLayout= (RelativeLayout) findViewById(R.id.layMonthVip);
        monthLayout.setOnClickListener(this);
        yearLayout= (RelativeLayout) findViewById(R.id.layYearVip);
        yearLayout.setOnClickListener(this);
        foreverLayout= (RelativeLayout) findViewById(R.id.layForeverVip);
        foreverLayout.setOnClickListener(this);

        monthPrice= (TextView) findViewById(R.id.monthPrice);
        yearPrice= (TextView) findViewById(R.id.yearPrice);
        foreverPrice= (TextView) findViewById(R.id.foreverPrice);
        monthVip= (TextView) findViewById(R.id.monthVip);
        yearVip= (TextView) findViewById(R.id.yearVip);
        foreverVip= (TextView) findViewById(R.id.foreverVip);
        originalPrice= (TextView) findViewById(R.id.originalPrice);
        // Draws the list prices struck through so they read as the old price beside the current
        // one.
        originalPrice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
        originalYearPrice= (TextView) findViewById(R.id.originalYearPrice);
        originalYearPrice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);

        userArgument= (TextView) findViewById(R.id.userArgument);
        userArgument.setOnClickListener(this);
        privacyArgument= (TextView) findViewById(R.id.privacyArgument);
        privacyArgument.setOnClickListener(this);
        commonQuestion= (TextView) findViewById(R.id.common_question);
        commonQuestion.setOnClickListener(this);

        vipTips=findViewById(R.id.vipTips);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.layMonthVip:
                // Each tile case paints the chosen tile with selectcolor and the other two white,
                // then copies that tile's label and price into priceShow. It also records the plan
                // index that the pay case reads later.
                monthLayout.setBackgroundColor(getResources().getColor(R.color.selectcolor));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.white));
                foreverLayout.setBackgroundColor(getResources().getColor(R.color.white));
                // The label and price are joined with one space, e.g. label "A" and price "B" show
                // as "A B".
                priceShow.setText(monthVip.getText()+" "+monthPrice.getText());
                selectedPlan = 0;
                break;
            case R.id.layYearVip:
                monthLayout.setBackgroundColor(getResources().getColor(R.color.white));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.selectcolor));
                foreverLayout.setBackgroundColor(getResources().getColor(R.color.white));

                priceShow.setText(yearVip.getText()+" "+yearPrice.getText());
                selectedPlan = 1;
                break;
            case R.id.layForeverVip:
                monthLayout.setBackgroundColor(getResources().getColor(R.color.white));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.white));
                foreverLayout.setBackgroundColor(getResources().getColor(R.color.selectcolor));
                priceShow.setText(foreverVip.getText()+" "+foreverPrice.getText());
                selectedPlan = 2;
                break;
            case R.id.userArgument:
                // Both legal links open XieyiActivity and pass the page address, built on
                // FILES_URL, in the "url" extra.
                intent=new Intent(BaseApplication.getAppContext(), XieyiActivity.class);
                intent.putExtra("url",LetukooApi.FILES_URL + "/userAgreement.html");
                startActivity(intent);
                break;
            case R.id.common_question:
                intent=new Intent(this,VipQuestion.class);
                startActivity(intent);
                break;
            case R.id.privacyArgument:
                intent=new Intent(BaseApplication.getAppContext(), XieyiActivity.class);
                intent.putExtra("url",LetukooApi.FILES_URL + "/privacyPolicy.html");
                startActivity(intent);
                break;
            case R.id.txtPriceShow:
                // Turns selectedPlan into the plan code sent to the server: 0 gives MONTH, 1 gives
                // YEAR, and 2 or 3 give FOREVER. Any other value leaves planType empty.
                String planType = "";
                switch (selectedPlan) {
                    case 0:
                        planType = "MONTH";
                        break;
                    case 1:
                        planType = "YEAR";
                        break;
                    case 2:
                        planType = "FOREVER";
                        break;
                    case 3:
                        planType = "FOREVER";
                        break;

                }
                // The outcome is handled in payCallback, not here.
                LetukooApi.chargeVip(planType, payCallback);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this sets the root background to white.
        setRootBackground(R.color.white);
        return R.layout.activity_vip2;
    }

    private RequestOptions pageOptions;
    @Override
    protected void initData(Bundle savedInstanceState) {
        // An expiry time that is null or empty means the tips line is hidden. Otherwise the line
        // shows the stored end time.
        MyInfoBean myinfoBean = MyInfoBean.getInstance();
        String vipendtime = myinfoBean.getVipEndTime();
        if(vipendtime!=null &&vipendtime.length()>0){
            vipTips.setVisibility(View.VISIBLE);
            vipTips.setText(" 会员有效期至: "+myinfoBean.getVipEndTime());

        }else {//未开通
            vipTips.setVisibility(View.GONE);
        }

        // Shared by all pager images: centre crop, ARGB_8888 decoding, full disk caching, main_bg
        // as placeholder and default_img on error.
        pageOptions = new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.main_bg).error(R.mipmap.default_img);
        pageOptions.priority(Priority.HIGH);

        pageViews = new ArrayList<View>();
        // One pager page per resource. The array length is also the point where autoScrollTask
        // wraps back to page 0.
        int[] resids = new int[]{R.mipmap.wuguanggao, R.mipmap.shuiyin, R.mipmap.shuangbeijifenicon, R.mipmap.piliangxiazai};
        for (int i = 0; i < resids.length; i++) {
            ImageView imageView = new ImageView(this);
            // Loads go through the application context, so Glide ties them to the app lifecycle
            // rather than this activity's.
            Glide.with(BaseApplication.getAppContext()).load(resids[i]).apply(pageOptions).into(imageView);
            pageViews.add(imageView);
        }

        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setScroll(false);
        viewPager.setAdapter(pagerAdapter);
        currentPage = 0;
        // The first advance comes after 2000 ms. autoScrollTask then reschedules itself, so this
        // one post starts the whole loop.
        autoScrollHandler.postDelayed(autoScrollTask, 2000);

        // Preselects the year tile so that paying without tapping a tile charges YEAR. It matches
        // the selectedPlan default of 1.
        yearLayout.setBackgroundColor(getResources().getColor(R.color.selectcolor));
        selectedPlan=1;
    }

    private ViewPagerAdapter pagerAdapter;
    private List<View> pageViews;
    NoSlideViewPager viewPager;
    private int currentPage;
    private TextView priceShow;

    /**
     * Used only to post autoScrollTask on the thread that created the activity; its callback
     * handles no messages.
     */
    private Handler autoScrollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Starting from 0 with four pages, the index runs 1, 2, 3, 0, 1 … and changes once
            // every 2 s.
            currentPage++;
            if (currentPage >= pageViews.size()) currentPage = 0;
            viewPager.setCurrentItem(currentPage);
            // Each run queues the next one; the loop stops only when onDestroy removes the pending
            // task.
            autoScrollHandler.postDelayed(autoScrollTask, 2000);
        }
    };

    @Override
    protected void onDestroy() {
        // Without this removal the handler would keep firing and calling viewPager after the
        // activity is destroyed.
        autoScrollHandler.removeCallbacks(autoScrollTask);
        super.onDestroy();
    }




    /**
     * On failure it shows a toast. On success with non-null data it parses data.toString() as JSON
     * with the gson field. Pay starts only when the parsed reply has callAppPayInfo; null data or
     * a missing pay block does nothing.
     */
    ResultCallback payCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String info, Object data) {
            if (success) {
                if (data != null) {
                    String jsonString = data.toString();
                    if (gson != null) {
                        wxPayResponse = gson.fromJson(jsonString, WxPayResponse.class);
                        if (wxPayResponse.getCallAppPayInfo() != null) {
                            //微信支付
                            startWxPay(wxPayResponse.getCallAppPayInfo());
                        }
                    }
                }
            } else {
                MiscUtils.showToast("充值失败!");
            }
        }
    };


    /**
     * Registers the reply's app id with the WeChat SDK before any request is sent, then sends the
     * PayReq from a separate thread.
     */
    private void startWxPay(WxPayBean bean) {
        wxApi = WXAPIFactory.createWXAPI(Vip2Activity.this, bean.getAppId());
        wxApi.registerApp(bean.getAppId());

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Every PayReq field, including the sign, is copied unchanged from the server
                // reply, so the request carries exactly what the server produced.
                PayReq request = new PayReq();
                request.appId = bean.getAppId();
                request.partnerId = bean.getPartnerId();
                request.prepayId = bean.getPrepayid();
                request.packageValue = bean.getAppPackage();
                request.nonceStr = bean.getNoncestr();
                request.timeStamp = bean.getTimestamp();
                request.sign = bean.getSign();
                wxApi.sendReq(request);
            }
        };

        // sendReq runs on a new plain thread, not on the UI thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
