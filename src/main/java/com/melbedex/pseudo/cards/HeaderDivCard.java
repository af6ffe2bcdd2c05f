/*
 * A Card on the single-text layout that always shows the fixed label "Replies".
 */
package com.melbedex.pseudo.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.pseudo.R;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Divider between a thread's post and its replies.
 */
public class HeaderDivCard extends Card {
    private String userId;

    public HeaderDivCard(Context context, String userId) {
        super(context, R.layout.card_currently_at_text);
        this.userId = userId;
    }

    /**
     * The label is set on every bind, so a recycled view always shows it.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        ((TextView) view.findViewById(R.id.display_text)).setText("Replies");
    }
}
