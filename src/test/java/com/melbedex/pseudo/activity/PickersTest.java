package com.melbedex.pseudo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melbedex.pseudo.Await;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.Screens;
import com.melbedex.pseudo.activity.app.GifPickerActivity;
import com.melbedex.pseudo.activity.location.AttachLocationActivity;
import com.melbedex.pseudo.activity.picker.SpotifyPickerActivity;
import com.melbedex.pseudo.activity.picker.TvShowPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** The pickers, over the web API stand-in (server/ctl start). */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /** The list's row showing text in the view with that id, once there is one. */
    private static View awaitRow(final ListView list, final int id, final String text) {
        final View[] found = {null};
        Await.until(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (View row : Screens.rows(list)) {
                    if (text.equals(Screens.text(row, id))) {
                        found[0] = row;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    @Test
    public void gifPickerShowsTrendingThenMatchesAndReturnsTheChosenGif() {
        GifPickerActivity activity = Robolectric.buildActivity(GifPickerActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.card_list);
        Await.until("trending GIFs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });

        final Object trending = list.getAdapter().getItem(0);
        Screens.type((EditText) activity.findViewById(R.id.search_edit), "dance party");
        Await.until("the matches", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != trending;
            }
        });
        View row = Screens.rows(list).get(0);
        assertEquals("Rating: pg", Screens.text(row, R.id.loc_summary));
        Screens.tap(row);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(102, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("http://media.giphy.com/media/g_dance_party/giphy.gif", result.getStringExtra("gifUrl"));
        assertEquals("pg", result.getStringExtra("gifRating"));
    }

    @Test
    public void tvAndSpotifyPickersListWhatMatchesTheName() {
        TvShowPickerActivity tv = Robolectric.buildActivity(TvShowPickerActivity.class).setup().get();
        ListView shows = (ListView) tv.findViewById(R.id.card_list);
        Screens.type((EditText) tv.findViewById(R.id.search_edit), "the walking");
        assertEquals("Ended", Screens.text(awaitRow(shows, R.id.loc_name, "The Walking Dead"), R.id.loc_add));

        SpotifyPickerActivity spotify = Robolectric.buildActivity(SpotifyPickerActivity.class).setup().get();
        ListView artists = (ListView) spotify.findViewById(R.id.card_list);
        Screens.type((EditText) spotify.findViewById(R.id.search_edit), "taylor");
        assertEquals("Followers: 90000000", Screens.text(awaitRow(artists, R.id.loc_name, "Taylor Swift"), R.id.loc_add));
    }

    @Test
    public void attachLocationListsNearbyAndMatchingPlacesAndReturnsOne() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AttachLocationActivity.class)
                .putExtra("lat", 38.0305).putExtra("lon", -78.4800);
        AttachLocationActivity activity = Robolectric.buildActivity(AttachLocationActivity.class, start).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.card_list);
        awaitRow(list, R.id.loc_summary, "Downtown Mall, Charlottesville, VA, USA");

        Screens.type((EditText) activity.findViewById(R.id.search_edit), "london");
        Screens.tap(awaitRow(list, R.id.loc_summary, "Trafalgar Square, London, ENG, GBR"));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(100, shadow.getResultCode());
        assertEquals("Trafalgar Square, London, ENG, GBR", shadow.getResultIntent().getStringExtra("name"));
        assertEquals(51.508, shadow.getResultIntent().getDoubleExtra("lat", 0), 1e-9);
    }
}
