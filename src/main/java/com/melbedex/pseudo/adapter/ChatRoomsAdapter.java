/*
 * Shows chat rooms held in Realm results as list rows, each with a name, an icon and a click that
 * opens the room. Two lists are kept: items is the full source, and filterItems is what getCount,
 * getItem and getView actually show. filterItems is rebuilt by updateItems and by the name filter.
 * getView reuses rows through a ViewHolder tag and picks the icon in this order: a remote image,
 * an installed app's icon, or a bundled icon chosen by room type. A click starts ChatRoomActivity
 * with the room's details, using a scene transition animation on Lollipop and later.
 */
package com.melbedex.pseudo.adapter;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.activity.ChatRoomActivity;
import com.melbedex.pseudo.model.chat.ChatRoom;
import com.melbedex.pseudo.utils.CropCircleTransformation;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Locale;

public class ChatRoomsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Full room list, used as the source whenever the filter is reset or run again.
     */
    private RealmResults<ChatRoom> items;
    /**
     * Rows currently shown: a copy of items, narrowed by filterItems(String).
     */
    private ArrayList<ChatRoom> filterItems;
    private Context mContext;
    /**
     * Used to look up the launcher icon for app-type rooms.
     */
    private PackageManager pm;
    /**
     * Activity the scene transition is built from. The activity itself is still started through
     * mContext.
     */
    private BaseActivity baseActivity;

    /**
     * Every room is shown at first, because filterItems is filled from items straight away.
     */
    public ChatRoomsAdapter(Context context, RealmResults<ChatRoom> items, BaseActivity baseActivity) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        mContext = context;
        filterItems = new ArrayList<>();
        filterItems.addAll(items);
        pm = mContext.getPackageManager();
        this.baseActivity = baseActivity;
    }

    /**
     * Replaces the source and resets any active filter, so every new room is shown.
     */
    public void updateItems(RealmResults<ChatRoom> items) {
        this.items = items;
        filterItems.clear();
        filterItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adds to the shown list only, not to items, so the next filter call or updateItems rebuilds
     * the list without this room.
     */
    public void addItem(ChatRoom item) {
        filterItems.add(item);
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
        // Ids are list positions, so the same room gets a different id once filtering moves it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates the row and caches its three child views only when no recycled row is given;
        // otherwise the holder stored in the tag is reused.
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
        // The distance field in the shared row layout is always hidden for rooms.
        holder.distance.setVisibility(View.GONE);


        if (filterItems.get(position).getImageUrl() != null) {
            if (TextUtils.equals(filterItems.get(position).getType(), "source_vgame")) {
                Glide.with(mContext).load("http:" + filterItems.get(position).getImageUrl())
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .placeholder(R.mipmap.ic_evil_logo)
                        .error(R.mipmap.ic_evil_logo)
                        .into(holder.image);
            } else {
                Glide.with(mContext).load(filterItems.get(position).getImageUrl())
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .placeholder(R.mipmap.ic_evil_logo)
                        .error(R.mipmap.ic_evil_logo)
                        .into(holder.image);
            }
        } else {
            // With no image URL, ic_android is the fallback for app rooms whose icon cannot be
            // found.
            int resource = R.mipmap.ic_android;
            if (TextUtils.equals(filterItems.get(position).getType(), "type_app")) {
                // Underscores in the room id become dots and the result is looked up as a package
                // name, so com_example_app becomes com.example.app. If no such app is installed,
                // the lookup throws and the catch shows ic_android instead.
                try {
                    Glide.with(mContext)
                            .load("")
                            .placeholder(pm.getApplicationIcon(filterItems.get(position).getRoomId().replace("_", ".")))
                            .into(holder.image);
                } catch (Exception e) {
                    Glide.with(mContext)
                            .load(resource)
                            .into(holder.image);
                }
            } else {
                // Every other type maps to its own bundled icon. Any type not listed, including a
                // null type, gets ic_fire.
                if (TextUtils.equals(filterItems.get(position).getType(), "type_device")) {
                    resource = R.mipmap.ic_device;
                } else if (TextUtils.equals(filterItems.get(position).getType(), "type_location")) {
                    resource = R.mipmap.ic_location;
                } else if (TextUtils.equals(filterItems.get(position).getType(), "source_spotify")) {
                    resource = R.mipmap.ic_spotify;
                } else if (TextUtils.equals(filterItems.get(position).getType(), "type_subreddit")) {
                    resource = R.mipmap.ic_reddit;
                } else if (TextUtils.equals(filterItems.get(position).getType(), "type_website")) {
                    resource = R.mipmap.ic_website;
                } else if (TextUtils.equals(filterItems.get(position).getType(), "source_foursquare")) {
                    resource = R.mipmap.ic_foursquare;
                } else if (TextUtils.equals(filterItems.get(position).getType(), "source_tvmaze")) {
                    resource = R.mipmap.ic_tv;
                } else if (TextUtils.equals(filterItems.get(position).getType(), "source_vgame")) {
                    resource = R.mipmap.ic_game_controller;
                } else if (TextUtils.equals(filterItems.get(position).getType(), "type_network")) {
                    resource = R.mipmap.ic_network;
                } else if (TextUtils.equals(filterItems.get(position).getType(), "source_custom")) {
                    resource = R.mipmap.ic_custom_space;
                } else {
                    resource = R.mipmap.ic_fire;
                }

                Glide.with(mContext)
                        .load(resource)
                        .into(holder.image);
            }
        }

        // A new listener is set on every bind, so a recycled row opens the room at its current
        // position rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent room = new Intent(mContext, ChatRoomActivity.class);
                room.putExtra("roomId", filterItems.get(position).getRoomId());
                room.putExtra("roomName", filterItems.get(position).getRoomName());
                room.putExtra("randomUserId", filterItems.get(position).getRandomUserId());
                room.putExtra("randomUserColor", filterItems.get(position).getRandomUserColor());
                room.putExtra("roomType", filterItems.get(position).getType());
                // isInstalled is always sent as true from this list.
                room.putExtra("isInstalled", true);

                // Scene transitions need API 21 (Lollipop). Older devices start the activity
                // without options.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mContext.startActivity(room, ActivityOptions.makeSceneTransitionAnimation(baseActivity).toBundle());
                } else {
                    mContext.startActivity(room);
                }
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
     * Keeps rooms whose lower-cased name contains the lower-cased text, using the default locale;
     * for example, ne keeps Network and Phone. An empty string restores every room. The search
     * always runs over items, so an earlier filter does not narrow a later one.
     */
    public void filterItems(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        filterItems.clear();

        if (charText.length() == 0) {
            filterItems.addAll(items);
        } else {
            for (ChatRoom wp : items) {
                if (wp.getRoomName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    filterItems.add(wp);
                }
            }
        }

        notifyDataSetChanged();
    }
}
