/*
 * Shows a Google Places Place on the same card_four_square layout as the venue cards, with its
 * name, address and a rating line. Tapping copies the place into a PickedPlace, serialises that
 * with Gson and opens PlaceCreateReviewActivity for a local review.
 */
package com.melbedex.pseudo.cards.cityaide;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.place_review.PlaceCreateReviewActivity;
import com.melbedex.pseudo.model.cityaide.PickedPlace;
import com.melbedex.pseudo.utils.Utils;
import com.google.android.gms.location.places.Place;

import it.gmariotti.cardslib.library.internal.Card;

public class CurrentAtCard extends Card {
    private TextView locName, locAdd, locExtra;
    private Place datum;

    /**
     * Chains to the layout constructor, then keeps the Place, which is read both when the card
     * binds and again when it is tapped.
     */
    public CurrentAtCard(Context context, Place place) {
        this(context, R.layout.card_four_square);
        mContext = context;
        datum = place;
    }

    public CurrentAtCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        locName = (TextView) parent.findViewById(R.id.loc_name);
        locAdd = (TextView) parent.findViewById(R.id.loc_add);
        locExtra = (TextView) parent.findViewById(R.id.loc_extra);


        locName.setText(datum.getName());
        locAdd.setText(datum.getAddress());


        // Any exception while reading the rating leaves "-" on the extra line; otherwise a rating
        // of 4.5 reads "Rating: 4.5".
        try {
            // a rating of -1.0 means the place has no rating
            if (datum.getRating() != -1.0) {
                locExtra.setText("Rating: " + datum.getRating());

            } else {
                locExtra.setText("Rating: N/A");
            }
        } catch (Exception e) {
            locExtra.setText("-");
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newPost = new Intent(mContext, PlaceCreateReviewActivity.class);
                // getName and getAddress return CharSequence, hence toString. The website URI is
                // optional and is stored as null when absent.
                PickedPlace pickedPlace = new PickedPlace();
                pickedPlace.setName(datum.getName().toString());
                pickedPlace.setAddress(datum.getAddress().toString());
                pickedPlace.setId(datum.getId());
                pickedPlace.setUri(datum.getWebsiteUri() != null ? datum.getWebsiteUri().toString() : null);
                pickedPlace.setLat(datum.getLatLng().latitude);
                pickedPlace.setLon(datum.getLatLng().longitude);

                // The coordinates go both as lat and lon extras, matching the venue card's intent,
                // and inside the place JSON.
                newPost.putExtra("type", "post_local_review");
                newPost.putExtra("lat", datum.getLatLng().latitude);
                newPost.putExtra("lon", datum.getLatLng().longitude);
                newPost.putExtra("place", Utils.gson.toJson(pickedPlace));
                mContext.startActivity(newPost);
            }
        });
    }

}
