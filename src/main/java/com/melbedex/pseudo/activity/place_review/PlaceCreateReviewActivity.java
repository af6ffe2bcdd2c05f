package com.melbedex.pseudo.activity.place_review;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.MediaPostActivity;
import com.melbedex.pseudo.model.cityaide.PickedPlace;
import com.melbedex.pseudo.model.foursquare.Venue;
import com.melbedex.pseudo.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reviews a place: stars and a text, posted as a "local_review" with the place's name and
 * rating. The place comes as extra "place" (a PickedPlace) or "venue" (a Venue), both JSON;
 * without either the user picks a venue nearby (PlacePickerActivity).
 */
public class PlaceCreateReviewActivity extends MediaPostActivity {

    private static final int PICKED = 100;
    private RatingBar rating;
    private String placeName;
    private Double placeLat;
    private Double placeLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Review");
        rating = (RatingBar) findViewById(R.id.create_rating);
        rating.setVisibility(View.VISIBLE);
        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser) {
                post.setEnabled(placeName != null && value > 0);
            }
        });
        capture.setText("Pick a place");
        Intent intent = getIntent();
        if (intent.getStringExtra("place") != null) {
            PickedPlace place = Utils.gson.fromJson(intent.getStringExtra("place"), PickedPlace.class);
            setPlace(place.name, place.lat, place.lon);
        } else if (intent.getStringExtra("venue") != null) {
            setVenue(Utils.gson.fromJson(intent.getStringExtra("venue"), Venue.class));
        } else {
            onCapture();
        }
    }

    private void setVenue(Venue venue) {
        setPlace(venue.name, venue.location == null ? null : venue.location.lat,
                venue.location == null ? null : venue.location.lng);
    }

    private void setPlace(String name, Double lat, Double lon) {
        placeName = name;
        placeLat = lat;
        placeLon = lon;
        status.setText("@ " + name);
        post.setEnabled(rating.getRating() > 0);
    }

    @Override
    protected void onCapture() {
        Intent pick = new Intent(this, PlacePickerActivity.class);
        if (getIntent().hasExtra("lat")) {
            pick.putExtra("lat", getIntent().getDoubleExtra("lat", 0));
            pick.putExtra("lon", getIntent().getDoubleExtra("lon", 0));
        }
        startActivityForResult(pick, PICKED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == PICKED && data != null) {
            setVenue(Utils.gson.fromJson(data.getStringExtra("model"), Venue.class));
        }
    }

    @Override
    protected void onPost() {
        Map<String, Object> extras = new HashMap<>();
        extras.put("placeName", placeName);
        extras.put("placeRating", rating.getRating());
        extras.put("attachedLocationName", placeName);
        if (placeLat != null && placeLon != null) {
            extras.put("attachedLocationLat", placeLat);
            extras.put("attachedLocationLon", placeLon);
        }
        publish(placeName, "local_review", extras);
    }
}
