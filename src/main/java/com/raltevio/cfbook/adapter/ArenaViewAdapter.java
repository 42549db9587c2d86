/*
 * Binds a list of arenas to fixed-width RecyclerView slots and adds blank slots so at least seven
 * are always shown. The slot at the selected position gets the highlighted style. The context,
 * arena list, selected position and click listener are static, so every adapter instance and every
 * view holder share one copy, and the holder's onClick reads the list and context directly. The
 * setters only store new values and do not notify the RecyclerView, so callers must request a
 * refresh themselves. Clicks reach the listener only for slots holding a real arena and only while
 * the hosting MainActivity is not changing arena.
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

import com.raltevio.cfbook.MainActivity;
import com.raltevio.cfbook.R;
import com.raltevio.cfbook.object.ArenaInfo;
import com.raltevio.cfbook.util.ConstantValue;

import java.util.List;

public class ArenaViewAdapter extends RecyclerView.Adapter<ArenaViewAdapter.RecyclerViewHolder> {

    /**
     * Static together with the list, selection and listener, so the static RecyclerViewHolder can
     * reach them; constructing another adapter overwrites the values every existing instance sees.
     */
    private static Context mContext;
    private static List<ArenaInfo> mArenaList;
    /**
     * Width written into each slot's layout params on every bind, replacing whatever width the
     * inflated layout declared.
     */
    private int mLayoutWidth;
    /**
     * Compared against each bound position, so a value outside 0 to count-1 leaves every slot
     * unhighlighted.
     */
    private static int mSelectedPosition;
    private static onClickListener mOnClickListener;

    public ArenaViewAdapter(Context context, List<ArenaInfo> arenaItems, int layoutWidth, int selectedPosition) {
        mContext = context;
        mArenaList = arenaItems;
        mLayoutWidth = layoutWidth;
        mSelectedPosition = selectedPosition;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_arena_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The cast relies on arena_layout's parent being a PercentRelativeLayout; the width is
        // reset on each bind because holders are reused between positions.
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) holder.layout.getLayoutParams();
        layoutParams.width = mLayoutWidth;
        holder.layout.setLayoutParams(layoutParams);

        // Positions at or past the list size are the padding slots added by getItemCount; with
        // four arenas, positions 4 to 6 take the blank branch below.
        if (position < mArenaList.size()) {
            holder.text.setText(mArenaList.get(position).getCode());
            // Selected slot: OPEN gives white text on green, BET_CLOSE gives white text on the
            // in-run or stop background depending on live status, and any other status gives black
            // text on the no-race background with the alternate live icon.
            if (mSelectedPosition == position) {
                if (mArenaList.get(position).getStatus().equals(ConstantValue.STATUS_OPEN)) {
                    holder.text.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.bg.setBackgroundResource(R.mipmap.now_bg_green);
                    holder.live.setBackgroundResource(R.mipmap.inrun_icon);
                }
                else if (mArenaList.get(position).getStatus().equals(ConstantValue.STATUS_BET_CLOSE)) {
                    holder.text.setTextColor(mContext.getResources().getColor(R.color.white));
                    if (mArenaList.get(position).getLiveStatus().equals(ConstantValue.STATUS_LIVE_OPEN)) {
                        holder.bg.setBackgroundResource(R.mipmap.now_bg_inrun);
                    }
                    else {
                        holder.bg.setBackgroundResource(R.mipmap.now_bg_stop);
                    }
                    holder.live.setBackgroundResource(R.mipmap.inrun_icon);
                }
                else {
                    holder.text.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.bg.setBackgroundResource(R.mipmap.now_bg_no_race);
                    holder.live.setBackgroundResource(R.mipmap.inrun_icon_now2);
                }
            }
            else {
                // Unselected slots use one default look whatever their status; the status badge
                // below still shows it.
                holder.text.setTextColor(mContext.getResources().getColor(R.color.arena_text_color));
                holder.bg.setBackgroundResource(R.mipmap.game_bg_big);
                holder.live.setBackgroundResource(R.mipmap.inrun_icon);
            }

            // The status badge is set apart from the selection: green when open, in-run or red
            // when bets are closed depending on live status, hidden for any other status.
            if (mArenaList.get(position).getStatus().equals(ConstantValue.STATUS_OPEN)) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setBackgroundResource(R.mipmap.time_green);
            }
            else if (mArenaList.get(position).getStatus().equals(ConstantValue.STATUS_BET_CLOSE)) {
                holder.status.setVisibility(View.VISIBLE);
                if (mArenaList.get(position).getLiveStatus().equals(ConstantValue.STATUS_LIVE_OPEN)) {
                    holder.status.setBackgroundResource(R.mipmap.time_inrun);
                }
                else {
                    holder.status.setBackgroundResource(R.mipmap.time_red);
                }
            }
            else {
                holder.status.setVisibility(View.INVISIBLE);
            }

            // Only the exact strings "true" and "false" change visibility here and in the live
            // check below; any other value keeps what the recycled view last showed.
            if (mArenaList.get(position).getIsBeted().equals("true")) {
                holder.icon.setVisibility(View.VISIBLE);
            }
            else if (mArenaList.get(position).getIsBeted().equals("false")) {
                holder.icon.setVisibility(View.INVISIBLE);
            }

            if (mArenaList.get(position).getShowInRunningIcon().equals("true")) {
                holder.live.setVisibility(View.VISIBLE);
            }
            else if (mArenaList.get(position).getShowInRunningIcon().equals("false")) {
                // GONE rather than INVISIBLE, so the live icon gives up its space in the slot.
                holder.live.setVisibility(View.GONE);
            }
        }
        else {
            // Padding slot: resets the text, the background and the three icons' visibility,
            // because a holder may arrive here after showing a real arena.
            holder.text.setText("");
            holder.bg.setBackgroundResource(R.mipmap.game_bg_big);
            holder.status.setVisibility(View.INVISIBLE);
            holder.icon.setVisibility(View.INVISIBLE);
            holder.live.setVisibility(View.GONE);
        }
    }

    // At least 7 slots are always shown; slots past the list end stay blank
    @Override
    public int getItemCount() {
        return mArenaList.size() >= 7 ? mArenaList.size() : 7;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    public void setArenaList(List<ArenaInfo> arenaItems) {
        mArenaList = arenaItems;
    }

    public void setOnItemClickListener(onClickListener listener) {
        mOnClickListener = listener;
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        PercentRelativeLayout layout;
        PercentRelativeLayout bg;
        TextView text;
        ImageView status;
        ImageView icon;
        ImageView live;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            layout = (PercentRelativeLayout)itemView.findViewById(R.id.arena_layout);
            bg = (PercentRelativeLayout)itemView.findViewById(R.id.bg_layout);
            text = (TextView)itemView.findViewById(R.id.arena_text);
            status = (ImageView)itemView.findViewById(R.id.arena_status);
            icon = (ImageView)itemView.findViewById(R.id.arena_icon);
            live = (ImageView)itemView.findViewById(R.id.arena_live);
        }

        @Override
        public void onClick(View v) {
            // Skips NO_POSITION, when the holder's position cannot be determined, and the padding
            // slots past the list end.
            if (getAdapterPosition() != RecyclerView.NO_POSITION && getAdapterPosition() < mArenaList.size()) {
                // Assumes mContext is a MainActivity; taps are dropped while its isArenaChanging
                // flag is set, and a listener must already be set because it is called without a
                // null check.
                if (!((MainActivity)mContext).isArenaChanging) {
                    mOnClickListener.onItemClick(getAdapterPosition(), v);
                }
            }
        }
    }

    /**
     * Receives the adapter position and the tapped item view of a slot holding a real arena.
     */
    public interface onClickListener {
        void onItemClick(int position, View view);
    }
 }
