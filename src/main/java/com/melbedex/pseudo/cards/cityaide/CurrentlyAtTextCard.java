/*
 * Shows a single line of caller-supplied text on the card_currently_at_text layout, with no click
 * handling.
 */
package com.melbedex.pseudo.cards.cityaide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.pseudo.R;

import it.gmariotti.cardslib.library.internal.Card;

public class CurrentlyAtTextCard extends Card {
    private TextView displayTextView;
    private String displayText;

    public CurrentlyAtTextCard(Context context, String displayText) {
        this(context, R.layout.card_currently_at_text);
        mContext = context;
        this.displayText = displayText;
    }

    public CurrentlyAtTextCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }


    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // The text is set again on every bind, so the view always shows the string given at
        // construction.
        displayTextView = (TextView) parent.findViewById(R.id.display_text);
        displayTextView.setText(displayText);

    }
}
