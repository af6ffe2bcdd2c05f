/*
 * Shows a venue in the shared four-line layout. A tap stores it as a user-generated room with
 * source tag "source_foursquare" and id "4sq_" plus the venue id, with no image, then relaunches
 * the app.
 */
package com.melbedex.pseudo.cards.pickers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.model.chat.RoomsManager;
import com.melbedex.pseudo.model.foursquare.Venue;
import com.melbedex.pseudo.utils.Utils;

import io.realm.Realm;

import it.gmariotti.cardslib.library.internal.Card;

public class FourSquareCard extends Card {

    private TextView locName;
    private TextView locAdd;
    private TextView locExtra;
    private Venue datum;

    public FourSquareCard(Context context, Venue datum) {
        this(context, R.layout.card_four_square);
        this.mContext = context;
        this.datum = datum;
    }

    public FourSquareCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        locName = (TextView) parent.findViewById(R.id.loc_name);
        locAdd = (TextView) parent.findViewById(R.id.loc_add);
        locExtra = (TextView) parent.findViewById(R.id.loc_extra);

        locName.setText(datum.name);

        // The extra line prefers the street address. Next it tries the first category name; when
        // the category list is empty or missing, get(0) throws and "-" is shown.
        if (datum.location.address != null) {
            locExtra.setText(datum.location.address);
        } else {
            try {
                locExtra.setText(datum.categories.get(0).name);
            } catch (Exception ignored) {
                locExtra.setText("-");
            }
        }
        // If stats is null, the access throws and "-" replaces the checkin count.
        try {
            locAdd.setText("Checkins: " + datum.stats.checkinsCount);
        } catch (Exception ignored) {
            locAdd.setText("-");
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap opens a default Realm instance for the RoomsManager. The room is stored
                // before relaunchApp runs.
                new RoomsManager(mContext, Realm.getDefaultInstance()).addUserGeneratedRooms(datum.name, "source_foursquare", "4sq_" + datum.id, null);
                Utils.relaunchApp(mContext);
            }
        });
    }
}
