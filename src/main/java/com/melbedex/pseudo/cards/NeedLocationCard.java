/*
 * A Card on the single-text layout with a fixed prompt. A tap anywhere on the card's view asks the
 * hosting DrawerMainActivity to fetch the location.
 */
package com.melbedex.pseudo.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.DrawerMainActivity;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Shown instead of a feed while the app has no location: a tap asks for it again.
 */
public class NeedLocationCard extends Card {
    private String userId;

    public NeedLocationCard(Context context, String userId) {
        super(context, R.layout.card_currently_at_text);
        this.userId = userId;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        ((TextView) view.findViewById(R.id.display_text)).setText("Your location is needed to see what is around you. Tap to share it.");
        // The listener is set on the whole inner view each time the card is bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DrawerMainActivity) mContext).getLocation();
            }
        });
    }
}
