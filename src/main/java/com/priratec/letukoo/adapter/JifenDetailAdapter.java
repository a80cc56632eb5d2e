/*
 * Lists score detail rows with title, score and tips text, and stripes their backgrounds by
 * position. The context given to the constructor is used only to resolve those stripe colours at
 * bind time.
 */
package com.priratec.letukoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.JifenDetailBean;

import java.util.ArrayList;

public class JifenDetailAdapter extends RecyclerView.Adapter<JifenDetailAdapter.ItemHolder> {

    Context context;
    ArrayList<JifenDetailBean> items;

    public JifenDetailAdapter(Context context, ArrayList<JifenDetailBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemholder, int position) {
        // Positions come from getItemCount, which returns the list size, so get stays in range.
        JifenDetailBean item = items.get(position);
        itemholder.titleText.setText(item.getTitle());
        itemholder.scoreText.setText(item.getJifen());
        itemholder.tipsText.setText(item.getTips());
        // Even positions are white and odd ones use itembg; for example, positions 0, 2 and 4 are
        // white and 1 and 3 are itembg. Both branches set a colour, so a recycled row never keeps
        // its old stripe.
        if (position % 2 == 0) {
            itemholder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            itemholder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.itembg));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jifendetail_item, parent, false);
        return new ItemHolder(view);
    }


    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView scoreText;
        TextView tipsText;
        /**
         * The row container whose background carries the stripe colour.
         */
        RelativeLayout rowLayout;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txtTitle);
            scoreText = itemView.findViewById(R.id.txtScore);
            tipsText = itemView.findViewById(R.id.txtTips);
            rowLayout = itemView.findViewById(R.id.layDetailItem);
        }
    }
}
