/*
 * Stand-in for cardslib's CardArrayAdapter (not served by any registry): shows a list of cards
 * in a ListView or GridView. Each row is a frame holding the card's inner layout, drawn with the
 * card's background and, when it has one, a shadow (elevation).
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Card card = getItem(position);
        // Rows are not recycled: each card fills its own views with its own listeners.
        FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (card.mBackgroundResource != null) {
            frame.setBackground(card.mBackgroundResource);
        } else {
            frame.setBackgroundColor(0xFFFFFFFF);
        }
        frame.setElevation(card.mShadow ? 4 : 0);
        View inner = LayoutInflater.from(getContext()).inflate(card.mInnerLayout, frame, false);
        frame.addView(inner);
        card.setupInnerViewElements(frame, inner);
        return frame;
    }
}
