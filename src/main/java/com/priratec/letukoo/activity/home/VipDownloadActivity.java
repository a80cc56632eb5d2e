/*
 * Lets the user pick images of a feed item and download them. initData takes the image list and
 * feed id from the extras and binds a grid adapter that reports item taps through onDataChange;
 * each tap flips that image's selection, and a "select all" title action selects every image. The
 * commit button collects the selected images, hands them to DownloadImgsService, reports their ids
 * to the server without waiting for a reply, and then closes the page.
 */
package com.priratec.letukoo.activity.home;

import app.res.util.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.interfaces.ViewClickListener;
import com.selvenor.view.ItemDecorationGridview;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.VipDownloadAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.ImgBean;
import com.priratec.letukoo.services.DownloadImgsService;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class VipDownloadActivity extends AbsBaseActivity implements IDataChangeListener {

    private VipDownloadAdapter adapter;
    private ItemDecorationGridview itemDecoration;
    private ArrayList<ImgBean> imgList;
    private RecyclerView recyclerView;
    private TextView commitView;
    private long feedId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_download;
    }

    @Override
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.vip_download_commit:
                //提交下载
                Logger.debug("开始下载");
                ArrayList<ImgBean> downloads = new ArrayList<>();
                StringBuffer ids = new StringBuffer();
                for (ImgBean bean : imgList) {
                    if (bean.isSelected()) {
                        downloads.add(bean);
                        // Each id is followed by a comma, so the trailing comma is trimmed before
                        // sending.
                        ids.append(bean.getResId()).append(",");
                    }
                }

                // With nothing selected, it shows a toast and returns: no service is started,
                // nothing is reported and the page stays open.
                if (downloads.size() == 0) {
                    MiscUtils.showToast("请选择需要下载的图片");
                    return;
                }
                Intent intent = new Intent(BaseApplication.getAppContext(), DownloadImgsService.class);
                // The selected beans go to the service as Parcelables, and the service performs
                // the downloads.
                intent.putParcelableArrayListExtra("downloads", downloads);
                startService(intent);

                //向服务端上报下载记录
                HashMap<String, Object> params = new HashMap<>();
                // Trims the trailing comma; for example, "3,7," becomes "3,7".
                params.put("resIdList", ids.length() > 0 ? ids.substring(0, ids.length() - 1).toString() : "");
                // No callback is passed, so the server's reply is ignored.
                LetukooApi.downloadFeed(feedId, params, null);

                // Closes right after starting the service, and the downloads continue there.
                closePage();
                break;
        }
    }

    @Override
    protected void initView() {
        recyclerView = this.findViewById(R.id.vip_download_recyclerview);
        commitView = this.findViewById(R.id.vip_download_commit);
        itemDecoration =
                new ItemDecorationGridview(
                        ContextCompat.getDrawable(BaseApplication.getAppContext(),
                                R.drawable.shape_transparent_line_vh5)
                );
        recyclerView.addItemDecoration(itemDecoration);

        TextView rightText = this.getRightText();
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getResources().getString(R.string.select_all));
        rightText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.red_stroke_color));
        rightText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Always sets every image to selected, so tapping again does not clear the
                // selection. The whole list is then redrawn.
                for (ImgBean bean : imgList) {
                    bean.setSelected(true);
                }
                adapter.notifyDataSetChanged();
                updateCommitText();
            }
        });
    }

    /**
     * Recounts the selections on each call. For example, three selected images give the label
     * "下载(3张)", and none gives the plain download label.
     */
    private void updateCommitText() {
        int selectCount = 0;
        for (ImgBean bean : imgList) {
            if (bean.isSelected()) {
                selectCount++;
            }
        }

        if (selectCount > 0)
            commitView.setText("下载(" + selectCount + "张)");
        else
            commitView.setText(this.getResources().getString(R.string.download));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without extras, imgList and adapter stay null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            imgList = getIntent().getExtras().getParcelableArrayList("img_list");
            feedId = getIntent().getExtras().getLong("feedId");
            if (imgList == null)
                imgList = new ArrayList<>();
            adapter = new VipDownloadAdapter(imgList);
            adapter.setDataChangeListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onDataChange(Object data) {
        // data is the tapped adapter position as an Integer. Only that image is toggled, and only
        // its row is redrawn.
        int position = (Integer) data;
        imgList.get(position).setSelected(!imgList.get(position).isSelected());
        adapter.notifyItemChanged(position);
        updateCommitText();
    }

    @Override
    public void onDataChange(Object data, Object data2) {

    }

    @Override
    public void onDataChange(Object data, Object data2, Object data3) {

    }
}
