/*
 * Covers CityAide under Robolectric: the places list around a fixed point, and opening a place to
 * write a review that then shows in the reviews feed. It also covers a pull to refresh with
 * location refused, and a review started without a place, which picks a venue first. Activities
 * are built from the intents earlier screens started, and results are handed back by hand. Lists
 * are polled through Screens until rows appear.
 */
package com.melbedex.pseudo.fragment.cityaide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.melbedex.pseudo.Await;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.Screens;
import com.melbedex.pseudo.activity.DrawerMainActivity;
import com.melbedex.pseudo.activity.place_review.PlaceCreateReviewActivity;
import com.melbedex.pseudo.activity.place_review.PlacePickerActivity;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** CityAide: where the user is, places and venues around, and reviews. */
@RunWith(RobolectricTestRunner.class)
public class CityAideTest {

    @Before
    public void setUp() {
        Prefs.putString("id", "user-" + UUID.randomUUID());
    }

    private static View row(AbsListView list, String text) {
        // Unlike the waiting helper in SpacesTest, this scan does not wait, so callers await the
        // text first.
        for (View row : Screens.rows(list)) {
            if (Screens.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void placesAroundOpenTheirReviewWhichTheReviewsFeedShows() {
        DrawerMainActivity app = Screens.start(38.0305, -78.4800);
        Screens.openSection(app, "CityAide");
        CityAideFragment places = Screens.tab(app, CityAideFragment.class);
        AbsListView list = (AbsListView) places.getView().findViewById(R.id.list);
        Screens.awaitText(list, "Currently At?");
        Screens.awaitText(list, "Downtown Mall");
        Screens.awaitText(list, "Near You");
        Screens.awaitText(list, "Citizen Burger Bar");

        Screens.tap(row(list, "Citizen Burger Bar"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PlaceCreateReviewActivity.class.getName(), open.getComponent().getClassName());
        final PlaceCreateReviewActivity review = Robolectric.buildActivity(PlaceCreateReviewActivity.class, open).setup().get();
        String word = UUID.randomUUID().toString().substring(0, 8);
        ((EditText) review.findViewById(R.id.create_text)).setText("Great fries " + word);
        ((RatingBar) review.findViewById(R.id.create_rating)).setRating(4);
        // With text and a rating set, the post button must already be enabled before it is
        // clicked.
        assertTrue(review.findViewById(R.id.create_post).isEnabled());
        review.findViewById(R.id.create_post).performClick();
        Screens.awaitFinished(review);

        CityAideFeedFragment reviews = Screens.tab(app, CityAideFeedFragment.class);
        // onResume is called directly so the feed reloads after the review was posted.
        reviews.onResume();
        AbsListView feed = (AbsListView) reviews.getView().findViewById(R.id.list);
        Screens.awaitText(feed, "Great fries " + word);
        String subtitle = Screens.text(row(feed, "Great fries " + word), R.id.message_dist);
        // Only the tail is checked: a colon, the rating, a white star (U+2606) and the place name,
        // e.g. " : 4☆ @ <place>".
        assertTrue(subtitle, subtitle.endsWith(" : 4\u2606 @ Citizen Burger Bar"));
    }

    @Test
    public void withoutLocationAPullToRefreshJustStops() {
        DrawerMainActivity app = Screens.startRefused();
        Screens.openSection(app, "CityAide");
        CityAideFragment places = Screens.tab(app, CityAideFragment.class);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) places.getView().findViewById(R.id.swipe_container);
        Screens.pullToRefresh(pull);
        // Waiting for Parse to go idle lets any refresh work finish before asserting the spinner
        // has stopped.
        Await.parseIdle();
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void reviewWithoutAPlacePicksAVenueFirst() {
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PlaceCreateReviewActivity.class)
                .putExtra("type", "post_local_review").putExtra("lat", 38.0305).putExtra("lon", -78.4800);
        PlaceCreateReviewActivity review = Robolectric.buildActivity(PlaceCreateReviewActivity.class, start).setup().get();
        Intent pick = shadowOf(review).getNextStartedActivity();
        assertEquals(PlacePickerActivity.class.getName(), pick.getComponent().getClassName());

        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, pick).setup().get();
        ListView venues = (ListView) picker.findViewById(R.id.card_list);
        Screens.awaitFirst(venues, R.id.loc_name, "Citizen Burger Bar");
        Screens.tap(Screens.rows(venues).get(0));
        // Tapping the first venue sets result code 100, which is handed back to the review along
        // with the picker's result intent.
        assertEquals(100, shadowOf(picker).getResultCode());
        shadowOf(review).receiveResult(pick, 100, shadowOf(picker).getResultIntent());
        // The review's status line must then show the picked venue's name after "@ ".
        assertEquals("@ Citizen Burger Bar", Screens.text(review.getWindow().getDecorView(), R.id.create_status));
    }
}
