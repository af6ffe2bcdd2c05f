/*
 * Shows one place as a card with a map image and label; on tap it stores the place's coordinates
 * in Prefs under the fav_loc keys and restarts the app. The Feature given to the two-argument
 * constructor is read at bind time and again on every tap.
 */
package com.melbedex.pseudo.cards.location;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.model.area.Feature;
import com.melbedex.pseudo.utils.Utils;
import com.pixplicity.easyprefs.library.Prefs;

import it.gmariotti.cardslib.library.internal.Card;

public class LocationInfoCard extends Card {

    private ImageView locImage;
    private TextView locSummary;
    private Feature feature;

    public LocationInfoCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public LocationInfoCard(Context context, Feature feat) {
        this(context, R.layout.card_location);
        mContext = context;
        feature = feat;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        locImage = (ImageView) parent.findViewById(R.id.loc_image);
        locSummary = (TextView) parent.findViewById(R.id.loc_summary);

        try {
            // Coordinates index 1 is latitude and index 0 longitude, at zoom 14; any failure while
            // loading or labelling is logged under "pseudo" and not rethrown.
            Glide.with(mContext).load(Utils.makeStaticMapsUrl(feature.geometry.coordinates.get(1),
                    feature.geometry.coordinates.get(0), 14)).into(locImage);
            locSummary.setText((feature.properties.label));
        } catch (Exception e) {
            Log.e("pseudo", e.toString());
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both coordinates are put before has_fav_loc is set to true, and all three before
                // Utils.relaunchApp runs, so the flag is stored only after the values it refers
                // to.
                Prefs.putDouble("fav_loc_lat", feature.geometry.coordinates.get(1));
                Prefs.putDouble("fav_loc_lon", feature.geometry.coordinates.get(0));
                Prefs.putBoolean("has_fav_loc", true);
                Utils.relaunchApp(mContext);
            }
        });


    }
}
