/*
 * Shows a fixed prompt card whose tap opens MapLocationPickerActivity with no extras attached.
 */
package com.melbedex.pseudo.cards;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.location.MapLocationPickerActivity;

import it.gmariotti.cardslib.library.internal.Card;

public class SetFavCard extends Card {
    private String userId;

    /**
     * Chains to the layout constructor with card_set_fav, then stores the context and userId.
     */
    public SetFavCard(Context context, String userId) {
        this(context, R.layout.card_set_fav);
        mContext = context;
        this.userId = userId;
    }

    public SetFavCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent setFav = new Intent(mContext, MapLocationPickerActivity.class);
                mContext.startActivity(setFav);
            }
        });
    }
}
