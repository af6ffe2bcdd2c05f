/*
 * Seeds one post at a point in London under a fresh user id, then checks three screens against it.
 * The About screen must show its version line, the Explore picker must find the place by name and
 * then list the post there, and the live map must list the post with its place name. The post is
 * written before any screen is built, so each screen's list can pick it up from the backend.
 */
package com.melbedex.pseudo.activity;

import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.EditText;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.Screens;
import com.melbedex.pseudo.activity.app.AboutActivity;
import com.melbedex.pseudo.activity.location.ExploreMapPickerActivity;
import com.melbedex.pseudo.activity.map.MapLiveActivity;
import com.melbedex.pseudo.utils.Utils;
import com.parse.ParseGeoPoint;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** About, Explore and the live map. */
@RunWith(RobolectricTestRunner.class)
public class ExtraScreensTest {

    @Test
    public void aboutExploreAndLiveShowWhatTheyAreFor() {
        // A new id each run keeps this post apart from posts left by earlier runs.
        Prefs.putString("id", "user-" + UUID.randomUUID());
        // The 8-character random suffix makes the post text unique to this run, so the awaitText
        // checks below cannot be met by an older post with the same wording.
        String word = "x" + UUID.randomUUID().toString().substring(0, 8);
        long now = System.currentTimeMillis();
        // a post in London, which Explore finds there and Live shows first
        Utils.postMessage("Rainy Thames walk " + word, "p" + now, "londoner", now, new ParseGeoPoint(51.509, -0.13),
                true, 0L, "Trafalgar Square", null, false, "-", null, 15, null, null, null, null, null, "local");

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Screens.texts gathers the texts under the whole window, so the check finds the version
        // line wherever the layout puts it.
        String text = Screens.texts(about.getWindow().getDecorView()).toString();
        assertTrue(text, text.contains("pseudo 1.0 (1)"));

        ExploreMapPickerActivity explore = Robolectric.buildActivity(ExploreMapPickerActivity.class).setup().get();
        AbsListView places = (AbsListView) explore.findViewById(R.id.card_list);
        // Typing into the search box is what makes Explore list places. The first matching place
        // is awaited before the tap, so the tap lands on it.
        Screens.type((EditText) explore.findViewById(R.id.search_edit), "trafalgar");
        Screens.awaitText(places, "Trafalgar Square, London, ENG, GBR");
        // After the tap, the same list view must show the post seeded above, so the place row is
        // replaced by that place's posts.
        Screens.tap(Screens.rows(places).get(0));
        Screens.awaitText(places, "Rainy Thames walk " + word);

        MapLiveActivity live = Robolectric.buildActivity(MapLiveActivity.class).setup().get();
        AbsListView newest = (AbsListView) live.findViewById(R.id.card_list);
        // Live lists the newest post first, which is why this run's post is expected on the newest
        // list.
        Screens.awaitText(newest, "Rainy Thames walk " + word);
        Screens.awaitText(newest, "Trafalgar Square");
    }
}
