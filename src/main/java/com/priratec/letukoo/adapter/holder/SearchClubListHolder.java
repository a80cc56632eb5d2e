/*
 * Shows one club in a search result list: its name as the title and its total feed count through
 * the club_tips_normal format. bind clears the title's icon and sets a dark text colour each time,
 * then fills both texts from a ClubBean.
 */
package com.priratec.letukoo.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.ClubBean;

public class SearchClubListHolder extends BaseRecyclerViewHolder {

    private TextView titleText;
    private TextView numText;
    private ClubBean clubBean;


    public SearchClubListHolder(View itemView) {
        super(itemView);
        titleText = getView(R.id.clublist_item_title);
        numText = getView(R.id.clublist_item_num);
    }

    @Override
    public void bind(int position, Object... params) {
        clubBean = (ClubBean) params[0];
        // Resetting the icon and colour on every bind gives a plain dark title, whatever the
        // shared layout or a reused row had set before.
        titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        titleText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_dark_color));

        // The total feed count is the only number shown.
        numText.setText(String.format(BaseApplication.getAppContext().getString(R.string.club_tips_normal), clubBean.getTotalFeedCount()));
        titleText.setText(clubBean.getGroupName());
    }
}
