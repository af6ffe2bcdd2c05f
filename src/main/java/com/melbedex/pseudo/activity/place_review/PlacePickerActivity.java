/*
 * Lists venues near a point for the user to pick from. onCreate sets up the card list, reads the
 * point from the intent through NewPostActivity.point, and asks the venue search endpoint for up
 * to 20 venues within 2000 metres of it. The reply arrives asynchronously in the callback, which
 * appends one FourSquareCard per venue to the inherited cards list and then refreshes the
 * inherited adapter.
 */
package com.melbedex.pseudo.activity.place_review;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.melbedex.pseudo.activity.CardListActivity;
import com.melbedex.pseudo.activity.NewPostActivity;
import com.melbedex.pseudo.cards.FourSquareCard;
import com.melbedex.pseudo.model.foursquare.FourSqResponse;
import com.melbedex.pseudo.model.foursquare.Venue;
import com.parse.ParseGeoPoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The venues near the point (extras lat and lon, else where the user last was), nearest first;
 * tapping one (FourSquareCard) returns it as result 100.
 */
public class PlacePickerActivity extends CardListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList("Where are you reviewing?", null, 0, null);
        ParseGeoPoint here = NewPostActivity.point(getIntent());
        // The v parameter is today's date as yyyyMMdd; Locale.US keeps the digits in that pattern
        // whatever the device locale.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        Ion.with(this).load("https://api.foursquare.com/v2/venues/search?ll=" + here.getLatitude() + ","
                + here.getLongitude() + "&client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v="
                + today + "&radius=2000&limit=20")
                .as(new TypeToken<FourSqResponse>() {
                }).setCallback(new FutureCallback<FourSqResponse>() {
                    @Override
                    public void onCompleted(Exception e, FourSqResponse result) {
                        // An error, an empty reply or any missing level leaves the list as set up,
                        // with no cards and no message.
                        if (e == null && result != null && result.response != null && result.response.venues != null) {
                            for (Venue venue : result.response.venues) {
                                cards.add(new FourSquareCard(PlacePickerActivity.this, venue, PlacePickerActivity.this));
                            }
                            // Cards keep the reply's order, and the adapter is told only once,
                            // after all of them are added.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

}
