/*
 * Shows a dark-themed subscription page with month, year and forever plan tiles, a price line, and
 * links to the user agreement and privacy policy. initView sets the white title and grey back
 * icon, then binds the views and registers the click listeners. initData uses views bound in
 * initView, so it must run after it; it strikes through the original price and fills the tips text
 * from HTML. Tapping a tile restyles all three tiles and copies the chosen label and price into
 * showPrice. No plan index is kept, so the choice exists only in how the views look.
 */
package com.priratec.letukoo.activity.me.vip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.login.XieyiActivity;
import com.priratec.letukoo.api.LetukooApi;

public class VipActivity extends AbsBaseActivity implements View.OnClickListener{
    RelativeLayout showPriceLayout;//显示价格的
    RelativeLayout monthLayout;
    RelativeLayout yearLayout;
    RelativeLayout foreverLayout;
    TextView showPrice,monthPrice,yearPrice,foreverPrice;
    TextView monthVip,yearVip,foreverVip,originalPrice,vipTips;
    TextView userArgument,privacyArgument;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Draws the original price struck through so it reads as the old price.
        originalPrice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
        // Html.fromHtml turns the markup into styled text; the font tag turns only its enclosed
        // words white.
        vipTips.setText(Html.fromHtml("订阅会员须知：大法师发送到发送到发送到发送到发阿士大夫撒地方撒地方阿斯顿发送到发送到发阿士大夫撒大是大非阿士大夫撒地方撒打发阿斯蒂芬阿斯蒂芬撒打发士大夫阿斯蒂芬阿斯蒂芬阿斯蒂芬阿斯蒂芬撒旦法<font color='#FFFFFF'>Hello World</font>"));
    }

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this sets a black root. Together with the white title and
        // grey back icon set in initView, that gives the page its dark look.
        setRootBackground(R.color.black);
        return R.layout.activity_vip;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.subVip));
        //修改标题颜色和返回图标
        setTitleColor(R.color.white);
        setBackIcon(R.mipmap.back_grey);

        originalPrice= (TextView) findViewById(R.id.originalPrice);
        vipTips= (TextView) findViewById(R.id.vipTips);
        showPrice= (TextView) findViewById(R.id.showPrice);
        monthPrice= (TextView) findViewById(R.id.monthPrice);
        yearPrice= (TextView) findViewById(R.id.yearPrice);
        foreverPrice= (TextView) findViewById(R.id.foreverPrice);
        monthVip= (TextView) findViewById(R.id.monthVip);
        yearVip= (TextView) findViewById(R.id.yearVip);
        foreverVip= (TextView) findViewById(R.id.foreverVip);

        monthLayout= (RelativeLayout) findViewById(R.id.layMonthVip);
        monthLayout.setOnClickListener(this);
        yearLayout= (RelativeLayout) findViewById(R.id.layYearVip);
        yearLayout.setOnClickListener(this);
        foreverLayout= (RelativeLayout) findViewById(R.id.layForeverVip);
        foreverLayout.setOnClickListener(this);
        showPriceLayout= (RelativeLayout) findViewById(R.id.layShowPrice);
        showPriceLayout.setOnClickListener(this);

        userArgument= (TextView) findViewById(R.id.userArgument);
        userArgument.setOnClickListener(this);
        privacyArgument= (TextView) findViewById(R.id.privacyArgument);
        privacyArgument.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.layMonthVip:
                // Each tile case follows the same pattern. The chosen tile gets view_edge_selected
                // with white (255,255,255) text, and the other two get view_edge with grey
                // (77,77,77) text. Whichever tile was chosen before is reset this way.
                monthLayout.setBackground(getDrawable(R.drawable.view_edge_selected));
                monthVip.setTextColor(Color.rgb(255,255,255));
                monthPrice.setTextColor(Color.rgb(255,255,255));
                yearLayout.setBackground(getDrawable(R.drawable.view_edge));
                yearVip.setTextColor(Color.rgb(77,77,77));
                yearPrice.setTextColor(Color.rgb(77,77,77));
                foreverLayout.setBackground(getDrawable(R.drawable.view_edge));
                foreverVip.setTextColor(Color.rgb(77,77,77));
                foreverPrice.setTextColor(Color.rgb(77,77,77));
                // The label and price are joined with one space, e.g. label "A" and price "B" show
                // as "A B".
                showPrice.setText(monthVip.getText()+" "+monthPrice.getText());

                break;
            case R.id.layYearVip:
                monthLayout.setBackground(getDrawable(R.drawable.view_edge));
                monthVip.setTextColor(Color.rgb(77,77,77));
                monthPrice.setTextColor(Color.rgb(77,77,77));
                yearLayout.setBackground(getDrawable(R.drawable.view_edge_selected));
                yearVip.setTextColor(Color.rgb(255,255,255));
                yearPrice.setTextColor(Color.rgb(255,255,255));
                foreverLayout.setBackground(getDrawable(R.drawable.view_edge));
                foreverVip.setTextColor(Color.rgb(77,77,77));
                foreverPrice.setTextColor(Color.rgb(77,77,77));
                showPrice.setText(yearVip.getText()+" "+yearPrice.getText());
                break;
            case R.id.layForeverVip:
                monthLayout.setBackground(getDrawable(R.drawable.view_edge));
                monthVip.setTextColor(Color.rgb(77,77,77));
                monthPrice.setTextColor(Color.rgb(77,77,77));
                yearLayout.setBackground(getDrawable(R.drawable.view_edge));
                yearVip.setTextColor(Color.rgb(77,77,77));
                yearPrice.setTextColor(Color.rgb(77,77,77));
                foreverLayout.setBackground(getDrawable(R.drawable.view_edge_selected));
                foreverVip.setTextColor(Color.rgb(255,255,255));
                foreverPrice.setTextColor(Color.rgb(255,255,255));
                showPrice.setText(foreverVip.getText()+" "+foreverPrice.getText());
                break;
            case R.id.userArgument:
                // Both legal links open XieyiActivity and pass the page address, built on
                // FILES_URL, in the "url" extra.
                intent=new Intent(BaseApplication.getAppContext(),XieyiActivity.class);
                intent.putExtra("url",LetukooApi.FILES_URL + "/userAgreement.html");
                startActivity(intent);
                break;
            case R.id.privacyArgument:
                intent=new Intent(BaseApplication.getAppContext(),XieyiActivity.class);
                intent.putExtra("url",LetukooApi.FILES_URL + "/privacyPolicy.html");
                startActivity(intent);
                break;
        }
    }


}
