/*
 * Shows sign-in entries, each either a blank cell or a titled cell with a point value and a
 * button. The button's text and background show whether the entry is checked. The adapter only
 * holds the list and creates holders, and SignInHolder.bind sets everything shown from a single
 * bean.
 */
package com.priratec.letukoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.SignInBean;

import java.util.ArrayList;

public class SignInAdapter extends RecyclerView.Adapter< SignInAdapter.SignInHolder >
{
    /**
     * Held by reference; getItemCount returns 0 when it is null, so no rows bind.
     */
    ArrayList< SignInBean > signIns;

    public SignInAdapter(Context context, ArrayList< SignInBean > signIns)
    {
        super();
        this.signIns = signIns;
    }

    @Override
    public void onBindViewHolder(@NonNull SignInHolder holder, int position)
    {
        // The position must lie within signIns and the bean there must be non-null, as bind reads
        // it at once.
        holder.bind(signIns.get(position));
    }

    @Override
    public int getItemCount()
    {
        return signIns == null ? 0 : signIns.size();
    }

    @Override
    public @NonNull SignInHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.signin_item, parent, false);
        return new SignInHolder(view);
    }

    /**
     * Finds all child views once in the constructor, so bind only sets values on them.
     */
    class SignInHolder extends RecyclerView.ViewHolder
    {
        LinearLayout emptyLayout;
        LinearLayout signLayout;
        TextView titleView;
        TextView scoreView;     //签到积分
        TextView signButton;    //已签到

        public SignInHolder(View view)
        {
            super(view);

            emptyLayout = view.findViewById(R.id.layEmpty);
            signLayout = view.findViewById(R.id.laySign);

            titleView = view.findViewById(R.id.Title);
            scoreView = view.findViewById(R.id.Score);
            signButton = view.findViewById(R.id.signBtn);
        }

        public void bind(SignInBean signIn)
        {
            // An empty title marks a blank cell: the empty layout shows and the sign layout hides.
            // The title must not be null, since isEmpty is called on it.
            if (signIn.getTitleName().isEmpty())
            {
                emptyLayout.setVisibility(View.VISIBLE);
                signLayout.setVisibility(View.GONE);
            } else
            {
                emptyLayout.setVisibility(View.GONE);
                signLayout.setVisibility(View.VISIBLE);
            }

            // Text is set even when the sign layout is hidden, so a reused holder never keeps an
            // earlier entry's title or score.
            titleView.setText(signIn.getTitleName());
            // A score of 5 shows as "+5分".
            scoreView.setText("+" + signIn.getScore() + "分");
            // Checked entries show 已签到 on the grey shape and unchecked ones show 签到 on the red
            // shape. Both branches set text and background because holders are reused across
            // entries.
            if (signIn.isChecked())
            {
                signButton.setText("已签到");
                signButton.setBackgroundResource(R.drawable.shape_littergrey_radius15);
            } else
            {
                signButton.setText("签到");
                signButton.setBackgroundResource(R.drawable.shape_redbg_radius15);
            }
        }
    }
}
