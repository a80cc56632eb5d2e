/*
 * Lists score levels with a name and a value, styling each row by its title flag and restyling the
 * last row. A bind applies the title or non-title style first, then the last-row override, then
 * the texts. The last row therefore keeps the typeface chosen earlier but takes its own colour and
 * size.
 */
package com.priratec.letukoo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.JifenBean;

import java.util.ArrayList;

public class JifenLevelAdapter extends RecyclerView.Adapter<JifenLevelAdapter.ItemHolder> {

    ArrayList<JifenBean> items;
    Context context;

    public JifenLevelAdapter(Context context, ArrayList<JifenBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int position) {
        JifenBean data = items.get(position);
        // Title rows use textcolor at size 14 in a normal typeface. Other rows use a red name and
        // a grey value at size 12 in italics. Each branch sets colour, size and typeface, so a
        // recycled holder drops the other style.
        if (data.isTitle()) {
            itemHolder.valueText.setTextColor(context.getResources().getColor(R.color.textcolor));
            itemHolder.nameText.setTextColor(context.getResources().getColor(R.color.textcolor));
            // setTextSize with a plain number reads it as scaled pixels.
            itemHolder.valueText.setTextSize(14);
            itemHolder.nameText.setTextSize(14);
            itemHolder.nameText.setTypeface(null, Typeface.NORMAL);
            itemHolder.valueText.setTypeface(null, Typeface.NORMAL);
        } else {
            itemHolder.nameText.setTextColor(context.getResources().getColor(R.color.textredcolor));
            itemHolder.valueText.setTextColor(context.getResources().getColor(R.color.textgraycolor));
            itemHolder.valueText.setTextSize(12);
            itemHolder.nameText.setTextSize(12);
            itemHolder.nameText.setTypeface(null, Typeface.ITALIC);
            itemHolder.valueText.setTypeface(null, Typeface.ITALIC);
        }

        // Only the last position changes colour and size, to text_content_color at 15; for
        // example, with 4 items only position 3. A holder reused from the last row is reset by the
        // branch above, since that branch sets colour and size again.
        if (position == items.size() - 1) {
            itemHolder.valueText.setTextColor(context.getResources().getColor(R.color.text_content_color));
            itemHolder.nameText.setTextColor(context.getResources().getColor(R.color.text_content_color));
            itemHolder.valueText.setTextSize(15);
            itemHolder.nameText.setTextSize(15);
        }

        itemHolder.nameText.setText(data.getLevelName());
        itemHolder.valueText.setText(data.getLevelValue());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jifenlevel_item, parent, false);
        return new ItemHolder(view);
    }



    public class ItemHolder extends RecyclerView.ViewHolder {

        TextView valueText;
        TextView nameText;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.levelName);
            valueText = itemView.findViewById(R.id.levelValue);
        }
    }
}
