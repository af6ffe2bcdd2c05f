/*
 * Shows one Foursquare venue as a card with its name, an address-or-category line and a check-in
 * count. A tap opens PlaceCreateReviewActivity to review it. The venue travels as Gson JSON
 * together with the coordinates of CENTER. The hosting activity is kept only for the Lollipop
 * scene transition.
 */
package com.melbedex.pseudo.cards.cityaide;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.place_review.PlaceCreateReviewActivity;
import com.melbedex.pseudo.model.foursquare.Venue;
import com.melbedex.pseudo.utils.Utils;
import com.parse.ParseGeoPoint;

import it.gmariotti.cardslib.library.internal.Card;

public class CityAideFourCard extends Card {
    private TextView locName, locAdd, locExtra;
    private Venue datum;
    private AppCompatActivity activity;
    private ParseGeoPoint CENTER;

    public CityAideFourCard(Context context, Venue datum, ParseGeoPoint CENTER, AppCompatActivity activity) {
        this(context, R.layout.card_four_square);
        mContext = context;
        this.datum = datum;
        this.CENTER = CENTER;
        this.activity = activity;
    }

    public CityAideFourCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        locName = (TextView) parent.findViewById(R.id.loc_name);
        locAdd = (TextView) parent.findViewById(R.id.loc_add);
        locExtra = (TextView) parent.findViewById(R.id.loc_extra);


        locName.setText(datum.name);
        // Falls back from the street address to the first category's name. A null or empty
        // category list throws inside the try, and "-" is shown instead.
        if (datum.location.address != null) {
            locExtra.setText(datum.location.address);
        } else {
            try {
                locExtra.setText(datum.categories.get(0).name);
            } catch (Exception e) {
                locExtra.setText("-");
            }
        }
        // If stats is null the dereference throws, and "-" replaces the count.
        try {
            locAdd.setText("Checkins: " + datum.stats.checkinsCount);
        } catch (Exception e) {

            locAdd.setText("-");
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newPost = new Intent(mContext, PlaceCreateReviewActivity.class);
                newPost.putExtra("type", "post_local_review");
                // These are CENTER's coordinates given at construction, not the venue's own
                // location; the venue's location is carried only inside the JSON.
                newPost.putExtra("lat", CENTER.getLatitude());
                newPost.putExtra("lon", CENTER.getLongitude());
                newPost.putExtra("venue", Utils.gson.toJson(datum));
                // Scene transitions need API 21, so older devices start the activity without
                // options.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options =
                            ActivityOptions.makeSceneTransitionAnimation(activity);
                    mContext.startActivity(newPost, options.toBundle());
                } else {
                    mContext.startActivity(newPost);
                }

            }
        });
    }

}
