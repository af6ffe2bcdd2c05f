/*
 * Stand-in for cardslib's Card (it.gmariotti.cardslib, not served by any registry): a card
 * with an inner layout, which CardArrayAdapter inflates and hands to setupInnerViewElements.
 * Only the members that the app calls.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class Card {

    protected static String TAG = "Card";

    protected Context mContext;
    protected int mInnerLayout;
    protected String mId;
    protected boolean mShadow = true;
    protected Drawable mBackgroundResource;

    public Card(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    /** Fills the inflated inner layout; parent is the card's frame, view the inner layout. */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public void setShadow(boolean shadow) {
        mShadow = shadow;
    }

    public void setBackgroundResource(Drawable drawable) {
        mBackgroundResource = drawable;
    }

    public void changeBackgroundResource(Drawable drawable) {
        mBackgroundResource = drawable;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
