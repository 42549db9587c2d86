/*
 * Lists matches with their number, banker and player names, and a result cell chosen from the
 * match status and the result odds type. Only the replay icon carries the click listener, and it
 * is visible only for settled matches. The listener field is static, so one listener serves every
 * instance.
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
import com.raltevio.cfbook.object.MatchInfo;
import com.raltevio.cfbook.util.ConstantValue;

import java.util.List;

public class MatchViewAdapter extends RecyclerView.Adapter<MatchViewAdapter.RecyclerViewHolder> {

    private final Context mContext;
    private List<MatchInfo> mMatchData;
    private static onClickListener mOnClickListener;

    public MatchViewAdapter(Context context, List<MatchInfo> matchItems) {
        mContext = context;
        mMatchData = matchItems;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_match_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.rcText.setText(mMatchData.get(position).getMatchNo());
        // The meron column shows the banker name and the wala column the player name.
        holder.meronText.setText(mMatchData.get(position).getBankerName());
        holder.walaText.setText(mMatchData.get(position).getPlayerName());
        // Status "2" shows the cancel text, voided statuses show refund, both greyed and without
        // replay; settled matches show the winning side; any other status clears the result.
        if (mMatchData.get(position).getStatus().equals("2")) {
            holder.resultText.setText(mContext.getResources().getString(R.string.cancel));
            holder.resultText.setTextColor(mContext.getResources().getColor(R.color.profile_nickname_color));
            holder.replayIcon.setVisibility(View.INVISIBLE);
        }
        else if (mMatchData.get(position).getStatus().equals(ConstantValue.STATUS_VOIDED) ||
                mMatchData.get(position).getStatus().equals(ConstantValue.STATUS_CLOSE_VOIDED)) {
            holder.resultText.setText(mContext.getResources().getString(R.string.refund));
            holder.resultText.setTextColor(mContext.getResources().getColor(R.color.profile_nickname_color));
            holder.replayIcon.setVisibility(View.INVISIBLE);
        }
        else if (mMatchData.get(position).getStatus().equals(ConstantValue.STATUS_CLOSE_SETTLED)) {
            // For example, a settled match with result WALA shows the wala string in the wala
            // colour with replay visible; BDD and FTD share one colour but keep their own labels,
            // and an unmatched type keeps the previous row's result text.
            if (mMatchData.get(position).getResultOddsType().equals(ConstantValue.ODDS_TYPE_MERON)) {
                holder.resultText.setText(mContext.getResources().getString(R.string.meron));
                holder.resultText.setTextColor(mContext.getResources().getColor(R.color.meron_text_color));
            }
            else if (mMatchData.get(position).getResultOddsType().equals(ConstantValue.ODDS_TYPE_WALA)) {
                holder.resultText.setText(mContext.getResources().getString(R.string.wala));
                holder.resultText.setTextColor(mContext.getResources().getColor(R.color.wala_text_color));
            }
            else if (mMatchData.get(position).getResultOddsType().equals(ConstantValue.ODDS_TYPE_BDD)) {
                holder.resultText.setText(mContext.getResources().getString(R.string.bdd));
                holder.resultText.setTextColor(mContext.getResources().getColor(R.color.bdd_text_color));
            }
            else if (mMatchData.get(position).getResultOddsType().equals(ConstantValue.ODDS_TYPE_FTD)) {
                holder.resultText.setText(mContext.getResources().getString(R.string.ftd));
                holder.resultText.setTextColor(mContext.getResources().getColor(R.color.bdd_text_color));
            }
            holder.replayIcon.setVisibility(View.VISIBLE);
        }
        else {
            // Clearing matters because a holder may have last shown a settled row's result.
            holder.resultText.setText("");
            holder.replayIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mMatchData.size();
    }

    public void setOnItemClickListener(onClickListener listener) {
        mOnClickListener = listener;
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView rcText;
        TextView meronText;
        TextView walaText;
        TextView resultText;
        ImageView replayIcon;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            rcText = (TextView)itemView.findViewById(R.id.rc);
            meronText = (TextView)itemView.findViewById(R.id.meron);
            walaText = (TextView)itemView.findViewById(R.id.wala);
            resultText = (TextView)itemView.findViewById(R.id.result);
            replayIcon = (ImageView)itemView.findViewById(R.id.replay_icon);
            // The listener is on the replay icon, not on the whole row, so the view passed to
            // onItemClick is the icon.
            replayIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Forwards getAdapterPosition unchecked; setOnItemClickListener must have been called
            // first.
            mOnClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public interface onClickListener {
        void onItemClick(int position, View view);
    }
}
