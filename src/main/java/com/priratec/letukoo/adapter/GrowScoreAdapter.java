/*
 * Shows growth-score tasks, each row with a title, a score and a go button whose enabled state and
 * background follow the task's finished flag. The holder keeps the last bound bean, so the click
 * handler, wired once in its constructor, reads that row's gid and opens one of two activities
 * through the adapter's context. A bind must come before any click, because the handler reads the
 * stored bean.
 */
package com.priratec.letukoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.publish.ResSelectActivity;
import com.priratec.letukoo.bean.GrowScoreItemBean;

import java.util.ArrayList;

public class GrowScoreAdapter extends RecyclerView.Adapter<GrowScoreAdapter.ItemHolder> {

    /**
     * Used to start activities from button clicks; the intents carry no new-task flag, so an
     * Activity context suits it.
     */
    Context context;
    ArrayList<GrowScoreItemBean> items;

    public GrowScoreAdapter(Context context, ArrayList<GrowScoreItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemholder, int position) {
        // get would throw for a position past the end; getItemCount keeps the positions
        // RecyclerView asks for in range.
        GrowScoreItemBean item = items.get(position);
        itemholder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.growscore_item, parent, false);
        return new ItemHolder(view);
    }


    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView scoreText;
        TextView goButton;
        /**
         * Replaced on every bind, so a recycled holder's button acts on the row it currently
         * shows.
         */
        GrowScoreItemBean item;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.growItemTitle);
            goButton = itemView.findViewById(R.id.growItemToGo);
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // A gid of 2 or 3 opens ResSelectActivity and 4 through 9 open Main2Activity;
                    // any other gid makes the click do nothing.
                    switch (item.getGid()) {
                        case 2:
                        case 3:
                            intent = new Intent(context, ResSelectActivity.class);
                            context.startActivity(intent);
                            break;

                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            intent = new Intent(context, Main2Activity.class);
                            context.startActivity(intent);
                            break;
                    }
                }
            });
            scoreText = itemView.findViewById(R.id.txtfen);
        }

        /**
         * bind data
         *
         * @param item the row to show
         */
        public void bind(GrowScoreItemBean item) {
            this.item = item;
            titleText.setText(item.getGrowTitle());
            goButton.setText(item.getGrowTogo());
            scoreText.setText(item.getGrowScore());
            // Both branches set the enabled state and the background, so a recycled holder never
            // keeps the previous row's look. For example, a finished task shows a disabled grey
            // button.
            if (item.isHasFinish()) {
                goButton.setEnabled(false);
                goButton.setBackgroundResource(R.drawable.shape_littergrey_radius15);
            } else {
                goButton.setEnabled(true);
                goButton.setBackgroundResource(R.drawable.shape_redbg_radius15);
            }
        }
    }
}
