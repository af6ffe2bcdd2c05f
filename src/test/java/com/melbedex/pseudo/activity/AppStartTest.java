/*
 * Robolectric tests of app start-up, driven through the Screens helpers and checked against the
 * Parse server. setUp gives each test a fresh device id in Prefs. Each test then launches
 * DrawerMainActivity one or more times and waits through Await for prefs, screen state or server
 * rows to appear. Prefs persist across launches within a test, so a later launch sees what an
 * earlier one stored, such as the intro flag, the area data or the session count. Server checks
 * filter Parse classes by this id, so only this test's rows count.
 */
package com.melbedex.pseudo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RatingBar;

import com.codemybrainsout.onboarder.R;
import com.melbedex.pseudo.Await;
import com.melbedex.pseudo.Screens;
import com.melbedex.pseudo.activity.app.IntroFlowActivity;
import com.melbedex.pseudo.fragment.RecastHolderFragment;
import com.melbedex.pseudo.fragment.SpacesFragment;
import com.melbedex.pseudo.fragment.cityaide.CityAideHolderFragment;
import com.melbedex.pseudo.fragment.extras.AppExtraFragment;
import com.melbedex.pseudo.fragment.forum.ForumHolderFragment;
import com.melbedex.pseudo.fragment.location_feeds.LocationFeedsFragment;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The start: intro, drawer and sections, what the app learns of the device, shortcuts, rating. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * User id for the current test; the rating test replaces it midway so that its second prompt
     * comes from a user who has not rated.
     */
    private String me;

    @Before
    public void setUp() {
        // A random id per test keeps rows in userProfiles, userRatings and userFeedback apart,
        // which the checks for exactly one row depend on.
        me = "device-" + UUID.randomUUID();
        Prefs.putString("id", me);
    }

    @Test
    public void firstRunShowsTheIntroWhoseFinishReturnsToTheMainScreen() {
        // Screens.start marks the intro as seen, so the flag is cleared afterwards and only the
        // second launch shows the intro.
        DrawerMainActivity app = Screens.start(38.0305, -78.4800);
        Prefs.putBoolean("shown_intro", false);
        app = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
        // Robolectric records the started intent instead of launching it, so the intro activity is
        // built from that intent by hand.
        Intent intro = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroFlowActivity.class.getName(), intro.getComponent().getClassName());
        IntroFlowActivity flow = Robolectric.buildActivity(IntroFlowActivity.class, intro).setup().get();
        assertEquals(5, ((android.support.v4.view.ViewPager) flow.findViewById(R.id.vp_pager)).getAdapter().getCount());
        flow.onFinishButtonPressed();
        // Finishing the intro stores the flag and starts the main screen again.
        assertTrue(Prefs.getBoolean("shown_intro", false));
        assertEquals(DrawerMainActivity.class.getName(), shadowOf(flow).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachDrawerItemOpensItsSection() {
        DrawerMainActivity app = Screens.start(38.0305, -78.4800);
        Screens.section(app, LocationFeedsFragment.class);
        // the first tap is on the section already shown, which stays shown
        Object[][] sections = {{"Feeds", LocationFeedsFragment.class}, {"Spaces", SpacesFragment.class},
                {"CityAide", CityAideHolderFragment.class}, {"Topics", ForumHolderFragment.class},
                {"reCast", RecastHolderFragment.class}, {"Extras", AppExtraFragment.class},
                {"Feeds", LocationFeedsFragment.class}};
        for (Object[] section : sections) {
            Screens.openSection(app, (String) section[0]);
            @SuppressWarnings("unchecked")
            Class<? extends Fragment> type = (Class<? extends Fragment>) section[1];
            Screens.section(app, type);
            // Each section sets the action bar title to its drawer name plus " - #gopseudo", for
            // example "Spaces - #gopseudo".
            assertEquals(section[0] + " - #gopseudo", app.getSupportActionBar().getTitle().toString());
            // A single child in the container shows that the new section replaced the old one
            // instead of being stacked on it.
            assertEquals(1, ((android.view.ViewGroup) app.findViewById(com.melbedex.pseudo.R.id.frame_container)).getChildCount());
        }
        // Back with the drawer closed leaves the app, the section still shown
        ((android.support.v4.widget.DrawerLayout) app.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout))
                .closeDrawer(android.support.v4.view.GravityCompat.START, false);
        app.onBackPressed();
        // isFinishing shows that Back fell through to the default finish instead of being
        // consumed.
        assertTrue(app.isFinishing());
        assertEquals(1, ((android.view.ViewGroup) app.findViewById(com.melbedex.pseudo.R.id.frame_container)).getChildCount());
    }

    @Test
    public void withLocationOffTheMainScreenOpensWithoutAFix() {
        Screens.placeDevice(38.0305, -78.4800, me);
        // The provider is switched off after the fix is simulated, so a fix exists but the
        // provider reports itself disabled.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        Prefs.putBoolean("shown_intro", true);
        final DrawerMainActivity app = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
        Screens.section(app, LocationFeedsFragment.class);
        // The spinner is already gone and no location is stored, so the main screen finished
        // loading without a fix.
        assertEquals(android.view.View.GONE, app.loading.getVisibility());
        assertNull(app.getLastLocation());
    }

    @Test
    public void theAppLearnsTheNetworkAndAreaAndSetsTheShortcuts() throws Exception {
        Screens.start(38.0305, -78.4800);
        // Both prefs are filled in after start-up, so the test polls up to Await's 20-second
        // limit.
        Await.until("the area", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Prefs.getString("local_data", null) != null && Prefs.getString("network_data", null) != null;
            }
        });
        assertTrue(Prefs.getString("network_data", null).contains("Loopback Broadband"));
        // The point 38.0305, -78.4800 lies in Charlottesville, United States.
        assertTrue(Prefs.getString("local_data", null).contains("Charlottesville"));
        Await.until("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Exactly one profile row with the same ISP and country shows the app saved what
                // it learned once.
                List<ParseObject> rows = ParseQuery.getQuery("userProfiles").whereEqualTo("userId", me).find();
                return rows.size() == 1 && "Loopback Broadband".equals(rows.get(0).getString("isp"))
                        && "United States".equals(rows.get(0).getString("localCountry"));
            }
        });

        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        List<String> ids = new ArrayList<>();
        for (ShortcutInfo shortcut : shortcuts.getDynamicShortcuts()) {
            ids.add(shortcut.getId());
        }
        // ids.toString() is the failure message and lists the shortcuts that were set; post_fav
        // must be absent.
        assertTrue(ids.toString(), ids.contains("explore") && ids.contains("post_local") && !ids.contains("post_fav"));

        // talkGov is offered in a US area, once the area is known
        DrawerMainActivity again = Screens.start(38.0305, -78.4800);
        Screens.section(again, LocationFeedsFragment.class);
        assertTrue(Screens.texts(again.getWindow().getDecorView()).contains("talkGov"));
        // The stored area text is edited to another country, so the next launch reads a non-US
        // area before offering talkGov.
        Prefs.putString("local_data", Prefs.getString("local_data", null).replace("United States", "United Kingdom"));
        DrawerMainActivity abroad = Screens.start(51.508, -0.1281);
        Screens.section(abroad, LocationFeedsFragment.class);
        assertFalse(Screens.texts(abroad.getWindow().getDecorView()).contains("talkGov"));
    }

    @Test
    public void returningAfterHalfAnHourTakesANewFix() {
        Screens.start(38.0305, -78.4800);
        Prefs.putBoolean("shown_intro", true);
        ActivityController<DrawerMainActivity> controller = Robolectric.buildActivity(DrawerMainActivity.class).setup();
        final DrawerMainActivity app = controller.get();
        // this screen's own fix: the one before it already stored the same point
        Await.until("the fix", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // lastLocUpdate stays 0 until this activity takes its own fix.
                return app.lastLocUpdate != 0;
            }
        });
        // A different point is simulated, so taking a new fix would change last_loc_lat from
        // 38.0305 to 38.10.
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(38.10);
        moved.setLongitude(-78.50);
        moved.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(moved);

        controller.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A resume within half an hour of the last fix keeps the stored point, even though the
        // device has moved.
        assertEquals(38.0305, Prefs.getDouble("last_loc_lat", 0), 1e-9);

        // Moving the last update back 31 minutes (1,860,000 ms) puts it past the half-hour limit,
        // so the next resume must store the moved point.
        app.lastLocUpdate -= 31 * 60 * 1000;
        controller.pause().resume();
        Await.until("a new fix", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Prefs.getDouble("last_loc_lat", 0) == 38.10;
            }
        });
    }

    private AlertDialog ratingOnTheFifthSession() {
        // With 3 sessions counted, the next start is the fourth and the one after is the fifth,
        // which shows the prompt.
        Prefs.putInt("rating_sessions", 3);
        Dialog before = ShadowDialog.getLatestDialog();
        Screens.start(38.0305, -78.4800);
        // not on the fourth
        assertEquals(before, ShadowDialog.getLatestDialog());
        Screens.start(38.0305, -78.4800);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The fifth start's dialog is identified as the rating prompt because it holds a
        // RatingBar.
        assertNotNull(ratingBar(dialog));
        return (AlertDialog) dialog;
    }

    private static RatingBar ratingBar(Dialog dialog) {
        return Screens.find(dialog.getWindow().getDecorView(), RatingBar.class);
    }

    @Test
    public void ratingOnTheFifthSessionKeepsAHighRatingAndAsksAboutALowOne() {
        AlertDialog first = ratingOnTheFifthSession();
        RatingBar stars = ratingBar(first);
        stars.setRating(5);
        // setRating does not report a user change, so the listener is called directly with
        // fromUser true, as a touch would call it.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 5, true);
        Await.until("the rating", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A 5-star rating must appear as exactly one userRatings row for this id with
                // thresholdCleared true.
                return ParseQuery.getQuery("userRatings").whereEqualTo("userId", me).whereEqualTo("thresholdCleared", true).count() == 1;
            }
        });

        me = "device-" + UUID.randomUUID();
        Prefs.putString("id", me);
        // The new id and a cleared rating_done let a second prompt appear; ratingOnTheFifthSession
        // sets the session count back to 3.
        Prefs.putBoolean("rating_done", false);
        AlertDialog second = ratingOnTheFifthSession();
        RatingBar low = ratingBar(second);
        low.setRating(2);
        low.getOnRatingBarChangeListener().onRatingChanged(low, 2, true);
        // A rating of 2 opens a feedback form, which is now the latest dialog.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.find(form.getWindow().getDecorView(), EditText.class).setText("More topics please");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The thanks toast appears only after the looper runs the send, and the text must then be
        // saved as one userFeedback row for this id.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.melbedex.pseudo.R.string.rate_send_thanks),
                ShadowToast.getTextOfLatestToast());
        Await.until("the feedback", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ParseQuery.getQuery("userFeedback").whereEqualTo("userId", me).whereEqualTo("feedback", "More topics please").count() == 1;
            }
        });
    }
}
