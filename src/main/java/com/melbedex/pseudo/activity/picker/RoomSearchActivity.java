package com.melbedex.pseudo.activity.picker;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.melbedex.pseudo.activity.CardListActivity;
import com.melbedex.pseudo.adapter.TrendChatRoomsAdapter;
import com.melbedex.pseudo.cards.pickers.AppSearchCard;
import com.melbedex.pseudo.model.chat.TrendChatRoom;
import com.melbedex.pseudo.utils.SearchWatcher;
import com.melbedex.pseudo.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Find Spaces: the trending rooms, and by name the rooms other people added (most joined first),
 * which open as a chat. The menu adds rooms from Spotify artists and TV shows.
 */
public class RoomSearchActivity extends CardListActivity {

    private static final int MENU_SPOTIFY = 1;
    private static final int MENU_TV = 2;

    private TrendChatRoomsAdapter trending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList("Find Spaces", "Search Spaces...", 0, new SearchWatcher.Search() {
            @Override
            public void search(String text) {
                if (text.length() > 1) {
                    RoomSearchActivity.this.search(text);
                } else {
                    list.setAdapter(trending);
                }
            }
        });
        trending = new TrendChatRoomsAdapter(this, new ArrayList<TrendChatRoom>());
        list.setAdapter(trending);
        loadTrends();
    }

    private void loadTrends() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("talk_promoTrends");
        query.addAscendingOrder("trendOrder");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> rows, ParseException e) {
                if (e != null) {
                    return;
                }
                ArrayList<TrendChatRoom> rooms = new ArrayList<>();
                for (ParseObject row : rows) {
                    rooms.add(new TrendChatRoom(row.getString("trendName"), row.getString("trendId"),
                            row.getString("trendType"), row.getString("trendImageUrl"), Utils.getRandomInitials(),
                            String.format("#%06X", 0xFFFFFF & Utils.getRandomColor())));
                }
                trending.updateItems(rooms);
            }
        });
    }

    private void search(String text) {
        Utils.sendAnalyticEvent(t, "Search", "rooms", text, new Date().getTime());
        ParseQuery<ParseObject> query = ParseQuery.getQuery("talk_userRooms");
        query.whereMatches("roomName", Pattern.quote(text), "i");
        query.orderByDescending("points");
        query.setLimit(50);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> rows, ParseException e) {
                cards.clear();
                if (e == null) {
                    for (ParseObject row : rows) {
                        cards.add(new AppSearchCard(RoomSearchActivity.this, row));
                    }
                }
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SPOTIFY, 0, "Artists");
        menu.add(Menu.NONE, MENU_TV, 1, "TV Shows");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SPOTIFY) {
            startActivity(new Intent(this, SpotifyPickerActivity.class));
        } else if (item.getItemId() == MENU_TV) {
            startActivity(new Intent(this, TvShowPickerActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
