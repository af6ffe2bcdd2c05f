/*
 * Shows a Spotify track as a picker row with its name, album and first artist. A tap hands the
 * whole track back to the picker activity as JSON and closes the picker.
 */
package com.melbedex.pseudo.cards.pickers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.picker.SpotifyAudioPicker;
import com.melbedex.pseudo.model.spotify.audio.Item;
import com.melbedex.pseudo.utils.Utils;

import it.gmariotti.cardslib.library.internal.Card;

public class SpotifyAudioCard extends Card {

    private TextView locName;
    private TextView locAdd;
    private TextView locExtra;
    private Item datum;
    private SpotifyAudioPicker spotifyAudioPicker;

    public SpotifyAudioCard(Context context, Item datum, SpotifyAudioPicker spotifyAudioPicker) {
        this(context, R.layout.card_four_square);
        this.mContext = context;
        this.datum = datum;
        this.spotifyAudioPicker = spotifyAudioPicker;
    }

    public SpotifyAudioCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        locName = (TextView) parent.findViewById(R.id.loc_name);
        locAdd = (TextView) parent.findViewById(R.id.loc_add);
        locExtra = (TextView) parent.findViewById(R.id.loc_extra);

        locName.setText(datum.name);

        locAdd.setText(datum.album.name);

        // An empty or missing artist list makes get(0) throw, and "-" is shown.
        try {
            locExtra.setText(datum.album.artists.get(0).name);
        } catch (Exception ignored) {
            locExtra.setText("-");
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent done = new Intent();

                // The track is serialized with the shared Gson instance under the "model" extra,
                // so the receiver must deserialize it into the same Item type.
                done.putExtra("model", Utils.gson.toJson(datum).toString());

                // The result code is 200, not RESULT_OK, so the caller must check for 200.
                spotifyAudioPicker.setResult(200, done);

                spotifyAudioPicker.finish();
            }
        });
    }
}
