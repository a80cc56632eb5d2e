/*
 * First step of the picker and the only one that loads data. initData parses the bundled list
 * through CityDataManager and shows the provinces. A tap stores the province's id and name and
 * starts CityActivity with that entry under "bundata" and request code 1001. CityActivity opens
 * AreaActivity in turn. When that chain returns, this activity forwards province, city and area to
 * its own caller with RESULT_OK and finishes.
 */
package com.priratec.letukoo.activity.me.personinfo.citypick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.CityAdapter;
import com.priratec.letukoo.bean.CityBean;
import com.priratec.letukoo.bean.CityInfoBean;
import com.priratec.letukoo.view.cityPick.RecycleViewDividerForList;

import java.util.List;

public class ProvinceActivity extends AbsBaseActivity {

    private RecyclerView recyclerView;
    /**
     * Set on tap and read when the result arrives, because CityActivity sends back only city and
     * area.
     */
    private CityBean selectedProvince = new CityBean();

    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_province;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.area));

        recyclerView = findViewById(R.id.province_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecycleViewDividerForList divider = new RecycleViewDividerForList(this, 0, true);
        recyclerView.addItemDecoration(divider);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Matches on request code and any result code. CityActivity sets a result with data only
        // after an area is picked, so a plain back press delivers no intent and is ignored by the
        // null check.
        if (requestCode == 1001) {
            if (intent != null) {
                // Either extra may be null if the intent lacks it; both are forwarded as received.
                CityBean area = intent.getParcelableExtra("area");
                CityBean city = intent.getParcelableExtra("city");

                Intent resultIntent = new Intent();
                resultIntent.putExtra("province", selectedProvince);
                resultIntent.putExtra("city", city);
                resultIntent.putExtra("area", area);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Reparses the asset each time this screen's data is initialised, replacing the shared
        // list.
        CityDataManager.getInstance().loadCities(this);

        List<CityInfoBean> cityList = CityDataManager.getInstance().getCities();
        // Guards against the parser yielding no list, so no adapter is set then.
        if (cityList == null) {
            return;
        }

        CityAdapter adapter = new CityAdapter(ProvinceActivity.this, cityList);
        recyclerView.setAdapter(adapter);
        adapter.setOnCityClickListener(new CityAdapter.OnCityClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same list the adapter shows.
                selectedProvince.setId(cityList.get(position).getId());
                selectedProvince.setName(cityList.get(position).getName());
                Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
                intent.putExtra("bundata", cityList.get(position));
                startActivityForResult(intent, 1001);

            }
        });
    }
}
