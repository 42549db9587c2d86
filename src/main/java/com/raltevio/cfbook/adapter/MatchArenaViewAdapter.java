/*
 * Lists arena codes as tappable rows and hands the tapped position to a listener, which is static
 * and so shared by every instance. Rows whose code is empty are disabled on bind, so taps on them
 * don't reach onClick.
 */
package com.raltevio.cfbook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltevio.cfbook.R;
import com.raltevio.cfbook.object.ArenaInfo;

import java.util.List;

public class MatchArenaViewAdapter extends RecyclerView.Adapter<MatchArenaViewAdapter.RecyclerViewHolder> {

    private final Context mContext;
    private List<ArenaInfo> mData;
    /**
     * Static so the static holder can call it; setting it on one adapter replaces it for all.
     */
    private static onClickListener mOnClickListener;

    public MatchArenaViewAdapter(Context context, List<ArenaInfo> items) {
        mContext = context;
        mData = items;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_match_arena_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.arenaCode.setText(mData.get(position).getCode());

        // The else branch re-enables a recycled row that was disabled for an empty code and now
        // shows one.
        if (holder.arenaCode.getText().equals("")) {
            holder.childView.setEnabled(false);
        }
        else {
            holder.childView.setEnabled(true);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(onClickListener listener) {
        mOnClickListener = listener;
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View childView;
        TextView arenaCode;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            childView = itemView;
            arenaCode = (TextView)itemView.findViewById(R.id.arena_code);
        }

        @Override
        public void onClick(View v) {
            // Passes getAdapterPosition without a NO_POSITION check, and a listener must be set
            // before rows can be tapped.
            mOnClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public interface onClickListener {
        void onItemClick(int position, View view);
    }
}
