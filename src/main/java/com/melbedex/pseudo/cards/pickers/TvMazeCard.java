/*
 * Shows a TV show with its status and genres in the shared four-line layout. A tap stores the show
 * as a user-generated room with id "tvmaze_" plus the show id, then relaunches the app.
 */
package com.melbedex.pseudo.cards.pickers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.model.chat.RoomsManager;
import com.melbedex.pseudo.model.tvmaze.Show;
import com.melbedex.pseudo.utils.Utils;

import io.realm.Realm;

import it.gmariotti.cardslib.library.internal.Card;

public class TvMazeCard extends Card {

    private TextView locName;
    private TextView locAdd;
    private TextView locExtra;
    private Show datum;

    public TvMazeCard(Context context, Show datum) {
        this(context, R.layout.card_four_square);
        this.mContext = context;
        this.datum = datum;
    }

    public TvMazeCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        locName = (TextView) parent.findViewById(R.id.loc_name);
        locAdd = (TextView) parent.findViewById(R.id.loc_add);
        locExtra = (TextView) parent.findViewById(R.id.loc_extra);

        locName.setText(datum.name);

        locAdd.setText(datum.status);

        try {
            // Genres are joined with ", ". A null list makes the join throw, and "-" is shown.
            locExtra.setText(TextUtils.join(", ", datum.genres));
        } catch (Exception ignored) {
            locExtra.setText("-");
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The original image is preferred, then medium. With no image object, or both URLs
                // null, the room is stored with a null image.
                String imageUrl = null;

                if (datum.image != null) {
                    if (datum.image.original != null) {
                        imageUrl = datum.image.original;
                    } else if (datum.image.medium != null) {
                        imageUrl = datum.image.medium;
                    }
                }

                new RoomsManager(mContext, Realm.getDefaultInstance()).addUserGeneratedRooms(datum.name, "source_tvmaze", "tvmaze_" + datum.id, imageUrl);

                Utils.relaunchApp(mContext);
            }
        });
    }
}
