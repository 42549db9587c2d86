/*
 * Adapts a list of TransactionInfo entries for a RecyclerView that mixes two row kinds: date title
 * rows and transaction rows. getItemViewType reads each entry's isTitle flag, onCreateViewHolder
 * inflates the matching layout, and the RecyclerViewHolder looks up only the views that layout
 * has. onBindViewHolder then fills those views from the entry, picking labels and colours from its
 * values. Clicks on transaction rows go to one listener held in a static field, so every adapter
 * instance and holder shares whichever listener was set last.
 */
package com.raltevio.cfbook.adapter;

import android.content.Context;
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

public class TransactionViewAdapter extends RecyclerView.Adapter<TransactionViewAdapter.RecyclerViewHolder> {
    /**
     * Stored by reference from the constructor; list index equals adapter position, and each entry
     * decides both its row kind and its bound values.
     */
    private List<TransactionInfo> mTransactionData;
    /**
     * Static, so the listener set on any adapter replaces it for all of them and for every holder.
     */
    private static onClickListener mOnClickListener;
    private final Context mContext;

    private static final int VIEW_TYPE_TITLE = 0;
    private static final int VIEW_TYPE_TRANSACTION = 1;

    public TransactionViewAdapter(Context context, List<TransactionInfo> transactionData) {
        this.mContext = context;
        this.mTransactionData = transactionData;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType; any value other than VIEW_TYPE_TITLE gets the
        // transaction layout.
        if (viewType == VIEW_TYPE_TITLE) {
            return new RecyclerViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.view_transaction_title_unit, parent, false), viewType);
        }
        else {
            return new RecyclerViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.view_transaction_unit, parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Title holders only have dateText looked up, so only the date is bound here; the other
        // view fields are null for them.
        if(mTransactionData.get(position).isTitle()){
            holder.dateText.setText(mTransactionData.get(position).getDate());
        }else {
            holder.timeText.setText(mTransactionData.get(position).getTime());
            holder.arenaCodeText.setText(mTransactionData.get(position).getArenaCode());
            holder.matchNoText.setText(mTransactionData.get(position).getMatchNo());
            // Only the exact string "1" shows the icon; INVISIBLE keeps the icon's space in the
            // row. Both branches set visibility because a recycled holder may still show the
            // previous row's state.
            if(mTransactionData.get(position).getLive().equals("1")){
                holder.liveIcon.setVisibility(View.VISIBLE);
            }else {
                holder.liveIcon.setVisibility(View.INVISIBLE);
            }

            // Maps the odds type to a label and colour; FTD reuses the BDD text colour.
            if(mTransactionData.get(position).getOddsType().equals(ConstantValue.ODDS_TYPE_MERON)){
                holder.betText.setText(mContext.getResources().getString(R.string.meron));
                holder.betText.setTextColor(mContext.getResources().getColor(R.color.meron_text_color));
            }else if(mTransactionData.get(position).getOddsType().equals(ConstantValue.ODDS_TYPE_WALA)){
                holder.betText.setText(mContext.getResources().getString(R.string.wala));
                holder.betText.setTextColor(mContext.getResources().getColor(R.color.wala_text_color));
            }else if(mTransactionData.get(position).getOddsType().equals(ConstantValue.ODDS_TYPE_BDD)){
                holder.betText.setText(mContext.getResources().getString(R.string.bdd));
                holder.betText.setTextColor(mContext.getResources().getColor(R.color.bdd_text_color));
            }else if(mTransactionData.get(position).getOddsType().equals(ConstantValue.ODDS_TYPE_FTD)){
                holder.betText.setText(mContext.getResources().getString(R.string.ftd));
                holder.betText.setTextColor(mContext.getResources().getColor(R.color.bdd_text_color));
            }
            holder.oddsText.setText(mTransactionData.get(position).getOdds());
            // Amount shows the money string, a space, then the stake as formatted by
            // Utility.getNumberFormat.
            holder.amountText.setText(mContext.getResources().getString(R.string.money)+" "+Utility.getNumberFormat(mTransactionData.get(position).getStake()));
            String odds = mTransactionData.get(position).getOdds();
            // odds must be a numeric string for Double.valueOf; a negative value such as "-0.85"
            // turns red with the meron colour, zero or positive uses the nickname colour.
            if(Double.valueOf(odds) < 0){
                holder.oddsText.setTextColor(mContext.getResources().getColor(R.color.meron_text_color));
            }else {
                holder.oddsText.setTextColor(mContext.getResources().getColor(R.color.profile_nickname_color));
            }
            String strWinLoss = mTransactionData.get(position).getWinLoss();
            // Same sign rule as the odds: e.g. "-50" gets the meron colour, "0" or "120" the
            // nickname colour.
            if(Double.valueOf(strWinLoss) < 0){
                holder.winLossText.setTextColor(mContext.getResources().getColor(R.color.meron_text_color));
            }else {
                holder.winLossText.setTextColor(mContext.getResources().getColor(R.color.profile_nickname_color));
            }
            holder.winLossText.setText(mContext.getResources().getString(R.string.money)+" "+Utility.getNumberFormat(mTransactionData.get(position).getWinLoss()));
            holder.commText.setText(mTransactionData.get(position).getComm());
        }
    }

    @Override
    public int getItemCount() {
        return mTransactionData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Drives onCreateViewHolder, so a title entry always gets the title layout and holder
        // fields.
        return mTransactionData.get(position).isTitle() ? VIEW_TYPE_TITLE
                : VIEW_TYPE_TRANSACTION;
    }

    /**
     * Holds the child views of one row; which fields are set depends on the view type passed in.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dateText, timeText, arenaCodeText, matchNoText, betText, oddsText, amountText, winLossText,commText;
        ImageView liveIcon;

        RecyclerViewHolder(View view, int viewType) {
            super(view);

            if (viewType == VIEW_TYPE_TITLE) {
                dateText = (TextView) view.findViewById(R.id.date);
            } else if (viewType == VIEW_TYPE_TRANSACTION) {
                // Only transaction rows get a click listener, so title rows never reach
                // onItemClick.
                view.setOnClickListener(this);
                timeText = (TextView) view.findViewById(R.id.time);
                arenaCodeText = (TextView) view.findViewById(R.id.arena_code);
                matchNoText = (TextView) view.findViewById(R.id.match_no);
                liveIcon = (ImageView) view.findViewById(R.id.live_icon);
                betText = (TextView) view.findViewById(R.id.bet);
                oddsText = (TextView) view.findViewById(R.id.odds);
                amountText = (TextView) view.findViewById(R.id.amount);
                winLossText = (TextView) view.findViewById(R.id.win_loss);
                commText = (TextView) view.findViewById(R.id.comm);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, or RecyclerView.NO_POSITION
            // while a layout update is pending.
            mOnClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    /**
     * Writes the shared static field, affecting every adapter instance.
     */
    public void setOnItemClickListener(onClickListener listener){
        mOnClickListener = listener;
    }

    /**
     * Receives the clicked row's adapter position and the row view.
     */
    public interface onClickListener {
        void onItemClick(int position, View view);
    }
}
