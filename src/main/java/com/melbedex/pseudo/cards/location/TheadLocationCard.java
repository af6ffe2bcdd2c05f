/*
 * Shows a fixed location given as a separate latitude, longitude and name, drawing its map image
 * at zoom 16 with the name beneath it. Unlike the other location cards it needs no Feature, and
 * its tap listener does nothing.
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
import com.melbedex.pseudo.utils.Utils;

import it.gmariotti.cardslib.library.internal.Card;

public class TheadLocationCard extends Card {


    private ImageView locImage;
    private TextView locSummary;
    private double lat;
    private double lon;
    private String locName;

    public TheadLocationCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    /**
     * The Double arguments are unboxed into primitive fields, so passing null for lati or longi
     * throws NullPointerException here.
     */
    public TheadLocationCard(Context context, Double lati, Double longi, String name) {
        this(context, R.layout.card_location);
        mContext = context;
        lat = lati;
        lon = longi;
        locName = name;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        locImage = (ImageView) parent.findViewById(R.id.loc_image);
        locSummary = (TextView) parent.findViewById(R.id.loc_summary);

        try {
            // Any exception while loading the image or setting the name is logged under the
            // "pseudo" tag instead of propagating.
            Glide.with(mContext).load(Utils.makeStaticMapsUrl(lat,
                    lon, 16)).into(locImage);
            locSummary.setText(locName);
        } catch (Exception e) {
            Log.e("pseudo", e.toString());
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


    }
}
