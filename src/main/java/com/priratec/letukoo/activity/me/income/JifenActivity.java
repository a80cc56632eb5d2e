/*
 * Shows a fixed explanation of points: a table of level thresholds and a list of actions that earn
 * points. initData builds both lists in code and hands them to JifenLevelAdapter and
 * JifenDetailAdapter; nothing is fetched or saved. initView must run before initData, because it
 * finds both RecyclerViews and gives each a vertical LinearLayoutManager and a divider decoration
 * before the adapters are attached.
 */
package com.priratec.letukoo.activity.me.income;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.JifenDetailAdapter;
import com.priratec.letukoo.adapter.JifenLevelAdapter;
import com.priratec.letukoo.bean.JifenBean;
import com.priratec.letukoo.bean.JifenDetailBean;
import com.priratec.letukoo.utlis.DividerGridItemDecoration;

import java.util.ArrayList;

public class JifenActivity extends AbsBaseActivity {

    RecyclerView levelRecyclerView;
    RecyclerView detailRecyclerView;
    JifenLevelAdapter levelAdapter;
    JifenDetailAdapter detailAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The first row is the header, marked with setTitle(true), and holds the column captions
        // for level and points value; every later row passes false.
        ArrayList<JifenBean> levelList = new ArrayList<>();
        JifenBean jifenLevelItem1 = new JifenBean();
        jifenLevelItem1.setLevelName("等级");
        jifenLevelItem1.setLevelValue("积分值");
        jifenLevelItem1.setTitle(true);
        levelList.add(jifenLevelItem1);

        // Adjacent level ranges leave no gap and no overlap: each upper bound is one below the
        // next lower bound. For example, Lv1 ends at 99 and Lv2 starts at 100, continuing up to
        // Lv8, which ends at 34999.
        JifenBean jifenLevelItem2 = new JifenBean();
        jifenLevelItem2.setLevelName("Lv1");
        jifenLevelItem2.setLevelValue("0~99");
        jifenLevelItem2.setTitle(false);
        levelList.add(jifenLevelItem2);

        JifenBean jifenLevelItem3 = new JifenBean();
        jifenLevelItem3.setLevelName("Lv2");
        jifenLevelItem3.setLevelValue("100~199");
        jifenLevelItem3.setTitle(false);
        levelList.add(jifenLevelItem3);

        JifenBean jifenLevelItem4 = new JifenBean();
        jifenLevelItem4.setLevelName("Lv3");
        jifenLevelItem4.setLevelValue("200~499");
        jifenLevelItem4.setTitle(false);
        levelList.add(jifenLevelItem4);

        JifenBean jifenLevelItem5 = new JifenBean();
        jifenLevelItem5.setLevelName("Lv4");
        jifenLevelItem5.setLevelValue("500~1699");
        jifenLevelItem5.setTitle(false);
        levelList.add(jifenLevelItem5);

        JifenBean jifenLevelItem6 = new JifenBean();
        jifenLevelItem6.setLevelName("Lv5");
        jifenLevelItem6.setLevelValue("1700~3999");
        jifenLevelItem6.setTitle(false);
        levelList.add(jifenLevelItem6);

        JifenBean jifenLevelItem7 = new JifenBean();
        jifenLevelItem7.setLevelName("Lv6");
        jifenLevelItem7.setLevelValue("4000~9999");
        jifenLevelItem7.setTitle(false);
        levelList.add(jifenLevelItem7);

        JifenBean jifenLevelItem8 = new JifenBean();
        jifenLevelItem8.setLevelName("Lv7");
        jifenLevelItem8.setLevelValue("10000~23999");
        jifenLevelItem8.setTitle(false);
        levelList.add(jifenLevelItem8);

        JifenBean jifenLevelItem9 = new JifenBean();
        jifenLevelItem9.setLevelName("Lv8");
        jifenLevelItem9.setLevelValue("24000~34999");
        jifenLevelItem9.setTitle(false);
        levelList.add(jifenLevelItem9);

        // After Lv8, the last row puts ellipses in both columns and is an ordinary row, not a
        // header.
        JifenBean jifenLevelItem10 = new JifenBean();
        jifenLevelItem10.setLevelName("......");
        jifenLevelItem10.setLevelValue("......");
        jifenLevelItem10.setTitle(false);
        levelList.add(jifenLevelItem10);

        // The level adapter receives the activity context and the ten-row list, header included.
        levelAdapter = new JifenLevelAdapter(this, levelList);
        levelRecyclerView.setAdapter(levelAdapter);



        // Each action row has a tip, a title and a point reward. The reward is stored as a signed
        // string such as "+3", so it is shown exactly as written.
        ArrayList<JifenDetailBean> detailList = new ArrayList<>();
        JifenDetailBean jifenDetailItem1 = new JifenDetailBean();
        jifenDetailItem1.setTips("每日签到，连续签到还有惊喜哦！");
        jifenDetailItem1.setTitle("登录签到");
        jifenDetailItem1.setJifen("+3");
        detailList.add(jifenDetailItem1);

        JifenDetailBean jifenDetailItem2 = new JifenDetailBean();
        jifenDetailItem2.setTips("发布一组自己的作品");
        jifenDetailItem2.setTitle("发布一组图片");
        jifenDetailItem2.setJifen("+5");
        detailList.add(jifenDetailItem2);

        JifenDetailBean jifenDetailItem3 = new JifenDetailBean();
        jifenDetailItem3.setTips("为优秀作品点赞");
        jifenDetailItem3.setTitle("给作品点赞");
        jifenDetailItem3.setJifen("+5");
        detailList.add(jifenDetailItem3);

        JifenDetailBean jifenDetailItem4 = new JifenDetailBean();
        jifenDetailItem4.setTips("为优秀作品评论");
        jifenDetailItem4.setTitle("给作品评论");
        jifenDetailItem4.setJifen("+5");
        detailList.add(jifenDetailItem4);

        JifenDetailBean jifenDetailItem5 = new JifenDetailBean();
        jifenDetailItem5.setTips("关注优秀作者");
        jifenDetailItem5.setTitle("关注作者");
        jifenDetailItem5.setJifen("+10");
        detailList.add(jifenDetailItem5);


        JifenDetailBean jifenDetailItem6 = new JifenDetailBean();
        jifenDetailItem6.setTips("发布一个短视频");
        jifenDetailItem6.setTitle("发布一个视频");
        jifenDetailItem6.setJifen("+10");
        detailList.add(jifenDetailItem6);

        JifenDetailBean jifenDetailItem7 = new JifenDetailBean();
        jifenDetailItem7.setTips("分享一个优秀作品");
        jifenDetailItem7.setTitle("分享优秀作品");
        jifenDetailItem7.setJifen("+10");
        detailList.add(jifenDetailItem7);


        // Inviting a friend gives the largest reward, +50; every other action gives +3, +5 or +10.
        JifenDetailBean jifenDetailItem8 = new JifenDetailBean();
        jifenDetailItem8.setTips("邀请好友一起来乐图客");
        jifenDetailItem8.setTitle("邀请1位好友来乐图客");
        jifenDetailItem8.setJifen("+50");
        detailList.add(jifenDetailItem8);

        detailAdapter = new JifenDetailAdapter(this, detailList);
        detailRecyclerView.setAdapter(detailAdapter);
    }

    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_jifen;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.jifen));
        levelRecyclerView = findViewById(R.id.levelRecyc);
        // Each list gets its own layout manager and divider, both built from that list's own
        // context.
        levelRecyclerView.setLayoutManager(new LinearLayoutManager(levelRecyclerView.getContext()));
        levelRecyclerView.addItemDecoration(new DividerGridItemDecoration(levelRecyclerView.getContext()));


        detailRecyclerView = findViewById(R.id.jifenRecyc);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(detailRecyclerView.getContext()));
        detailRecyclerView.addItemDecoration(new DividerGridItemDecoration(detailRecyclerView.getContext()));

    }
}
