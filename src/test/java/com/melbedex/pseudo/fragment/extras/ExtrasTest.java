/*
 * Drives the Extras section of the main activity under Robolectric and checks each row's click,
 * the score and level boxes, the mailing-list dialog, the share chooser and the Settings screen.
 * Each test runs under a fresh user id put in Prefs by setUp, and every server check filters by
 * that id through Parse queries. Most checks start the app with Screens.start, open Extras through
 * the extras helper, click views in the fragment and then read started intents, toasts, dialogs or
 * stored rows. Server writes are asynchronous, so the tests pass each condition to Await.until
 * rather than asserting once.
 */
package com.melbedex.pseudo.fragment.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melbedex.pseudo.Await;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.Screens;
import com.melbedex.pseudo.activity.DrawerMainActivity;
import com.melbedex.pseudo.activity.TopViewerActivity;
import com.melbedex.pseudo.activity.app.AboutActivity;
import com.melbedex.pseudo.activity.app.ImpactLvlGuideActivity;
import com.melbedex.pseudo.activity.app.IntroFlowActivity;
import com.melbedex.pseudo.activity.app.SettingsActivity;
import com.melbedex.pseudo.activity.location.ExploreMapPickerActivity;
import com.melbedex.pseudo.activity.map.MapLiveActivity;
import com.melbedex.pseudo.activity.picker.RoomSearchActivity;
import com.melbedex.pseudo.activity.video.VideoHomeMainActivity;
import com.melbedex.pseudo.utils.Utils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/** Extras: its rows, the score and levels, the mailing list, sharing, Settings. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

    /**
     * Current user id for this test. The points and mailingList queries filter on it, so rows left
     * on the server by other tests or runs are not counted.
     */
    private String me;

    @Before
    public void setUp() {
        // A random suffix gives each test a user with no earlier userPoints or mailingList rows.
        // The exact checks rely on that, such as points() == 15000 and a mailingList count of 1.
        me = "user-" + UUID.randomUUID();
        Prefs.putString("id", me);
    }

    /**
     * Opens the Extras section in the drawer and returns the fragment shown there. Callers read
     * its views through getView().
     */
    private AppExtraFragment extras(DrawerMainActivity app) {
        Screens.openSection(app, "Extras");
        return Screens.section(app, AppExtraFragment.class);
    }

    /**
     * Reads the current user's points total from the server. With no userPoints row it returns 0.
     * With several rows only the first is read.
     */
    private long points() throws Exception {
        List<ParseObject> rows = ParseQuery.getQuery("userPoints").whereEqualTo("userId", me).find();
        return rows.isEmpty() ? 0 : rows.get(0).getNumber("points").longValue();
    }

    @Test
    public void eachRowOpensItsScreenOrLink() {
        // Every test starts the app at the same coordinates, so a location-based screen gets the
        // same input each time.
        DrawerMainActivity app = Screens.start(38.0305, -78.4800);
        AppExtraFragment extras = extras(app);
        // Each pair is a view id and the activity it should start. A null class means the row
        // should open a web link instead of one of the app's own screens.
        Object[][] rows = {
                {R.id.extra_impact_guide, ImpactLvlGuideActivity.class}, {R.id.extra_guide, IntroFlowActivity.class},
                {R.id.extra_settings, SettingsActivity.class}, {R.id.extra_about, AboutActivity.class},
                {R.id.extra_explore, ExploreMapPickerActivity.class}, {R.id.extra_map_live, MapLiveActivity.class},
                {R.id.extra_top_post, TopViewerActivity.class}, {R.id.extra_space_app, RoomSearchActivity.class},
                {R.id.extra_recast_ex, VideoHomeMainActivity.class},
                {R.id.extra_rate, null}, {R.id.extra_beta, null}, {R.id.extra_blog, null}, {R.id.extra_twitter, null},
                {R.id.extra_facebook, null}, {R.id.extra_insta, null}, {R.id.extra_youtube, null},
                {R.id.extra_snapchat, null}, {R.id.extra_tumblr, null}, {R.id.extra_twitch, null},
                {R.id.extra_soundcloud, null}, {R.id.extra_reddit, null},
        };
        for (Object[] row : rows) {
            // Each click is expected to start exactly one activity. If a row starts nothing,
            // started is null and the next lines fail with a NullPointerException instead of an
            // assertion message.
            extras.getView().findViewById((Integer) row[0]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            // The resource entry name becomes the assertion message, so a failure names the row
            // that misbehaved.
            String name = extras.getResources().getResourceEntryName((Integer) row[0]);
            if (row[1] != null) {
                assertEquals(name, ((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            } else {
                // Link rows must use ACTION_VIEW with an https data string. The exact address is
                // not checked.
                assertEquals(name, Intent.ACTION_VIEW, started.getAction());
                assertTrue(name, started.getDataString().startsWith("https://"));
            }
        }
        // The radio row starts no activity. It only shows this toast.
        extras.getView().findViewById(R.id.extra_radio).performClick();
        assertEquals("You'll find more here soon!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scoreShowsThePointsAndTheLevelReached() {
        // Awards the points before the app starts, then waits for the server total. Equality with
        // 15000 holds only because the fresh user had no points before.
        Utils.incrementUserPoints(15000);
        Await.until("the points", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return points() == 15000;
            }
        });
        DrawerMainActivity app = Screens.start(38.0305, -78.4800);
        final AppExtraFragment extras = extras(app);
        // The fragment loads the score on its own, so the test waits for the shown text rather
        // than reading it once.
        Await.until("the score", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String score = ((TextView) extras.getView().findViewById(R.id.cur_score)).getText().toString();
                // The check uses at least 15000 rather than an exact match. A total of 15000 is
                // expected to tick the level one and level two boxes but not level three.
                return Long.parseLong(score) >= 15000;
            }
        });
        assertTrue(((CheckBox) extras.getView().findViewById(R.id.check_lvl_one)).isChecked());
        assertTrue(((CheckBox) extras.getView().findViewById(R.id.check_lvl_two)).isChecked());
        assertEquals(false, ((CheckBox) extras.getView().findViewById(R.id.check_lvl_three)).isChecked());
    }

    @Test
    public void mailingListAndShareChooser() throws Exception {
        // an app on the device that shares text
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Registers one fake activity that accepts ACTION_SEND with text/plain. It is the only
        // share target the shadow package manager knows, which is why the chooser later lists
        // exactly one app.
        ComponentName messenger = new ComponentName("com.example.messenger", "com.example.messenger.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(messenger);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(messenger, filter);

        DrawerMainActivity app = Screens.start(38.0305, -78.4800);
        AppExtraFragment extras = extras(app);
        extras.getView().findViewById(R.id.extra_join_mail).performClick();
        // The join dialog reuses R.id.name for the email field.
        Dialog join = ShadowDialog.getLatestDialog();
        ((EditText) join.findViewById(R.id.name)).setText("someone@example.org");
        join.findViewById(R.id.done).performClick();
        // The address is written to Prefs as soon as done is clicked, so it is asserted directly.
        // The server row appears later and is awaited.
        assertEquals("someone@example.org", Prefs.getString("email", null));
        Await.until("the address sent", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Exactly one mailingList row must match this user and address, so a second save
                // of the same address would fail the check.
                return ParseQuery.getQuery("mailingList").whereEqualTo("userId", me).whereEqualTo("email", "someone@example.org").count() == 1;
            }
        });

        // Reads the total before sharing so the reward can be measured as a difference. Sharing
        // should add at least 50 points, and the >= check allows extra points from elsewhere.
        final long before = points();
        extras.getView().findViewById(R.id.extra_share).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView apps = chooser.getListView();
        assertEquals(1, apps.getAdapter().getCount());
        // Picking the only entry should start an intent aimed at the fake app's package.
        shadowOf(apps).performItemClick(0);
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.messenger", shared.getPackage());
        Await.until("the share points", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return points() >= before + 50;
            }
        });
    }

    @Test
    public void settingsKeepEachChangeAndTheRadiusSetsTheLocalRange() {
        // Each checkbox is toggled once from its loaded state. The assertions below therefore
        // expect each stored value to be the opposite of its default.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int[] boxes = {R.id.set_nofif, R.id.set_no_rad, R.id.set_high_audio, R.id.set_gif_load, R.id.set_only_lang,
                R.id.set_hide_apps, R.id.set_hide_apps_pre, R.id.set_hide_url, R.id.set_hide_img,
                R.id.set_img_wifi_only, R.id.set_hide_app, R.id.set_hide_custom, R.id.set_hide_device,
                R.id.set_hide_location, R.id.set_hide_network, R.id.set_hide_four};
        // The Prefs keys asserted below are not spelled like these view ids, so a change must keep
        // the stored key names, not the ids.
        for (int box : boxes) {
            ((CheckBox) settings.findViewById(box)).toggle();
        }
        ((EditText) settings.findViewById(R.id.set_fav_food)).setText("Tacos");
        SeekBar radius = (SeekBar) settings.findViewById(R.id.search_radius_seek);
        radius.setProgress(200);
        // setProgress from code does not call onStopTrackingTouch, so the test calls the listener
        // by hand, as a finished drag would. The radius is expected to be stored then.
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        // Pressing back must leave every change already written to Prefs, since the assertions
        // read Prefs right after it.
        settings.onBackPressed();

        assertEquals(false, Prefs.getBoolean("set_notif", true));
        assertEquals(true, Prefs.getBoolean("hide_network", false));
        assertEquals(false, Prefs.getBoolean("set_img_only_wifi", true));
        assertEquals("Tacos", Prefs.getString("set_food", null));
        // Seek progress 200 is expected to store a radius of 10.0. The delta 1e-9 lets the double
        // comparison pass if rounding is slightly off.
        assertEquals(10.0, Prefs.getDouble("defaultRadius", 0), 1e-9);
        // reopened, Settings shows the changes
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.set_hide_network)).isChecked());
        assertEquals("Tacos", ((EditText) again.findViewById(R.id.set_fav_food)).getText().toString());
        // The reopened screen must restore the seek position 200 from the stored radius.
        assertEquals(200, ((SeekBar) again.findViewById(R.id.search_radius_seek)).getProgress());
        // and the Local feed searches that far
        DrawerMainActivity relaunched = Screens.start(38.0305, -78.4800);
        com.melbedex.pseudo.fragment.location_feeds.LocalPostFragment local =
                Screens.tab(relaunched, com.melbedex.pseudo.fragment.location_feeds.LocalPostFragment.class);
        // A relaunched app's Local tab must show the new radius as the text "10.0".
        assertEquals("10.0", ((TextView) local.getView().findViewById(R.id.search_radius_text)).getText().toString());
    }
}
