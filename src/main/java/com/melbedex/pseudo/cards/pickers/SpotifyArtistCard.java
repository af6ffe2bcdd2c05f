/*
 * Shows a Spotify artist with follower count and genres in the shared four-line layout. A tap
 * stores the artist as a user-generated room with id "spotify_" plus the artist id, then
 * relaunches the app.
 */
package com.melbedex.pseudo.cards.pickers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.model.chat.RoomsManager;
import com.melbedex.pseudo.model.spotify.Item;
import com.melbedex.pseudo.utils.Utils;

import io.realm.Realm;

import it.gmariotti.cardslib.library.internal.Card;

public class SpotifyArtistCard extends Card {

    private TextView locName;
    private TextView locAdd;
    private TextView locExtra;
    private Item datum;

    public SpotifyArtistCard(Context context, Item datum) {
        this(context, R.layout.card_four_square);
        this.mContext = context;
        this.datum = datum;
    }

    public SpotifyArtistCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        locName = (TextView) parent.findViewById(R.id.loc_name);
        locAdd = (TextView) parent.findViewById(R.id.loc_add);
        locExtra = (TextView) parent.findViewById(R.id.loc_extra);

        locName.setText(datum.name);

        locAdd.setText("Followers: " + datum.followers.total);

        try {
            // Joins genres with ", ", so ["rock", "indie"] reads "rock, indie". A null list makes
            // the join throw, and "-" is shown.
            locExtra.setText(TextUtils.join(", ", datum.genres));
        } catch (Exception ignored) {
            locExtra.setText("-");
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the image at index 1 is ever used, and only when the list holds at least
                // two entries. For example, a list of one image gives the room no image.
                if (datum.images.size() > 1 && datum.images.get(1) != null) {
                    new RoomsManager(mContext, Realm.getDefaultInstance()).addUserGeneratedRooms(datum.name, "source_spotify", "spotify_" + datum.id, datum.images.get(1).url);
                } else {
                    new RoomsManager(mContext, Realm.getDefaultInstance()).addUserGeneratedRooms(datum.name, "source_spotify", "spotify_" + datum.id, null);
                }

                Utils.relaunchApp(mContext);
            }
        });
    }
}
