package com.melbedex.pseudo.activity.location;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.melbedex.pseudo.utils.SearchWatcher;
import com.melbedex.pseudo.activity.CardListActivity;
import com.melbedex.pseudo.cards.cityaide.CurrentlyAtTextCard;
import com.melbedex.pseudo.model.area.AreaResponse;
import com.melbedex.pseudo.model.area.Feature;
import com.melbedex.pseudo.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.List;

/**
 * Explore: find a place anywhere by name, then read the posts there.
 */
public class ExploreMapPickerActivity extends CardListActivity {

    /** Miles around the chosen place whose posts are shown. */
    private static final double AROUND = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList("Explore", "Explore a place...", 3, new SearchWatcher.Search() {
            @Override
            public void search(String text) {
                findPlaces(text);
            }
        });
    }

    private void findPlaces(String text) {
        Utils.sendAnalyticEvent(t, "Search", "explore", text, new Date().getTime());
        cards.clear();
        adapter.notifyDataSetChanged();
        Ion.with(this).load("https://search.mapzen.com/v1/search?api_key=YOUR_MAPZEN_API_KEY&size=15&text=" + Uri.encode(text))
                .as(new TypeToken<AreaResponse>() {
                }).setCallback(new FutureCallback<AreaResponse>() {
                    @Override
                    public void onCompleted(Exception e, AreaResponse result) {
                        if (e == null && result != null && result.features != null) {
                            for (final Feature place : result.features) {
                                cards.add(new CurrentlyAtTextCard(ExploreMapPickerActivity.this, place.properties.label) {
                                    @Override
                                    public void setupInnerViewElements(ViewGroup parent, View view) {
                                        super.setupInnerViewElements(parent, view);
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showPosts(place);
                                            }
                                        });
                                    }
                                });
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /** The newest posts around the place, as the feeds show them. */
    private void showPosts(final Feature place) {
        final ParseGeoPoint there = new ParseGeoPoint(place.geometry.coordinates.get(1), place.geometry.coordinates.get(0));
        getSupportActionBar().setSubtitle(place.properties.label);
        ParseQuery<ParseObject> query = newestPosts(50);
        query.whereWithinMiles("location", there, AROUND);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> posts, ParseException e) {
                cards.clear();
                cards.add(new CurrentlyAtTextCard(ExploreMapPickerActivity.this,
                        e == null && !posts.isEmpty() ? place.properties.label : "Nothing posted around " + place.properties.label + " yet"));
                if (e == null) {
                    for (ParseObject post : posts) {
                        cards.add(postCard(post, there));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

}
