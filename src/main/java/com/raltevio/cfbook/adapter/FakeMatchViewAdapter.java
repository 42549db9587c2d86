/*
 * Binds a list of FakeMatchInfo entries to RecyclerView rows, one row per entry, each with a round
 * label, two colored swatches, two weights and two winner markers. onCreateViewHolder inflates
 * view_fake_match_unit. The holder looks up the row's seven TextViews once. onBindViewHolder fills
 * them from the entry at the same position. The constructor keeps the caller's list by reference,
 * so getItemCount and binding read that same list.
 */
package com.raltevio.cfbook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltevio.cfbook.R;
import com.raltevio.cfbook.object.FakeMatchInfo;

import java.util.List;

public class FakeMatchViewAdapter extends RecyclerView.Adapter<FakeMatchViewAdapter.RecyclerViewHolder> {
    private final Context mContext;
    /**
     * The caller's list itself, not a copy; a changed list needs a notify call or a new adapter
     * before rows reflect it.
     */
    private List<FakeMatchInfo> mMatchData;

    public FakeMatchViewAdapter(Context context, List<FakeMatchInfo> matchData) {
        mContext = context;
        mMatchData = matchData;
    }

    /**
     * Caches the row's TextViews so rebinding a recycled row does no findViewById calls.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        TextView meronColor;
        TextView walaColor;
        TextView meronWeight;
        TextView walaWeight;
        TextView meronWinner;
        TextView walaWinner;

        RecyclerViewHolder(View view) {
            super(view);
            number = (TextView) view.findViewById(R.id.number);
            meronColor = (TextView) view.findViewById(R.id.meron_color);
            walaColor = (TextView) view.findViewById(R.id.wala_color);
            meronWeight = (TextView) view.findViewById(R.id.meron_weight);
            walaWeight = (TextView) view.findViewById(R.id.wala_weight);
            meronWinner = (TextView) view.findViewById(R.id.meron_winner);
            walaWinner = (TextView) view.findViewById(R.id.wala_winner);
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.view_fake_match_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The label is 1-based: position 0 shows the rc string followed by " 1".
        holder.number.setText(mContext.getString(R.string.rc) + " " + String.valueOf(position + 1));

        // mutate() gives this view's background its own drawable state, so recoloring one row does
        // not recolor other views built from the same drawable resource.
        LayerDrawable meronBtnBg = (LayerDrawable) holder.meronColor.getBackground().mutate();
        // The cast requires the layer with id shape_fake_color_btn_bg to be a GradientDrawable.
        GradientDrawable meronBg = (GradientDrawable) meronBtnBg.findDrawableByLayerId(R.id.shape_fake_color_btn_bg);

        LayerDrawable walaBtnBg = (LayerDrawable) holder.walaColor.getBackground().mutate();
        GradientDrawable walaBg = (GradientDrawable) walaBtnBg.findDrawableByLayerId(R.id.shape_fake_color_btn_bg);

        // The color strings must be in a form Color.parseColor accepts, such as "#RRGGBB"; it
        // throws IllegalArgumentException otherwise.
        meronBg.setColor(Color.parseColor(mMatchData.get(position).getMeronColor()));
        walaBg.setColor(Color.parseColor(mMatchData.get(position).getWalaColor()));

        holder.meronWeight.setText(mMatchData.get(position).getMeronWeight());
        holder.walaWeight.setText(mMatchData.get(position).getWalaWeight());

        String winnerResult = mMatchData.get(position).getMatchResult();

        // Every branch sets both markers because a recycled holder keeps the visibility from its
        // previous row. BANKER marks meron only, PLAYER wala only, BDD and FTD both, and any other
        // value neither; INVISIBLE keeps the marker's layout space.
        if (winnerResult.equals("BANKER")) {
            holder.meronWinner.setVisibility(View.VISIBLE);
            holder.walaWinner.setVisibility(View.INVISIBLE);
        } else if (winnerResult.equals("PLAYER")) {
            holder.meronWinner.setVisibility(View.INVISIBLE);
            holder.walaWinner.setVisibility(View.VISIBLE);
        } else if (winnerResult.equals("BDD")) {
            holder.meronWinner.setVisibility(View.VISIBLE);
            holder.walaWinner.setVisibility(View.VISIBLE);
        } else if (winnerResult.equals("FTD")) {
            holder.meronWinner.setVisibility(View.VISIBLE);
            holder.walaWinner.setVisibility(View.VISIBLE);
        } else {
            holder.meronWinner.setVisibility(View.INVISIBLE);
            holder.walaWinner.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mMatchData.size();
    }
}
