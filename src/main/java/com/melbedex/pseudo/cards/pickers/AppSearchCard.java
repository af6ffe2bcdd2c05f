/*
 * Shows one room search result, a Parse object, in the shared four-line layout: the room name, a
 * view count, and the room id kept in a hidden field. A tap opens that room under a newly
 * generated random identity.
 */
package com.melbedex.pseudo.cards.pickers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.ChatRoomActivity;
import com.melbedex.pseudo.utils.Utils;
import com.parse.ParseObject;

import it.gmariotti.cardslib.library.internal.Card;

public class AppSearchCard extends Card {

    private TextView locName;
    private TextView locAdd;
    private TextView locExtra;
    private ParseObject datum;

    public AppSearchCard(Context context, ParseObject datum) {
        this(context, R.layout.card_four_square);
        this.mContext = context;
        this.datum = datum;
    }

    public AppSearchCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        locName = (TextView) parent.findViewById(R.id.loc_name);
        locAdd = (TextView) parent.findViewById(R.id.loc_add);
        locExtra = (TextView) parent.findViewById(R.id.loc_extra);

        locName.setText(datum.getString("roomName"));
        locAdd.setVisibility(View.GONE);
        locAdd.setText(datum.getString("roomId"));

        // If reading the points value throws, "-" is shown instead of the count.
        try {
            locExtra.setText("Views: " + datum.getNumber("points"));
        } catch (Exception ignored) {
            locExtra.setText("-");
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent room = new Intent(mContext, ChatRoomActivity.class);
                room.putExtra("roomId", datum.getString("roomId"));
                room.putExtra("roomName", datum.getString("roomName"));
                // Fresh initials and colour are drawn on every tap, so each visit to the room gets
                // a new identity.
                room.putExtra("randomUserId", Utils.getRandomInitials());
                // Masking with 0xFFFFFF keeps the low 24 RGB bits and drops alpha. For example,
                // 0xFF336699 becomes "#336699".
                String hex = String.format("#%06X", (0xFFFFFF & Utils.getRandomColor()));
                room.putExtra("randomUserColor", hex);
                room.putExtra("roomType", datum.getString("roomType"));
                room.putExtra("isInstalled", false);

                mContext.startActivity(room);
            }
        });
    }
}
