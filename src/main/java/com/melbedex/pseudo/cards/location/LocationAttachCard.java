/*
 * Shows one place search result as a card and, when it is tapped, hands that place back to the
 * AttachLocationActivity passed in. The three-argument constructor stores the Feature and the
 * activity, and setupInnerViewElements fills the map image and label when the card is bound and
 * installs the tap handler that closes the activity.
 */
package com.melbedex.pseudo.cards.location;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.location.AttachLocationActivity;
import com.melbedex.pseudo.model.area.Feature;
import com.melbedex.pseudo.utils.Utils;

import it.gmariotti.cardslib.library.internal.Card;

public class LocationAttachCard extends Card {

    /**
     * The activity that receives the chosen place as its result and is finished on tap.
     */
    AttachLocationActivity attachLocationActivity;
    private Feature feature;
    private ImageView locImage;
    private TextView locSummary;

    public LocationAttachCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    /**
     * Fixes the inner layout to card_location, whose loc_image and loc_summary views
     * setupInnerViewElements looks up.
     */
    public LocationAttachCard(Context context, Feature feat, AttachLocationActivity act) {
        this(context, R.layout.card_location);
        mContext = context;
        feature = feat;
        attachLocationActivity = act;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        locImage = (ImageView) parent.findViewById(R.id.loc_image);
        locSummary = (TextView) parent.findViewById(R.id.loc_summary);

        try {
            // Coordinates index 1 is passed as latitude and index 0 as longitude, at zoom 14. Any
            // exception here, such as a Feature without geometry or properties, is only logged,
            // and the card is left partly filled.
            Glide.with(mContext).load(Utils.makeStaticMapsUrl(feature.geometry.coordinates.get(1),
                    feature.geometry.coordinates.get(0), 14)).into(locImage);
            locSummary.setText((feature.properties.label));
        } catch (Exception e) {
            Log.e("pseudo", e.toString());
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("lat", feature.geometry.coordinates.get(1));
                returnIntent.putExtra("lon", feature.geometry.coordinates.get(0));
                returnIntent.putExtra("name", feature.properties.label);
                // The caller gets result code 100 with the "lat", "lon" and "name" extras, using
                // the same index order as the map image.
                attachLocationActivity.setResult(100, returnIntent);
                attachLocationActivity.finish();
            }
        });


    }
}
