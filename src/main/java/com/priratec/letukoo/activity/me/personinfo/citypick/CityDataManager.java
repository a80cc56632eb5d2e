/*
 * Holds the province list parsed with Gson from the asset china_city_data.json. getInstance lazily
 * creates one shared instance. loadCities reads and parses the asset and replaces the static list,
 * which getCities returns directly. Callers must call loadCities before getCities; until then the
 * list is empty.
 */
package com.priratec.letukoo.activity.me.personinfo.citypick;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priratec.letukoo.bean.CityInfoBean;
import com.priratec.letukoo.utlis.MiscUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CityDataManager {
    /**
     * volatile so a thread reading it outside the lock sees a fully built instance.
     */
    private static volatile CityDataManager instance;

    private static List<CityInfoBean> cities = new ArrayList<>();

    private CityDataManager() {
    }

    public static CityDataManager getInstance() {
        if (instance == null) {
            // Second null check inside the lock stops two threads from each creating an instance.
            synchronized (CityDataManager.class) {
                if (instance == null) {
                    instance = new CityDataManager();
                }
            }
        }
        return instance;
    }

    public List<CityInfoBean> getCities() {
        return cities;
    }

    public void loadCities(Context context) {
        String json = MiscUtils.readAssetText((context), "china_city_data.json");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<CityInfoBean>>() {
        }.getType();
        // Each call reparses the asset and replaces the list; references taken earlier keep the
        // old list.
        cities = gson.fromJson(json, type);
    }
}
