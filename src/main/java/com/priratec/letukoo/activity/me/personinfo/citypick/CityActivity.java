/*
 * Second step of a province, city and area picker. It lists the child entries of the province
 * passed under "bundata". A tap records the city's id and name in selectedCity and starts
 * AreaActivity with that entry under request code 1001. When AreaActivity returns result code 1001
 * with data, the chosen area and selectedCity are returned under "city" and "area" with RESULT_OK,
 * and this activity finishes. Backing out of AreaActivity gives a different result code, so this
 * screen then stays open for another pick.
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

public class CityActivity extends AbsBaseActivity {

    private RecyclerView recyclerView;
    private CityInfoBean cityInfo = null;
    /**
     * Filled on tap before AreaActivity starts, so it already holds the city when the area result
     * arrives.
     */
    private CityBean selectedCity = new CityBean();
    /**
     * Replaced by the parcel AreaActivity returns; the initial empty bean is never sent.
     */
    private CityBean selectedArea = new CityBean();

    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_city;
    }

    @Override
    protected void initView() {
        cityInfo = getIntent().getParcelableExtra("bundata");

        recyclerView = findViewById(R.id.city_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecycleViewDividerForList divider = new RecycleViewDividerForList(this, 0, true);
        recyclerView.addItemDecoration(divider);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // AreaActivity returns the chosen area with result code 1001
        if (resultCode == 1001) {
            // A 1001 result without an intent is ignored and this screen stays open.
            if (intent != null) {
                selectedArea = intent.getParcelableExtra("area");

                Intent resultIntent = new Intent();
                // Both beans go back together so ProvinceActivity can forward them unchanged.
                resultIntent.putExtra("city", selectedCity);
                resultIntent.putExtra("area", selectedArea);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // No province, or a province without a child list, leaves the screen without title or
        // adapter; an empty list does the same.
        if (cityInfo == null || cityInfo.getCityList() == null)
            return;
        if (cityInfo.getCityList().size() > 0) {
            setTitle2("" + cityInfo.getName());

            List<CityInfoBean> cityList = cityInfo.getCityList();
            if (cityList == null) {
                return;
            }

            CityAdapter adapter = new CityAdapter(this, cityList);
            recyclerView.setAdapter(adapter);
            adapter.setOnCityClickListener(new CityAdapter.OnCityClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Stored before starting AreaActivity because only the area comes back in the
                    // result, not the city.
                    selectedCity.setId(cityList.get(position).getId());
                    selectedCity.setName(cityList.get(position).getName());
                    Intent intent = new Intent(CityActivity.this, AreaActivity.class);
                    // The tapped entry itself is passed, so its child list becomes AreaActivity's
                    // list; tapping position 2 sends cityList.get(2).
                    intent.putExtra("bundata", cityList.get(position));
                    startActivityForResult(intent, 1001);

                }
            });

        }
    }

}
