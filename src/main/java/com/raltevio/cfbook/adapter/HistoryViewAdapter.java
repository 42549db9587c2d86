/*
 * Shows one row per settled transaction: time, arena, match, odds type, odds, stake, win/loss and
 * commission. Backgrounds come from the live flag and odds type, and the two money amounts are
 * formatted. Rows are bound straight from the list given to the constructor, whose size is the row
 * count, and rows have no click handling.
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
import com.raltevio.cfbook.object.TransactionInfo;
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.Utility;

import java.util.List;

public class HistoryViewAdapter extends RecyclerView.Adapter<HistoryViewAdapter.RecyclerViewHolder> {

    private final Context mContext;
    private List<TransactionInfo> mTransactionData;

    public HistoryViewAdapter(Context context, List<TransactionInfo> transactionItems) {
        mContext = context;
        mTransactionData = transactionItems;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_history_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Time, arena code and match number are shown exactly as stored, with no formatting.
        holder.timeText.setText(mTransactionData.get(position).getTime());
        holder.arenaCodeText.setText(mTransactionData.get(position).getArenaCode());
        holder.matchNoText.setText(mTransactionData.get(position).getMatchNo());

        // A live value of "1" gives the in-run side background and shows the live icon; any other
        // value gives the black side and hides it.
        if (mTransactionData.get(position).getLive().equals("1")) {
            holder.liveBg.setBackgroundResource(R.mipmap.bg_side_inrun);
            holder.liveIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.liveBg.setBackgroundResource(R.mipmap.bg_side_black);
            holder.liveIcon.setVisibility(View.INVISIBLE);
        }

        // BDD and FTD share the draw label and green background; an odds type matching none of the
        // four keeps the label and background left by the holder's previous row.
        if (mTransactionData.get(position).getOddsType().equals(ConstantValue.ODDS_TYPE_MERON)) {
            holder.oddsTypeText.setText(mContext.getResources().getString(R.string.meron));
            holder.typeLayout.setBackgroundResource(R.mipmap.bg_meron_red);
        }
        else if (mTransactionData.get(position).getOddsType().equals(ConstantValue.ODDS_TYPE_WALA)) {
            holder.oddsTypeText.setText(mContext.getResources().getString(R.string.wala));
            holder.typeLayout.setBackgroundResource(R.mipmap.bg_wala_blue);
        }
        else if (mTransactionData.get(position).getOddsType().equals(ConstantValue.ODDS_TYPE_BDD)) {
            holder.oddsTypeText.setText(mContext.getResources().getString(R.string.draw));
            holder.typeLayout.setBackgroundResource(R.mipmap.bg_draw_green);
        }
        else if (mTransactionData.get(position).getOddsType().equals(ConstantValue.ODDS_TYPE_FTD)) {
            holder.oddsTypeText.setText(mContext.getResources().getString(R.string.draw));
            holder.typeLayout.setBackgroundResource(R.mipmap.bg_draw_green);
        }
        holder.oddsText.setText(mTransactionData.get(position).getOdds());
        // Stake and win/loss each go through Utility.getNumberFormat with the money string and a
        // space in front, while odds and commission are set raw.
        holder.amountText.setText(mContext.getResources().getString(R.string.money) + " " + Utility.getNumberFormat(mTransactionData.get(position).getStake()));
        holder.winLossText.setText(mContext.getResources().getString(R.string.money) + " " + Utility.getNumberFormat(mTransactionData.get(position).getWinLoss()));
        holder.commText.setText(mTransactionData.get(position).getComm());
    }

    @Override
    public int getItemCount() {
        // One row per transaction; an empty list shows nothing.
        return mTransactionData.size();
    }

    /**
     * Caches the eleven row views found in the inflated layout, so binding only assigns values to
     * them.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        PercentRelativeLayout typeLayout;
        ImageView liveBg;
        ImageView liveIcon;
        TextView timeText;
        TextView arenaCodeText;
        TextView matchNoText;
        TextView oddsTypeText;
        TextView oddsText;
        TextView amountText;
        TextView winLossText;
        TextView commText;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            typeLayout = (PercentRelativeLayout)itemView.findViewById(R.id.type_layout);
            liveBg = (ImageView)itemView.findViewById(R.id.live_bg);
            liveIcon = (ImageView)itemView.findViewById(R.id.live_icon);
            timeText = (TextView)itemView.findViewById(R.id.time);
            arenaCodeText = (TextView)itemView.findViewById(R.id.arena_code);
            matchNoText = (TextView)itemView.findViewById(R.id.match_no);
            oddsTypeText = (TextView)itemView.findViewById(R.id.odds_type);
            oddsText = (TextView)itemView.findViewById(R.id.odds);
            amountText = (TextView)itemView.findViewById(R.id.amount);
            winLossText = (TextView)itemView.findViewById(R.id.win_loss);
            commText = (TextView)itemView.findViewById(R.id.comm);
        }
    }
}
