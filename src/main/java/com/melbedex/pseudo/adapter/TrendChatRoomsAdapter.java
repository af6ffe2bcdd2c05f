/*
 * Lists trending chat rooms from a plain ArrayList, using two lists: items is the full source, and
 * filterItems is what the list shows, rebuilt by updateItems and by the name filter. getView
 * reuses rows through a ViewHolder. It shows a circle-cropped remote image when a room has one,
 * and otherwise a bundled icon picked by source type. A click opens ChatRoomActivity with the
 * room's details.
 */
package com.melbedex.pseudo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.ChatRoomActivity;
import com.melbedex.pseudo.model.chat.TrendChatRoom;
import com.melbedex.pseudo.utils.CropCircleTransformation;

import java.util.ArrayList;
import java.util.Locale;

public class TrendChatRoomsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Full source list; every filter run starts again from it.
     */
    private ArrayList<TrendChatRoom> items;
    /**
     * Rows currently shown, which getCount, getItem and getView all read.
     */
    private ArrayList<TrendChatRoom> filterItems;
    private Context mContext;
    private PackageManager pm;

    public TrendChatRoomsAdapter(Context context, ArrayList<TrendChatRoom> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        mContext = context;
        filterItems = new ArrayList<>();
        filterItems.addAll(items);
        pm = mContext.getPackageManager();
    }

    /**
     * New data replaces the source and clears any active filter.
     */
    public void updateItems(ArrayList<TrendChatRoom> items) {
        this.items = items;
        filterItems.clear();
        filterItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filterItems.size();
    }

    @Override
    public Object getItem(int position) {
        return filterItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the shown list, not room ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates the row and caches its child views only for a fresh row; a recycled row gives
        // back its holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_chat_room, parent, false);

            holder.text = (TextView) convertView.findViewById(R.id.item_loc);
            holder.distance = (TextView) convertView.findViewById(R.id.item_distance);
            holder.image = (ImageView) convertView.findViewById(R.id.item_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(filterItems.get(position).getRoomName());
        // The distance field of the shared row layout is not used for trends.
        holder.distance.setVisibility(View.GONE);

        // Remote images are circle-cropped and have no placeholder or error drawable.
        if (filterItems.get(position).getImageUrl() != null) {
            Glide.with(mContext)
                .load(filterItems.get(position).getImageUrl())
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.image);
        } else {
            // A load still pending for the room this row showed before would cover the icon.
            Glide.clear(holder.image);
            // Foursquare, Twitter and Faroo sources each have their own bundled icon. Any other
            // type, including a null type, shows ic_fire.
            if (TextUtils.equals(filterItems.get(position).getType(), "source_foursquare")) {
                holder.image.setImageResource(R.mipmap.ic_foursquare);
            } else if (TextUtils.equals(filterItems.get(position).getType(), "source_twitter")) {
                holder.image.setImageResource(R.mipmap.ic_twitter_trend);
            } else if (TextUtils.equals(filterItems.get(position).getType(), "source_faroo")) {
                holder.image.setImageResource(R.mipmap.ic_news_trend);
            } else {
                holder.image.setImageResource(R.mipmap.ic_fire);
            }
        }

        // The listener is set again on each bind, so a recycled row opens the room now at its
        // position. No isInstalled extra or transition is sent from this list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent room = new Intent(mContext, ChatRoomActivity.class);
                room.putExtra("roomId", filterItems.get(position).getRoomId());
                room.putExtra("roomName", filterItems.get(position).getRoomName());
                room.putExtra("randomUserId", filterItems.get(position).getRandomUserId());
                room.putExtra("randomUserColor", filterItems.get(position).getRandomUserColor());
                room.putExtra("roomType", filterItems.get(position).getType());
                mContext.startActivity(room);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView text;
        TextView distance;
        ImageView image;
    }

    /**
     * Keeps rooms whose name contains the lower-cased text, compared in the default locale; for
     * example, news keeps Tech News. An empty string shows every trend again.
     */
    public void filterItems(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        filterItems.clear();

        if (charText.length() == 0) {
            filterItems.addAll(items);
        } else {
            for (TrendChatRoom wp : items) {
                if (wp.getRoomName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    filterItems.add(wp);
                }
            }
        }

        notifyDataSetChanged();
    }
}
