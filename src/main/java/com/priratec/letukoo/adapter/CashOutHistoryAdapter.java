/*
 * Renders cash-out records from CashOutHistoryBean into cashouthistory_item rows. Each row shows
 * user name, amount, time and state in four text views that the holder looks up once when it is
 * created.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.CashOutHistoryBean;

import java.util.ArrayList;

/**
 * 提现记录
 */

public class CashOutHistoryAdapter extends RecyclerView.Adapter<CashOutHistoryAdapter.CashOutHistoryHolder> {

    /**
     * Held as passed in; a null list reports zero rows.
     */
    ArrayList<CashOutHistoryBean> items;

    public CashOutHistoryAdapter(ArrayList<CashOutHistoryBean> items) {
        this.items = items;
    }

    /**
     * Reads the item with no bounds check, so it relies on RecyclerView asking only for positions
     * below getItemCount.
     */
    @Override
    public void onBindViewHolder(@NonNull CashOutHistoryHolder holder, int position) {
        CashOutHistoryBean item = items.get(position);
        holder.nameView.setText(item.getUserName());
        // The amount is wrapped in fixed Chinese text meaning "withdrew … yuan". For example, a
        // money value of 50 shows as " 中提现了 50元" in the view next to the name.
        holder.moneyView.setText(" 中提现了 " + item.getMoney() + "元");
        holder.timeView.setText(item.getTime());
        holder.stateView.setText(item.getState());
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @NonNull
    @Override
    public CashOutHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cashouthistory_item, parent, false);
        return new CashOutHistoryHolder(view);
    }

    public class CashOutHistoryHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView moneyView;
        TextView timeView;
        TextView stateView;

        /**
         * Looks the views up once per holder, so each bind only sets text; the state view comes
         * from the arrivalaccount id.
         */
        public CashOutHistoryHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtFname);
            moneyView = itemView.findViewById(R.id.txtMoney);
            timeView = itemView.findViewById(R.id.txtTime);
            stateView = itemView.findViewById(R.id.arrivalaccount);
        }
    }
}
