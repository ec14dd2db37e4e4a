/*
 * Supplies share-list rows from an in-memory list of ShareListItem, using the same
 * recycle-and-holder pattern as the grid adapter but with seven cached child views. Each bind sets
 * title, subtitle, icon, detail and badge, and shows either the action icon or the action layout
 * depending on whether the item has an action icon resource. Both action views forward clicks to
 * OnListItemClickListener with the row position and the holder. addItem appends and clear empties
 * the list, each followed by notifyDataSetChanged.
 */
package com.torrora.android.sdk.facebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrora.android.sdk.facebook.ui.item.ShareListItem;
import com.torrora.android.sdk.res.R;

import java.util.ArrayList;

public class ListItemAdapter extends BaseAdapter {
    private OnListItemClickListener listener;
    /**
     * Positions from getView and getItemAt index straight into this list.
     */
    private ArrayList<ShareListItem> items = new ArrayList();
    private final LayoutInflater inflater;

    public ListItemAdapter(Context context) {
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

    public ShareListItem getItemAt(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public View getView(final int position,final View convertView,final ViewGroup viewGroup) {
        View v = convertView;
        final ListItemHolder holder;
        // Inflate and look up children only for a fresh row; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            holder = new ListItemHolder();
            v = inflater.inflate(R.layout.share_list_item, null);
            holder.title = (TextView) v.findViewById(R.id.list_item_title);
            holder.subtitle = (TextView) v.findViewById(R.id.list_item_subtitle);
            holder.icon = (ImageView) v.findViewById(R.id.list_item_icon);
            holder.actionIcon = (ImageView) v.findViewById(R.id.list_item_action_icon);
            holder.detail = (TextView) v.findViewById(R.id.list_item_detail);
            holder.badge = (TextView) v.findViewById(R.id.list_item_badge);
            holder.actionLayout = (LinearLayout) v.findViewById(R.id.list_item_action_layout);
            v.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).getTitle());
        holder.subtitle.setText(items.get(position).getSubtitle());
        holder.icon.setImageResource(items.get(position).getIconResId());
        // A null action icon resource selects the action layout instead; both branches set both
        // visibilities because a recycled row keeps whatever it last showed. For example, a row
        // that showed an icon and is reused for an item with null gets the icon hidden and the
        // layout shown.
        if (items.get(position).getActionIconResId() != null) {
            // setImageResource takes an int, so the value is unboxed here; the null check above
            // keeps that from throwing.
            holder.actionIcon.setImageResource(items.get(position).getActionIconResId());
            holder.actionIcon.setVisibility(View.VISIBLE);
            holder.actionLayout.setVisibility(View.GONE);
        } else {
            holder.actionIcon.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.VISIBLE);
        }
        // Detail and badge are set on every bind, so a recycled row never keeps text from its
        // previous item.
        holder.detail.setText(items.get(position).getDetail());
        holder.badge.setText(items.get(position).getBadge());
        // Rebinding replaces listeners that still carry the previous position of a recycled row.
        bindClickListeners(position, holder);
        return v;
    }

    private void bindClickListeners(final int position, final ListItemHolder holder) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, view, holder);
                }
            }
        };
        // Both action views share one listener; the clicked view is passed along so the receiver
        // can tell which one it was.
        holder.actionLayout.setOnClickListener(onClickListener);
        holder.actionIcon.setOnClickListener(onClickListener);
    }

    public void setListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

    public void addItem(ShareListItem shareItem) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(shareItem);
        notifyDataSetChanged();
    }

    public void clear() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public interface OnListItemClickListener {
        void onItemClick(int position, View view, ListItemHolder holder);
    }


    /**
     * Cached child views of one row, handed to the click listener.
     */
    public static class ListItemHolder {
        TextView title;
        TextView subtitle;
        ImageView icon;
        ImageView actionIcon;
        TextView detail;
        TextView badge;
        LinearLayout actionLayout;
    }
}
