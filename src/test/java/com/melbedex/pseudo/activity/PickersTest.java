/*
 * Exercises the GIF, TV show, artist and place pickers against the web API. Each test types into a
 * picker's search box and polls the card list until the expected rows appear, then checks the row
 * texts and, where a row is tapped, the result code and extras the picker returns. typeOver and
 * awaitRows replay a second search sent while the first is still in flight. They check that only
 * the second search's matches end up listed, even after a further wait for a late reply to the
 * first. The result codes and extras checked here, 102 for a GIF and 100 for a place, are the ones
 * the new-post screen in ThreadAndPostTest feeds back by hand.
 */
package com.melbedex.pseudo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The pickers, over the web API stand-in (server/ctl start). */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /** The list's row showing text in the view with that id, once there is one. */
    private static View awaitRow(final ListView list, final int id, final String text) {
        // A one-element array lets the anonymous Callable store the row it finds. Each poll scans
        // every row, so if several rows match, the last one is returned.
        final View[] found = {null};
        Await.until(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (View row : Screens.rows(list)) {
                    // text.equals is called on the expected text, so a row whose view with that id
                    // shows no text simply does not match.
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

        // The first trending item is kept by reference. The check below uses !=, so it is met only
        // once the adapter holds a different object, that is, the search results.
        final Object trending = list.getAdapter().getItem(0);
        Screens.type((EditText) activity.findViewById(R.id.search_edit), "dance party");
        Await.until("the matches", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != trending;
            }
        });
        View row = Screens.rows(list).get(0);
        // The chosen GIF's rating shows in the row as "Rating: " plus the value, and the same
        // value comes back as gifRating.
        assertEquals("Rating: pg", Screens.text(row, R.id.loc_summary));
        Screens.tap(row);
        ShadowActivity shadow = shadowOf(activity);
        // 102 is the result code the GIF picker finishes with. The new-post screen is given the
        // same code when it is fed a GIF.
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
        // A show's status, such as "Ended", is shown in the loc_add view of its row.
        assertEquals("Ended", Screens.text(awaitRow(shows, R.id.loc_name, "The Walking Dead"), R.id.loc_add));

        SpotifyPickerActivity spotify = Robolectric.buildActivity(SpotifyPickerActivity.class).setup().get();
        ListView artists = (ListView) spotify.findViewById(R.id.card_list);
        Screens.type((EditText) spotify.findViewById(R.id.search_edit), "taylor");
        // For an artist, loc_add holds the follower count and loc_extra holds the genres joined by
        // ", ".
        assertEquals("Followers: 90000000", Screens.text(awaitRow(artists, R.id.loc_name, "Taylor Swift"), R.id.loc_add));
        Screens.type((EditText) spotify.findViewById(R.id.search_edit), "beyoncé");
        assertEquals("pop, r&b", Screens.text(awaitRow(artists, R.id.loc_name, "Beyoncé"), R.id.loc_extra));
    }

    /**
     * Over the results shown, types first and, the moment its search goes out (the list empties),
     * types second: the second search is sent before the reply to the first is taken in, as on a
     * slow network.
     */
    private static void typeOver(final ListView list, EditText box, String first, String second) throws InterruptedException {
        // Waits for existing results first, because the list emptying below is the only signal
        // that the first search has gone out.
        Await.until("results", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        box.setText(first);
        // Runs one main-looper task at a time and stops as soon as the list is empty. The second
        // text is then typed before the reply to the first search has been taken in.
        while (list.getAdapter().getCount() > 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        box.setText(second);
        // Moves Robolectric's clock on by 1.1 s, then lets 1.5 s of real time pass for the network
        // replies to come back.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        Thread.sleep(1500);
    }

    /** The texts of the list's rows in the view with that id, once count rows show. */
    private static List<String> awaitRows(final ListView list, final int count, int id) throws InterruptedException {
        // The count must match exactly. A list that also held the first search's matches would
        // never meet the condition.
        Await.until(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
        // Once the count is met, 300 ms of real time and an idle main looper give a late reply to
        // the first search the chance to land. It would then show up in the texts read below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (View row : Screens.rows(list)) {
            texts.add(Screens.text(row, id));
        }
        return texts;
    }

    @Test
    public void aSearchTypedOverAnEarlierOneShowsOnlyItsOwnMatches() throws InterruptedException {
        GifPickerActivity gifs = Robolectric.buildActivity(GifPickerActivity.class).setup().get();
        ListView gifList = (ListView) gifs.findViewById(R.id.card_list);
        typeOver(gifList, (EditText) gifs.findViewById(R.id.search_edit), "facepalm", "cat");
        // Two rows, both rated g, are expected for "cat". None of the "facepalm" matches may
        // remain.
        assertEquals(Arrays.asList("Rating: g", "Rating: g"), awaitRows(gifList, 2, R.id.loc_summary));

        TvShowPickerActivity tv = Robolectric.buildActivity(TvShowPickerActivity.class).setup().get();
        ListView shows = (ListView) tv.findViewById(R.id.card_list);
        // The TV and artist pickers start empty, so one search is run first to give typeOver
        // results to type over.
        Screens.type((EditText) tv.findViewById(R.id.search_edit), "friends");
        typeOver(shows, (EditText) tv.findViewById(R.id.search_edit), "breaking", "lost");
        assertEquals(Arrays.asList("Lost"), awaitRows(shows, 1, R.id.loc_name));

        SpotifyPickerActivity spotify = Robolectric.buildActivity(SpotifyPickerActivity.class).setup().get();
        ListView artists = (ListView) spotify.findViewById(R.id.card_list);
        Screens.type((EditText) spotify.findViewById(R.id.search_edit), "eminem");
        typeOver(artists, (EditText) spotify.findViewById(R.id.search_edit), "daft", "metallica");
        assertEquals(Arrays.asList("Metallica"), awaitRows(artists, 1, R.id.loc_name));
    }

    @Test
    public void attachLocationListsNearbyAndMatchingPlacesAndReturnsOne() {
        // The lat and lon mark a place to search around. The nearby list must include the place
        // awaited below without anything being typed.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AttachLocationActivity.class)
                .putExtra("lat", 38.0305).putExtra("lon", -78.4800);
        AttachLocationActivity activity = Robolectric.buildActivity(AttachLocationActivity.class, start).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.card_list);
        awaitRow(list, R.id.loc_summary, "Downtown Mall, Charlottesville, VA, USA");

        Screens.type((EditText) activity.findViewById(R.id.search_edit), "london");
        Screens.tap(awaitRow(list, R.id.loc_summary, "Trafalgar Square, London, ENG, GBR"));
        ShadowActivity shadow = shadowOf(activity);
        // 100 is the place picker's result code. The result carries the name, lat and lon that the
        // new-post screen reads.
        assertEquals(100, shadow.getResultCode());
        assertEquals("Trafalgar Square, London, ENG, GBR", shadow.getResultIntent().getStringExtra("name"));
        // The place's stored latitude, 51.508, is checked to within 1e-9.
        assertEquals(51.508, shadow.getResultIntent().getDoubleExtra("lat", 0), 1e-9);

        // with no place given, the search is not around one
        AttachLocationActivity anywhere = Robolectric.buildActivity(AttachLocationActivity.class).setup().get();
        ListView found = (ListView) anywhere.findViewById(R.id.card_list);
        Screens.type((EditText) anywhere.findViewById(R.id.search_edit), "london");
        // Started with no lat and lon extras, the picker must still match the same London place by
        // name.
        awaitRow(found, R.id.loc_summary, "Trafalgar Square, London, ENG, GBR");
    }
}
