/*
 * Shows one Giphy result in the gif picker and hands its URLs back when tapped.
 * setupInnerViewElements loads the still frame and then the animated gif into the same ImageView.
 * A tap closes the picker with result code 102 and passes the gif URL, the rating and the still
 * URL as extras.
 */
package com.melbedex.pseudo.cards;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.app.GifPickerActivity;
import com.melbedex.pseudo.model.giphy.Datum;

import it.gmariotti.cardslib.library.internal.Card;

public class GiphyCard extends Card {

    private ImageView locImage;

    private TextView locSummary;

    GifPickerActivity attachLocationActivity;

    private Datum datum;

    /**
     * Use this constructor; the layout-only constructor sets neither the datum nor the picker.
     */
    public GiphyCard(Context context, Datum datum, GifPickerActivity attachLocationActivity) {
        this(context, R.layout.card_giphy);
        mContext = context;
        this.datum = datum;
        this.attachLocationActivity = attachLocationActivity;
    }

    public GiphyCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, final View view) {
        locImage = (ImageView) parent.findViewById(R.id.loc_image);
        locSummary = (TextView) parent.findViewById(R.id.loc_summary);
        // Both loads target locImage, so the animated load takes over the view from the still one.
        // DiskCacheStrategy.SOURCE caches the original gif data.
        try {
            Glide
                    .with(mContext)
                    .load(datum.images.originalStill.url)
                    .into(locImage);

            Glide
                    .with(mContext)
                    .load(datum.images.original.url)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(locImage);

            locSummary.setText("Rating: " + datum.rating);
        } catch (Exception e) {
            Log.e("pseudo", e.toString());
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller tells this result apart by code 102 and reads the three extras.
                Intent done = new Intent();
                done.putExtra("gifUrl", datum.images.original.url);
                done.putExtra("gifRating", datum.rating);
                done.putExtra("gifStillUrl", datum.images.originalStill.url);
                attachLocationActivity.setResult(102, done);
                attachLocationActivity.finish();
            }
        });
    }
}
