/*
 * Feeds a RecyclerView one inflated view_menu_unit row per string of the list, with the row's
 * menu_text showing that string. Each holder registers itself as its row's click handler. A tap
 * passes the row's adapter position and view on to the listener given through
 * setOnItemClickListener, so that listener must be set before rows can be tapped. The demo flag is
 * fixed at construction and only changes the text colour, once per created holder rather than on
 * every bind.
 */
package com.raltevio.cfbook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltevio.cfbook.R;

import java.util.List;

/**
 * Side menu rows, one title each. The demo menu shows dark text on its light pane; the member menu
 * keeps the layout's white text.
 */
public class MenuViewAdapter extends RecyclerView.Adapter<MenuViewAdapter.RecyclerViewHolder> {

    private final Context mContext;
    /**
     * Kept by reference, not copied, so the caller's later edits to the list show once the adapter
     * is notified of them.
     */
    private List<String> mData;
    private boolean isDemo;
    private onClickListener mOnClickListener;

    public MenuViewAdapter(Context context, List<String> items) {
        this(context, items, false);
    }

    public MenuViewAdapter(Context context, List<String> items, boolean isDemo) {
        mContext = context;
        mData = items;
        this.isDemo = isDemo;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the layout's own layout params are applied.
        RecyclerViewHolder holder = new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_menu_unit, parent, false));
        if (isDemo) {
            // Set once per holder instead of in onBindViewHolder, which is enough because isDemo
            // never changes after construction and recycled holders keep their colour.
            holder.menuText.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.menuText.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(onClickListener listener) {
        mOnClickListener = listener;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView menuText;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            menuText = (TextView) itemView.findViewById(R.id.menu_text);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the data, which stays right
            // after inserts or removals above it, unlike a position captured at bind time.
            mOnClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public interface onClickListener {
        void onItemClick(int position, View view);
    }
}
