/*
 * Shows one Foursquare venue in the place picker with its name, address and first category. When
 * tapped, it returns the chosen venue to the picker. The three-argument constructor supplies the
 * venue and the activity that the tap closes with result code 100, carrying the venue as JSON
 * under "model".
 */
package com.melbedex.pseudo.cards;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.place_review.PlacePickerActivity;
import com.melbedex.pseudo.model.foursquare.Venue;
import com.melbedex.pseudo.utils.Utils;

import it.gmariotti.cardslib.library.internal.Card;

public class FourSquareCard extends Card {

    private TextView locName;

    private TextView locAdd;

    private TextView locExtra;

    PlacePickerActivity placePickerActivity;

    private Venue datum;

    /**
     * Use this constructor, not the layout-only one, which leaves datum and the activity null.
     */
    public FourSquareCard(Context context, Venue datum, PlacePickerActivity attachLocationActivity) {
        this(context, R.layout.card_four_square);
        mContext = context;
        this.datum = datum;
        placePickerActivity = attachLocationActivity;
    }

    public FourSquareCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, final View view) {
        locName = (TextView) parent.findViewById(R.id.loc_name);
        locAdd = (TextView) parent.findViewById(R.id.loc_add);
        locExtra = (TextView) parent.findViewById(R.id.loc_extra);

        locName.setText(datum.name);
        locAdd.setText(datum.location.address);

        // A venue with an empty or null category list falls back to "-" through the catch.
        try {
            locExtra.setText(datum.categories.get(0).name);
        } catch (Exception e) {
            locExtra.setText("-");
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gson serializes the whole Venue, so the picker's caller can rebuild it from the
                // "model" extra.
                Intent done = new Intent();
                done.putExtra("model", Utils.gson.toJson(datum).toString());
                placePickerActivity.setResult(100, done);
                placePickerActivity.finish();
            }
        });
    }
}
