package com.melbedex.pseudo.activity.map;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.melbedex.pseudo.activity.CardListActivity;
import com.melbedex.pseudo.cards.cityaide.CurrentlyAtTextCard;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Live: the newest posts worldwide, each under the place it was posted from, with new ones added
 * on top as they arrive.
 */
public class MapLiveActivity extends CardListActivity {

    private static final long POLL_MS = 15000;

    private final Handler handler = new Handler();
    private Date newest;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            load();
            handler.postDelayed(this, POLL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList("Live", null, 0, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(poll);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(poll);
    }

    private void load() {
        ParseQuery<ParseObject> query = newestPosts(25);
        if (newest != null) {
            query.whereGreaterThan("createdAt", newest);
        }
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> posts, ParseException e) {
                if (e != null || posts.isEmpty()) {
                    return;
                }
                newest = posts.get(0).getCreatedAt();
                ParseGeoPoint here = new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0), Prefs.getDouble("last_loc_lon", 0));
                List<Card> fresh = new ArrayList<>();
                for (ParseObject post : posts) {
                    fresh.add(new CurrentlyAtTextCard(MapLiveActivity.this, place(post)));
                    fresh.add(postCard(post, here));
                }
                cards.addAll(0, fresh);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** The post's place: the place attached to it, else its city, region and country. */
    private static String place(ParseObject post) {
        if (post.getString("attachedLocationName") != null) {
            return post.getString("attachedLocationName");
        }
        List<String> parts = new ArrayList<>();
        for (String key : new String[]{"featureLocality", "featureRegion", "localCountry"}) {
            if (post.getString(key) != null) {
                parts.add(post.getString(key));
            }
        }
        if (parts.isEmpty()) {
            ParseGeoPoint at = post.getParseGeoPoint("location");
            return String.format("%.3f, %.3f", at.getLatitude(), at.getLongitude());
        }
        return TextUtils.join(", ", parts);
    }

}
