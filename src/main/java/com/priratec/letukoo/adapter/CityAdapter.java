/*
 * Lists city names from CityInfoBean in item_citylist rows and reports a tap on a name to an
 * OnCityClickListener, passing the tapped view and its position. The holder finds the name view
 * once; each bind sets the text and installs a new click listener.
 */
package com.priratec.letukoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.CityInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表
 */

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

    /**
     * The constructor replaces this empty initial list with its argument, so getItemCount depends
     * on a non-null list being passed in.
     */
    List<CityInfoBean>cities = new ArrayList<>();
    Context context;
    public CityAdapter(Context context, List<CityInfoBean> cities){
        this.cities = cities;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        return cities.size();
    }

    private OnCityClickListener clickListener;

    public void setOnCityClickListener(OnCityClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's context.
        return new CityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_citylist,parent,false));
    }

    @Override
    public void onBindViewHolder(final CityViewHolder holder, final int position) {
        holder.nameView.setText(cities.get(position).getName());
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. The size check drops the click if
                // the list has since shrunk, for example position 5 after the list falls to 4
                // entries.
                if (clickListener != null && position<cities.size()) {
                    clickListener.onItemClick(v,position);
                }
            }
        });
    }

    class CityViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        public CityViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.default_item_city_name_tv);
        }
    }
    public interface OnCityClickListener {
        void onItemClick(View v, int position);
    }

}
