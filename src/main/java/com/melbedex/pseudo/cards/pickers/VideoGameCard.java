/*
 * Shows a video game result with its name and numeric id, and the third line hidden. A tap stores
 * the game as a user-generated room with id "vgame_" plus the game id and its cover URL when
 * present, then relaunches the app.
 */
package com.melbedex.pseudo.cards.pickers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.model.chat.RoomsManager;
import com.melbedex.pseudo.model.game.VideoGameResponse;
import com.melbedex.pseudo.utils.Utils;

import io.realm.Realm;

import it.gmariotti.cardslib.library.internal.Card;

public class VideoGameCard extends Card {

    private TextView locName;
    private TextView locAdd;
    private TextView locExtra;
    private VideoGameResponse datum;

    public VideoGameCard(Context context, VideoGameResponse datum) {
        this(context, R.layout.card_four_square);
        this.mContext = context;
        this.datum = datum;
    }

    public VideoGameCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        locName = (TextView) parent.findViewById(R.id.loc_name);
        locAdd = (TextView) parent.findViewById(R.id.loc_add);
        locExtra = (TextView) parent.findViewById(R.id.loc_extra);

        locName.setText(datum.name);

        // Concatenating with "" yields a String, so setText shows the id as text and never treats
        // it as a string resource id.
        locAdd.setText("" + datum.id);

        locExtra.setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cover URL is used only when both the cover object and its url are present;
                // otherwise the room is stored with no image.
                if (datum.cover != null && datum.cover.url != null) {
                    new RoomsManager(mContext, Realm.getDefaultInstance()).addUserGeneratedRooms(datum.name, "source_vgame", "vgame_" + datum.id, datum.cover.url);
                } else {
                    new RoomsManager(mContext, Realm.getDefaultInstance()).addUserGeneratedRooms(datum.name, "source_vgame", "vgame_" + datum.id, null);
                }

                Utils.relaunchApp(mContext);
            }
        });
    }
}
