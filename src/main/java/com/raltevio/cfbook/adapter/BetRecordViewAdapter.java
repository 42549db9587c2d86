/*
 * Shows one row per bet record: arena code, match number, odds and a formatted stake. Backgrounds
 * and icons are picked from the record's live flag, odds type and status codes. The list given to
 * the constructor is kept as passed, and its size is the row count. Rows have no click handling.
 */
package com.raltevio.cfbook.adapter;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevio.cfbook.R;
import com.raltevio.cfbook.object.BetRecordInfo;
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.Utility;

import java.util.List;

public class BetRecordViewAdapter extends RecyclerView.Adapter<BetRecordViewAdapter.RecyclerViewHolder> {

    private final Context mContext;
    private List<BetRecordInfo> mBetRecordData;

    public BetRecordViewAdapter(Context context, List<BetRecordInfo> betRecordItems) {
        mContext = context;
        mBetRecordData = betRecordItems;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_bet_record_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.arenaCodeText.setText(mBetRecordData.get(position).getArenaCode());
        holder.matchNoText.setText(mBetRecordData.get(position).getMatchNo());

        // A live value of "1" marks an in-running bet, which gets the in-run side background and a
        // visible live icon; any other value gets the black side and hides the icon.
        if (mBetRecordData.get(position).getLive().equals("1")) {
            holder.liveBg.setBackgroundResource(R.mipmap.bg_side_inrun);
            holder.liveIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.liveBg.setBackgroundResource(R.mipmap.bg_side_black);
            holder.liveIcon.setVisibility(View.INVISIBLE);
        }

        // BDD and FTD both show the draw label on the green background; an odds type matching none
        // of the four leaves the label and background from whatever row the holder showed before.
        if (mBetRecordData.get(position).getOddsType().equals(ConstantValue.ODDS_TYPE_MERON)) {
            holder.oddsTypeText.setText(mContext.getResources().getString(R.string.meron));
            holder.typeLayout.setBackgroundResource(R.mipmap.bg_meron_red);
        }
        else if (mBetRecordData.get(position).getOddsType().equals(ConstantValue.ODDS_TYPE_WALA)) {
            holder.oddsTypeText.setText(mContext.getResources().getString(R.string.wala));
            holder.typeLayout.setBackgroundResource(R.mipmap.bg_wala_blue);
        }
        else if (mBetRecordData.get(position).getOddsType().equals(ConstantValue.ODDS_TYPE_BDD)) {
            holder.oddsTypeText.setText(mContext.getResources().getString(R.string.draw));
            holder.typeLayout.setBackgroundResource(R.mipmap.bg_draw_green);
        }
        else if (mBetRecordData.get(position).getOddsType().equals(ConstantValue.ODDS_TYPE_FTD)) {
            holder.oddsTypeText.setText(mContext.getResources().getString(R.string.draw));
            holder.typeLayout.setBackgroundResource(R.mipmap.bg_draw_green);
        }
        holder.oddsText.setText(mBetRecordData.get(position).getOdds());
        // The stake goes through Utility.getNumberFormat and is prefixed with the money string and
        // a single space; the odds above are shown unformatted.
        holder.stakeText.setText(mContext.getResources().getString(R.string.money) + " " + Utility.getNumberFormat(mBetRecordData.get(position).getStake()));
        // Status "1" gets the tick icon and every other status value gets the closed tick.
        if (mBetRecordData.get(position).getStatus().equals("1")) {
            holder.statusIcon.setBackgroundResource(R.mipmap.ic_tick);
        }
        else {
            holder.statusIcon.setBackgroundResource(R.mipmap.ic_tick_close);
        }
    }

    @Override
    public int getItemCount() {
        // No padding rows, unlike the arena adapter; an empty list shows nothing.
        return mBetRecordData.size();
    }

    /**
     * Looks up the nine row views once per inflated layout, so each bind only sets values on them.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        PercentRelativeLayout typeLayout;
        ImageView liveBg;
        ImageView liveIcon;
        TextView arenaCodeText;
        TextView matchNoText;
        TextView oddsTypeText;
        TextView oddsText;
        TextView stakeText;
        ImageView statusIcon;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            typeLayout = (PercentRelativeLayout)itemView.findViewById(R.id.type_layout);
            liveBg = (ImageView)itemView.findViewById(R.id.live_bg);
            liveIcon = (ImageView)itemView.findViewById(R.id.live_icon);
            arenaCodeText = (TextView)itemView.findViewById(R.id.arena_code);
            matchNoText = (TextView)itemView.findViewById(R.id.match_no);
            oddsTypeText = (TextView)itemView.findViewById(R.id.odds_type);
            oddsText = (TextView)itemView.findViewById(R.id.odds);
            stakeText = (TextView)itemView.findViewById(R.id.stake);
            statusIcon = (ImageView)itemView.findViewById(R.id.status);
        }
    }
}
