/*
 * Runs the app's feeds end to end under Robolectric against the Parse and Firebase backends. Each
 * test saves posts, and sometimes chats, through the app's own helpers and waits for the saves. It
 * then starts the main activity at a chosen point and polls the feed lists until the expected rows
 * appear. setUp gives every test a fresh user id in preferences and a random point. Helpers post,
 * report and look up saved posts by message text, and wait for one row to sit above another. Every
 * asynchronous result is awaited through Await.until or Await.parseIdle before anything is
 * asserted.
 */
package com.melbedex.pseudo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.firebase.database.FirebaseDatabase;
import com.melbedex.pseudo.Await;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.Screens;
import com.melbedex.pseudo.activity.ChatRoomActivity;
import com.melbedex.pseudo.activity.DrawerMainActivity;
import com.melbedex.pseudo.fragment.location_feeds.FavPostFragment;
import com.melbedex.pseudo.fragment.location_feeds.LocalPostFragment;
import com.melbedex.pseudo.fragment.location_feeds.WorldFeedFragment;
import com.melbedex.pseudo.model.chat.Chat;
import com.melbedex.pseudo.utils.Utils;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The Feeds section: World (posts and chats), Local and Fav, on posts made here. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    private String me;
    /** A spot of open sea no other test posts at: the feeds there hold only this test's posts. */
    private double lat;
    private double lon;

    @Before
    public void setUp() {
        // A random id per test keeps reports, votes and blocks made by earlier runs out of this
        // user's feeds.
        me = "user-" + UUID.randomUUID();
        Prefs.putString("id", me);
        Random random = new Random();
        // The point falls in latitude [-45, -35) and longitude [-140, -130); for example,
        // nextDouble giving 0.5 both times yields (-40, -135).
        lat = -45 + random.nextDouble() * 10;
        lon = -140 + random.nextDouble() * 10;
    }

    private void post(final String text, double lat, double lon) {
        post(me, text, lat, lon);
    }

    private void post(String author, final String text, double lat, double lon) {
        // A one-element array lets the anonymous callback set a flag that the poll reads. The flag
        // stays false when the save fails, so the wait never succeeds on an error.
        final boolean[] saved = {false};
        long now = System.currentTimeMillis();
        // The message id is the author followed by the current millis, so two posts by one author
        // in the same millisecond would share an id.
        Utils.postMessage(text, author + now, author, now, new ParseGeoPoint(lat, lon), true, 0L, null, null, false, "-",
                null, 15, new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        saved[0] = e == null;
                    }
                }, null, null, null, null, "local");
        Await.until("saved " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved[0];
            }
        });
    }

    private static View list(android.support.v4.app.Fragment feed) {
        return feed.getView().findViewById(R.id.list);
    }

    private static ParseObject posted(String text) throws ParseException {
        // Newest first, so when two posts share a text the latest is returned; getFirst throws
        // ParseException when nothing matches.
        return ParseQuery.getQuery("geochats").whereEqualTo("message", text).orderByDescending("createdAt").getFirst();
    }

    /** Waits until the list shows upper above lower. */
    private static void awaitOrder(final View list, final String upper, final String lower) {
        Await.until(upper + " above " + lower, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<View> rows = Screens.rows((AbsListView) list);
                // -1 means not seen. Each index keeps the last row containing its text, so when a
                // text appears in several rows, the lowest one counts.
                int up = -1;
                int low = -1;
                for (int i = 0; i < rows.size(); i++) {
                    up = Screens.texts(rows.get(i)).contains(upper) ? i : up;
                    low = Screens.texts(rows.get(i)).contains(lower) ? i : low;
                }
                // Both texts must be present, with upper strictly above; rows [upper, lower] give
                // up 0 and low 1, so the result is true.
                return up >= 0 && low >= 0 && up < low;
            }
        });
    }

    /** Reports the post as its card's menu does: the post alone, or with everything its author posts. */
    private static void report(ParseObject post, boolean author) {
        final boolean[] done = {false};
        SaveCallback reported = new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // Only a report without error sets the flag, so a failed report leaves the wait
                // unsatisfied.
                done[0] = e == null;
            }
        };
        if (author) {
            Utils.reportMessageUser(post, reported);
        } else {
            Utils.reportMessage(post, reported);
        }
        Await.until("reported", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    @Test
    public void localFeedListsPostsWithinTheRadiusNewAndTop() throws ParseException {
        // the older post is the farther one, and the newer one gets a vote: New and Top both put
        // the newer first, where an order by distance would not
        post("Older and farther", lat + 0.05, lon);
        post("Newer and nearer", lat + 0.01, lon);
        // One degree of latitude is about 111 km, against about 1 km and 5.5 km for the two kept
        // posts, so this post is expected to fall outside the local feed.
        post("Too far to see", lat + 1.0, lon);
        ParseObject voted = posted("Newer and nearer");
        // One vote on the newer post makes it lead a vote-ranked order as well as a time-ranked
        // one.
        voted.increment("voteCount");
        voted.save();
        DrawerMainActivity app = Screens.start(lat, lon);
        LocalPostFragment local = Screens.tab(app, LocalPostFragment.class);
        awaitOrder(list(local), "Newer and nearer", "Older and farther");
        assertFalse(Screens.texts(list(local)).toString().contains("Too far to see"));

        ((BottomNavigationBar) local.getView().findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        awaitOrder(list(local), "Newer and nearer", "Older and farther");
    }

    @Test
    public void anEmptyAreaGetsTheStarterPosts() {
        // No post lies near the fresh random point, so the local list should fill with the two
        // starter posts: one from a string resource, one literal.
        DrawerMainActivity app = Screens.start(lat, lon);
        LocalPostFragment local = Screens.tab(app, LocalPostFragment.class);
        Screens.awaitText(list(local), app.getString(R.string.seed_post_one));
        Screens.awaitText(list(local), "Time to #gopseudo and make an impact!");
    }

    @Test
    public void withoutLocationTheLocalFeedAsksForIt() {
        // Started with location refused, the local list is expected to show the prompt row instead
        // of posts.
        DrawerMainActivity app = Screens.startRefused();
        LocalPostFragment local = Screens.tab(app, LocalPostFragment.class);
        Screens.awaitText(list(local), "Your location is needed to see what is around you. Tap to share it.");
    }

    @Test
    public void worldFeedListsNewestPostsAndChatsButNotWhatTheUserReported() throws ParseException {
        // An 8-character random token makes this run's texts unique, so rows left by other runs
        // cannot satisfy or break the checks.
        String word = "w" + UUID.randomUUID().toString().substring(0, 8);
        post("Hello world " + word, lat, lon);
        post("Reported first " + word, lat, lon);
        post("Reported second " + word, lat, lon);
        // Posts under this fixed author id, whose post the test expects World to hide.
        post("0123456789876543210", "Starter " + word, lat, lon);
        // The blocked author's id is built from the user's id, so it differs on each run;
        // reporting with author set to true blocks it.
        post("troll-" + me, "Blocked author " + word, lat, lon);
        report(posted("Reported first " + word), false);
        report(posted("Reported second " + word), false);
        report(posted("Blocked author " + word), true);
        // One chat per author goes into the local_chat room; only the user's own chat is expected
        // in World's Chats tab.
        for (String author : new String[]{me, "0123456789876543210", "troll-" + me}) {
            long now = System.currentTimeMillis();
            ChatRoomActivity.send(FirebaseDatabase.getInstance().getReference().child("rooms").child("local_chat"),
                    new Chat(author, "AB", "#3366CC", "Chatting " + author + word, now, author + now, lat, lon, false),
                    "local_chat", "Local", "type_location");
        }
        DrawerMainActivity app = Screens.start(lat, lon);
        WorldFeedFragment world = Screens.tab(app, WorldFeedFragment.class);
        Screens.awaitText(list(world), "Hello world " + word);
        // The snapshot is taken once the visible post has appeared, and each hidden text is
        // checked against it.
        String shown = shownRows(list(world));
        for (String hidden : new String[]{"Reported first ", "Reported second ", "Starter ", "Blocked author "}) {
            assertFalse(hidden, shown.contains(hidden + word));
        }
        // the Local feed's radius slider is not World's
        assertEquals(View.GONE, world.getView().findViewById(R.id.search_radius_holder).getVisibility());
        // a long press opens the post's actions, not its thread
        Screens.longPress((AbsListView) list(world), "Hello world " + word);
        // No started activity means the long press did not open the thread; a bottom-sheet dialog
        // opened instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheet);

        // the Chats tab, then back to Posts before the chats came: the posts list shows no chat
        BottomNavigationBar tabs = (BottomNavigationBar) world.getView().findViewById(R.id.bottom_navigation_bar);
        // Switching to Chats and straight back checks that chats finishing late do not land in the
        // posts list; parseIdle lets pending loads end before the check.
        tabs.selectTab(1);
        tabs.selectTab(0);
        Screens.awaitText(list(world), "Hello world " + word);
        Await.parseIdle();
        assertFalse(Screens.texts(list(world)).toString(), shownRows(list(world)).contains("Chatting " + me + word));

        tabs.selectTab(1);
        Screens.awaitText(list(world), "Chatting " + me + word);
        Await.parseIdle();
        // Chats from the fixed author and from the blocked author must not appear in the Chats
        // tab.
        assertFalse(shownRows(list(world)).contains("Chatting 0123456789876543210" + word));
        assertFalse(shownRows(list(world)).contains("Chatting troll-" + me + word));
        Screens.longPress((AbsListView) list(world), "Chatting " + me + word);
        // A long press on a chat, like one on a post, must not start an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Every text of the list's rows, as the user would scroll through them. */
    private static String shownRows(View list) {
        StringBuilder shown = new StringBuilder();
        for (View row : Screens.rows((AbsListView) list)) {
            shown.append(Screens.texts(row));
        }
        return shown.toString();
    }

    @Test
    public void theLocalFeedShowsTheNewestOfMoreThanAHundredPosts() throws ParseException {
        List<ParseObject> older = new ArrayList<>();
        // Together with the post below, a hundred posts give 101 at one point, and the test
        // requires the latest of them to be listed.
        for (int i = 0; i < 100; i++) {
            ParseObject post = new ParseObject("geochats");
            post.put("message", "Older " + i);
            post.put("messageId", me + i);
            post.put("userId", me);
            post.put("messageTime", System.currentTimeMillis());
            post.put("visible", true);
            post.put("voteCount", 0);
            post.put("voters", "[]");
            post.put("parentId", "-");
            post.put("type", "local");
            post.put("location", new ParseGeoPoint(lat, lon));
            post.put("messageRange", 15);
            older.add(post);
        }
        // Parse's saveAll blocks until the batch is stored, so no wait is needed before the newest
        // post.
        ParseObject.saveAll(older);
        post("The newest", lat, lon);
        DrawerMainActivity app = Screens.start(lat, lon);
        LocalPostFragment local = Screens.tab(app, LocalPostFragment.class);
        Screens.awaitText(list(local), "The newest");
    }

    @Test
    public void aFavSpotWithNothingAroundGetsTheStarterPosts() {
        Prefs.putBoolean("has_fav_loc", true);
        Prefs.putDouble("fav_loc_lat", lat);
        Prefs.putDouble("fav_loc_lon", lon);
        // Five degrees north is roughly 555 km from the fav spot, so the Fav feed must use the
        // stored spot, where nothing has been posted, and not the user's position.
        DrawerMainActivity app = Screens.start(lat + 5, lon);
        FavPostFragment fav = Screens.tab(app, FavPostFragment.class);
        Screens.awaitText(list(fav), app.getString(R.string.seed_post_one));
    }

    @Test
    public void favFeedAsksForASpotThenShowsPostsNearIt() throws ParseException {
        DrawerMainActivity app = Screens.start(lat, lon);
        FavPostFragment fav = Screens.tab(app, FavPostFragment.class);
        // With no fav spot stored, the Fav list shows a single card asking for one.
        Screens.awaitText(list(fav), "Set your Fav spot");

        // the card opens the spot picker; the user finds Toronto and picks it
        Screens.tap(Screens.rows((AbsListView) list(fav)).get(0));
        // Tapping the card starts the picker; its intent is used to build the picker activity.
        android.content.Intent picker = shadowOf(app).getNextStartedActivity();
        com.melbedex.pseudo.activity.location.MapLocationPickerActivity pick = Robolectric.buildActivity(
                com.melbedex.pseudo.activity.location.MapLocationPickerActivity.class, picker).setup().get();
        android.widget.ListView places = (android.widget.ListView) pick.findViewById(R.id.card_list);
        Screens.type((android.widget.EditText) pick.findViewById(R.id.search_edit), "toronto");
        // The first search result must be ready before posting, so these posts exist by the time
        // the spot is picked.
        Screens.awaitFirst(places, R.id.loc_summary, "Toronto, ON, CAN");
        // The posts use the picked place's coordinates, so they lie near the fav spot; two blocked
        // authors post there too.
        post("By the favourite spot", 43.6532, -79.3832);
        // two authors the user blocked
        for (String author : new String[]{"troll-a-" + me, "troll-b-" + me}) {
            post(author, "Blocked " + author, 43.6532, -79.3832);
            report(posted("Blocked " + author), true);
        }
        // Picking the first result stores the fav spot in prefs and starts the main activity
        // again, which is built from that intent.
        Screens.tap(Screens.rows(places).get(0));
        android.content.Intent relaunch = shadowOf(pick).getNextStartedActivity();
        assertTrue(Prefs.getBoolean("has_fav_loc", false));

        DrawerMainActivity relaunched = Robolectric.buildActivity(DrawerMainActivity.class, relaunch).setup().get();
        FavPostFragment again = Screens.tab(relaunched, FavPostFragment.class);
        Screens.awaitText(list(again), "By the favourite spot");
        // The wanted post appearing does not prove the blocked ones never will; waiting for Parse
        // to go idle lets every load finish first.
        Await.parseIdle();
        assertFalse(shownRows(list(again)).contains("Blocked troll-a-" + me));
        assertFalse(shownRows(list(again)).contains("Blocked troll-b-" + me));
    }
}
