/*
 * Supplies share-grid cells to an Android adapter view from an in-memory list of ShareGridItem.
 * Each new cell inflates share_grid_item once and caches its four child views in a GridItemHolder
 * kept as the view's tag. getView fills title, subtitle and both icons on every call, then rewires
 * the action icon so taps reach the registered OnGridItemClickListener with the current position.
 * addItem and clear change the list and call notifyDataSetChanged, so the host view asks for
 * getCount and getView again.
 */
package com.torrora.android.sdk.facebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrora.android.sdk.facebook.ui.item.ShareGridItem;
import com.torrora.android.sdk.res.R;

import java.util.ArrayList;

public class GridItemAdapter extends BaseAdapter {
    private OnGridItemClickListener listener;
    /**
     * Backing list read by getCount, getItemAt and getView; positions index straight into it, so
     * an out-of-range position throws IndexOutOfBoundsException.
     */
    private ArrayList<ShareGridItem> items = new ArrayList();
    private final LayoutInflater inflater;

    public GridItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public ShareGridItem getItemAt(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a slot rather than a particular item.
        return i;
    }

    @Override
    public View getView(final int position,final View convertView,final ViewGroup viewGroup) {
        View v = convertView;
        final GridItemHolder holder;
        // A null convertView means no recycled cell: inflate one and look up its children once;
        // otherwise the tag holds the holder, which works only because every view returned here
        // got setTag(holder).
        if (convertView == null) {
            holder = new GridItemHolder();
            v = inflater.inflate(R.layout.share_grid_item, null);
            holder.title = (TextView) v.findViewById(R.id.grid_item_title);
            holder.subtitle = (TextView) v.findViewById(R.id.grid_item_subtitle);
            holder.icon = (ImageView) v.findViewById(R.id.grid_item_icon);
            holder.actionIcon = (ImageView) v.findViewById(R.id.grid_item_action_icon);
            v.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).getTitle());
        holder.subtitle.setText(items.get(position).getSubtitle());
        holder.icon.setImageResource(items.get(position).getIconResId());
        holder.actionIcon.setImageResource(items.get(position).getActionIconResId());
        // Rebinding on every call matters because a recycled cell still carries the listener for
        // the position it showed before, and a tap would otherwise report that old position.
        bindClickListeners(position, holder);
        return v;
    }

    private void bindClickListeners(final int position, final GridItemHolder holder) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so a listener set after binding still receives
                // clicks from cells already on screen.
                if (listener != null) {
                    listener.onItemClick(position, view, holder);
                }
            }
        };
        // Only the action icon is wired; taps elsewhere on the cell are not reported through this
        // listener.
        holder.actionIcon.setOnClickListener(onClickListener);
    }

    public void setListener(OnGridItemClickListener listener) {
        this.listener = listener;
    }

    public void addItem(ShareGridItem shareItem) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(shareItem);
        notifyDataSetChanged();
    }

    public void clear() {
        // Swaps in an empty list, so after the notify the view shows zero cells.
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public interface OnGridItemClickListener {
        void onItemClick(int position, View view, GridItemHolder holder);
    }


    /**
     * Cached child views of one cell, passed to the click listener.
     */
    public static class GridItemHolder {
        TextView title;
        TextView subtitle;
        ImageView icon;
        ImageView actionIcon;
    }
}
