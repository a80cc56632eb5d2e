/*
 * Lets the user pay a tip toward a feed item and shows the author's name, avatar and a summary of
 * earlier tippers. initData reads the feed id and author from the Intent extras, loads the avatar,
 * requests the tipper summary and registers a local broadcast receiver for pay results; onDestroy
 * unregisters that receiver. Tapping an amount tile sets selectedMoney and recolors all six tiles.
 * The pay button posts that amount, and requestCallback routes each server reply by URL: a pay
 * order goes to launchWxPay, which passes it to the WeChat SDK, and a summary goes to
 * showSponsorSummary. A success broadcast returns RESULT_OK and closes the page.
 */
package com.priratec.letukoo.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvenor.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.bean.WxPayBean;
import com.priratec.letukoo.bean.response.SponsorSummaryRespone;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 打赏界面
 */
public class SponsorActivity extends AbsBaseActivity {

    /**
     * Set only by updateMoneySelection, to 1, 5, 10, 20, 50 or 100. It stays 0 until a tile is
     * tapped, and submitReward sends whatever value it holds.
     */
    private int selectedMoney; //选中的赞赏金额
    /**
     * Read from the "feedId" extra. It stays 0 when there are no extras, and 0 makes submitReward
     * stop with a toast.
     */
    private long feedId;   //作品ID
    /**
     * Created on the first launchWxPay call and reused for later payments.
     */
    private IWXAPI wxApi;
    /**
     * Pay order from the last successful reward request; launchWxPay copies its fields into a
     * PayReq.
     */
    private WxPayBean payBean;
    private IntentFilter intentFilter;

    private Bundle extras;
    /**
     * Each amount tile is a layout holding an amount text, a unit text and a label text.
     * updateMoneySelection recolors all of these for every tile together.
     */
    private TextView money1Text, money5Text, money10Text, money20Text, money50Text, money100Text;
    private TextView money1UnitText, money5UnitText, money10UnitText, money20UnitText, money50UnitText, money100UnitText;
    private TextView money1RewardText, money5RewardText, money10RewardText, money20RewardText, money50RewardText, money100RewardText;
    private TextView nameView, memberView; //用户名,打赏成员
    private LinearLayout money1Layout, money5Layout, money10Layout, money20Layout, money50Layout, money100Layout;
    private CircleImageView headView;
    /**
     * Built in initData only when extras are present.
     */
    private RequestOptions requestOptions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sponsor;
    }

    @Override
    protected void initView() {
        setRootBackground(R.color.comment_input_bg);
        headView = this.findViewById(R.id.sponsor_head);
        nameView = this.findViewById(R.id.sponsor_name);
        money1Text = this.findViewById(R.id.sponsor_money_1);
        money5Text = this.findViewById(R.id.sponsor_money_5);
        money10Text = this.findViewById(R.id.sponsor_money_10);
        money20Text = this.findViewById(R.id.sponsor_money_20);
        money50Text = this.findViewById(R.id.sponsor_money_50);
        money100Text = this.findViewById(R.id.sponsor_money_100);

        money1UnitText = this.findViewById(R.id.sponsor_money_1_unit);
        money5UnitText = this.findViewById(R.id.sponsor_money_5_unit);
        money10UnitText = this.findViewById(R.id.sponsor_money_10_unit);
        money20UnitText = this.findViewById(R.id.sponsor_money_20_unit);
        money50UnitText = this.findViewById(R.id.sponsor_money_50_unit);
        money100UnitText = this.findViewById(R.id.sponsor_money_100_unit);

        money1RewardText = this.findViewById(R.id.sponsor_money_1_dashang);
        money5RewardText = this.findViewById(R.id.sponsor_money_5_dashang);
        money10RewardText = this.findViewById(R.id.sponsor_money_10_dashang);
        money20RewardText = this.findViewById(R.id.sponsor_money_20_dashang);
        money50RewardText = this.findViewById(R.id.sponsor_money_50_dashang);
        money100RewardText = this.findViewById(R.id.sponsor_money_100_dashang);

        money1Layout = this.findViewById(R.id.sponsor_money_1_layout);
        money5Layout = this.findViewById(R.id.sponsor_money_5_layout);
        money10Layout = this.findViewById(R.id.sponsor_money_10_layout);
        money20Layout = this.findViewById(R.id.sponsor_money_20_layout);
        money50Layout = this.findViewById(R.id.sponsor_money_50_layout);
        money100Layout = this.findViewById(R.id.sponsor_money_100_layout);

        memberView = this.findViewById(R.id.sponsor_member);


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without extras, feedId stays 0, the header stays empty and no summary is requested, but
        // the pay receiver below is still registered.
        extras = getIntent().getExtras();
        if (extras != null) {
            feedId = extras.getLong("feedId");
            nameView.setText(extras.getString("name", ""));
            String head = extras.getString("head", "");

            // Relative avatar paths get the image server base as a prefix. For example, "a/b.jpg"
            // becomes that base followed by "a/b.jpg", while a value starting with "http" is used
            // unchanged.
            if (!head.startsWith("http")) {
                head = AppConstants.imgUrlConfig.getImageSvr() + head;
            }
            //头像
            requestOptions = new RequestOptions()
                    .centerCrop()
                    .format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.color.main_bg)
                    .error(R.mipmap.default_img)
                    .priority(Priority.HIGH);  //优先级
            // Loaded with the application context rather than this activity.
            Glide.with(BaseApplication.getAppContext())
                    .load(head)
                    .apply(requestOptions)
                    .into(headView);
            // Runs after feedId is read because the request needs it. The loading indicator stays
            // until requestCallback runs.
            loadRewardSummary();
        }

        //监听支付结果
        intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.ACTION_WXPAY_SUCCESS);
        intentFilter.addAction(AppConstants.ACTION_WXPAY_CANCEL);
        intentFilter.addAction(AppConstants.ACTION_WXPAY_ERROR);
        // Registered through the app-wide local broadcast manager. onDestroy must unregister this
        // same receiver instance.
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).registerReceiver(payResultReceiver, intentFilter);

    }


    @Override
    public void btnClick(View view) {
        // Each amount tile passes exactly one true flag, so only the tapped tile is highlighted.
        switch (view.getId()) {
            case R.id.sponsor_pay_by_weixin:
                //通过微信进行支付
                submitReward();
                break;
            case R.id.sponsor_money_1_layout:
                updateMoneySelection(true, false, false, false, false, false);
                break;
            case R.id.sponsor_money_5_layout:
                updateMoneySelection(false, true, false, false, false, false);
                break;
            case R.id.sponsor_money_10_layout:
                updateMoneySelection(false, false, true, false, false, false);
                break;
            case R.id.sponsor_money_20_layout:
                updateMoneySelection(false, false, false, true, false, false);
                break;
            case R.id.sponsor_money_50_layout:
                updateMoneySelection(false, false, false, false, true, false);
                break;
            case R.id.sponsor_money_100_layout:
                updateMoneySelection(false, false, false, false, false, true);
                break;
        }
    }

    /**
     * 广播接收器，主要用于支付通知
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only success acts: it sets RESULT_OK for the caller and closes the page. Cancel and
            // error leave the page open, so the user can pay again.
            if (AppConstants.ACTION_WXPAY_SUCCESS.equals(intent.getAction())) {
                SponsorActivity.this.setResult(RESULT_OK);
                SponsorActivity.this.closePage();
            } else if (AppConstants.ACTION_WXPAY_CANCEL.equals(intent.getAction())) {

            } else if (AppConstants.ACTION_WXPAY_ERROR.equals(intent.getAction())) {

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must run before the field is set to null, because unregistering needs the registered
        // instance.
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).unregisterReceiver(payResultReceiver);
        payResultReceiver = null;
        intentFilter = null;
        payBean = null;
        wxApi = null;
    }

    /**
     * 服务端返回回调接口
     */
    ResultCallback requestCallback = new ResultCallback() {
        // Both requests share this callback, and the URL tells which one answered. Loading is
        // hidden on every reply, while failures and null data produce no further action.
        @Override
        public void onResult(boolean success, String url, Object data) {
            showLoading(false);
            if (success && data != null) {
                if (url.contains("/api/user/feed/reward/")) {
                    // The cast relies on the reward endpoint delivering a WxPayBean as its data.
                    payBean = (WxPayBean) data;
                    launchWxPay();
                } else if (url.contains("/api/feed/rewardUserSummary/")) {
                    SponsorSummaryRespone summaryRespone = (SponsorSummaryRespone) data;
                    showSponsorSummary(summaryRespone);
                }
            }

        }
    };

    /**
     * 提交赞赏
     */
    private void submitReward() {
        // A missing feed id stops here with a toast, before any loading indicator or request.
        if (feedId == 0) {
            MiscUtils.showToast("作品信息异常，支付失败");
            return;
        }
        showLoading(true);
        HashMap<String, Object> params = new HashMap<>();
        // Sent as a whole-number string; for example, tapping the 20 tile sends "20".
        params.put("money", String.valueOf(selectedMoney));
        // The reply reaches requestCallback, which then starts the payment.
        LetukooApi.rewardFeed(feedId, params, requestCallback);
    }

    /**
     * 加载赞赏用户概况
     */
    private void loadRewardSummary() {
        showLoading(true);
        LetukooApi.fetchRewardSummary(feedId, requestCallback);
    }

    /**
     * 唤起微信支付
     */
    private void launchWxPay() {
        // Guards against a reply that did not carry a pay order.
        if (payBean == null) {
            MiscUtils.showToast("支付信息异常，请重试!");
            return;
        }

        PayReq request = new PayReq();
        request.appId = payBean.getAppId();
        request.partnerId = payBean.getPartnerId();
        request.prepayId = payBean.getPrepayid();
        request.packageValue = payBean.getAppPackage();
        request.nonceStr = payBean.getNoncestr();
        request.timeStamp = payBean.getTimestamp();
        request.sign = payBean.getSign();
        // The SDK handle is built once with the app context and registered with the app id before
        // the first sendReq.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(BaseApplication.getAppContext(), null);
            wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        }
        // The payment outcome does not come back from this call. It arrives as one of the three
        // local broadcasts handled by payResultReceiver.
        wxApi.sendReq(request);
    }

    /**
     * 更新赞赏费用选择框
     */
    private void updateMoneySelection(boolean one, boolean five, boolean ten, boolean twenty, boolean fifty, boolean hundred) {
        // The selected tile gets the filled red background with white texts. Every other tile gets
        // the white background with a red stroke and red texts.
        money1Layout.setBackgroundResource(one ? R.drawable.shape_redbg_radius5 : R.drawable.shape_whitebg_redstroke_radius5);
        money5Layout.setBackgroundResource(five ? R.drawable.shape_redbg_radius5 : R.drawable.shape_whitebg_redstroke_radius5);
        money10Layout.setBackgroundResource(ten ? R.drawable.shape_redbg_radius5 : R.drawable.shape_whitebg_redstroke_radius5);
        money20Layout.setBackgroundResource(twenty ? R.drawable.shape_redbg_radius5 : R.drawable.shape_whitebg_redstroke_radius5);
        money50Layout.setBackgroundResource(fifty ? R.drawable.shape_redbg_radius5 : R.drawable.shape_whitebg_redstroke_radius5);
        money100Layout.setBackgroundResource(hundred ? R.drawable.shape_redbg_radius5 : R.drawable.shape_whitebg_redstroke_radius5);
        money1Text.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), one ? R.color.white : R.color.red_stroke_color));
        money5Text.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), five ? R.color.white : R.color.red_stroke_color));
        money10Text.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), ten ? R.color.white : R.color.red_stroke_color));
        money20Text.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), twenty ? R.color.white : R.color.red_stroke_color));
        money50Text.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), fifty ? R.color.white : R.color.red_stroke_color));
        money100Text.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), hundred ? R.color.white : R.color.red_stroke_color));
        money1UnitText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), one ? R.color.white : R.color.red_stroke_color));
        money5UnitText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), five ? R.color.white : R.color.red_stroke_color));
        money10UnitText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), ten ? R.color.white : R.color.red_stroke_color));
        money20UnitText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), twenty ? R.color.white : R.color.red_stroke_color));
        money50UnitText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), fifty ? R.color.white : R.color.red_stroke_color));
        money100UnitText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), hundred ? R.color.white : R.color.red_stroke_color));
        money1RewardText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), one ? R.color.white : R.color.red_stroke_color));
        money5RewardText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), five ? R.color.white : R.color.red_stroke_color));
        money10RewardText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), ten ? R.color.white : R.color.red_stroke_color));
        money20RewardText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), twenty ? R.color.white : R.color.red_stroke_color));
        money50RewardText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), fifty ? R.color.white : R.color.red_stroke_color));
        money100RewardText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), hundred ? R.color.white : R.color.red_stroke_color));
        // These are independent ifs: with exactly one true flag, selectedMoney takes its amount,
        // and with all flags false it keeps its previous value.
        if (one)
            selectedMoney = 1;
        if (five)
            selectedMoney = 5;
        if (ten)
            selectedMoney = 10;
        if (twenty)
            selectedMoney = 20;
        if (fifty)
            selectedMoney = 50;
        if (hundred)
            selectedMoney = 100;
    }

    /**
     * 显示赞赏用户
     */
    private void showSponsorSummary(SponsorSummaryRespone summaryRespone) {
        ArrayList<UserBean> userList = summaryRespone.getUserList();
        String names = "";
        if (userList != null) {
            // Shows at most three nicknames joined with "、". One user gives "A", two give "A、B",
            // and three or more give "A、B、C"; the full total is shown separately.
            switch (userList.size()) {
                case 1:
                    names = userList.get(0).getNickName();
                    break;
                case 2:
                    names = userList.get(0).getNickName() + "、" + userList.get(1).getNickName();
                    break;
                case 0:
                    break;
                default:
                    names = userList.get(0).getNickName() + "、" + userList.get(1).getNickName() +
                            "、" + userList.get(2).getNickName();
                    break;
            }
        }

        // Hidden when no names are built, such as for a null or empty list.
        if (TextUtils.isEmpty(names))
            memberView.setVisibility(View.GONE);
        else {
            // The format string takes the names and then the total count, for example "A、B、C" with
            // 12.
            memberView.setText(String.format(getResources().getString(R.string.sponsor_member),
                    names, summaryRespone.getTotalRewardUserCount()));
        }

    }


}
