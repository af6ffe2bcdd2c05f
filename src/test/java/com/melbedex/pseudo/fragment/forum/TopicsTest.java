/*
 * Exercises the forum features under Robolectric: the Explore, Home and Subs tabs, a topic's Feed
 * and Space tabs, post and link creation, thread replies, votes, reports and notification
 * toggling. setUp gives each test a random user id in Prefs, and the points helper reads that
 * user's server total. Robolectric only records the activities that the code starts, so each test
 * reads the recorded intent, checks its component and extras, and builds the next activity from
 * it. Conditions that depend on asynchronous Parse work go through Await.until or Await.parseIdle
 * before any exact assertion.
 */
package com.melbedex.pseudo.fragment.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melbedex.pseudo.Await;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.Screens;
import com.melbedex.pseudo.activity.DrawerMainActivity;
import com.melbedex.pseudo.activity.NewLinkActivity;
import com.melbedex.pseudo.activity.forum.ForumPostCreateActivity;
import com.melbedex.pseudo.activity.forum.ForumThreadViewerActivity;
import com.melbedex.pseudo.activity.forum.ForumViewerActivity;
import com.melbedex.pseudo.fragment.forum.viewer.ForumFeedFragment;
import com.melbedex.pseudo.fragment.forum.viewer.ForumSpaceFragment;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseTestReset;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/** Topics: Home, Explore and Subs, a topic's Feed and Space, posting, a thread. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    /**
     * Set per test in setUp. The Space-chat check reads the id back from Prefs into a local
     * instead of using this field.
     */
    private String me;

    @Before
    public void setUp() {
        me = "user-" + UUID.randomUUID();
        Prefs.putString("id", me);
    }

    /**
     * Waits until the viewer's fragment manager holds a fragment of the given type with a created
     * view, then returns it. The loop keeps the last match, so when several instances exist, the
     * one listed last wins.
     */
    private static <T extends android.support.v4.app.Fragment> T viewerTab(final ForumViewerActivity viewer, final Class<T> type) {
        // A one-element array serves as a mutable holder, because the anonymous Callable can only
        // capture final locals.
        final Object[] found = {null};
        Await.until(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (android.support.v4.app.Fragment f : viewer.getSupportFragmentManager().getFragments()) {
                    if (type.isInstance(f) && f.getView() != null) {
                        found[0] = f;
                    }
                }
                return found[0] != null;
            }
        });
        return type.cast(found[0]);
    }

    /**
     * Returns the first userPoints row's total for the given user, or 0 when no row exists.
     */
    private static long points(String userId) throws ParseException {
        List<ParseObject> rows = ParseQuery.getQuery("userPoints").whereEqualTo("userId", userId).find();
        return rows.isEmpty() ? 0 : rows.get(0).getNumber("points").longValue();
    }

    /** Explore's topics, most viewed first; tapping the first opens it. */
    private ForumViewerActivity exploreAndOpenFirst(DrawerMainActivity app) throws Exception {
        Screens.openSection(app, "Topics");
        ForumExploreFragment explore = Screens.tab(app, ForumExploreFragment.class);
        View list = explore.getView().findViewById(R.id.list);
        // The expected order comes straight from the server, sorted by topicViewCount descending.
        // Waiting for the first name ensures the list has loaded before its rows are compared.
        List<ParseObject> topics = ParseQuery.getQuery("topics").orderByDescending("topicViewCount").find();
        Screens.awaitText(list, topics.get(0).getString("topicName"));
        List<View> rows = Screens.rows((android.widget.AbsListView) list);
        HashSet<String> names = new HashSet<>();
        // Row i must show the name of topic i, so the list must match the server order exactly. A
        // set catches a topic listed twice.
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(topics.get(i).getString("topicName"), Screens.text(rows.get(i), R.id.loc_name));
            // each topic once, however often the server was started
            assertTrue(names.add(Screens.text(rows.get(i), R.id.loc_name)));
        }
        Screens.tap(rows.get(0));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumViewerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(topics.get(0).getObjectId(), open.getStringExtra("parseId"));
        // The started intent is only recorded, so the viewer is built and set up from that same
        // intent. Its extras, including parseId, are those asserted above.
        return Robolectric.buildActivity(ForumViewerActivity.class, open).setup().get();
    }

    private static void awaitToast(final String text) {
        Await.until(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void leavingWhileTheTopicsLoadIsNoCrash() {
        // Screens.start sets up the app first. A second activity is then built with a controller
        // so the test can drive its lifecycle by hand.
        Screens.start(38.0305, -78.4800);
        ActivityController<DrawerMainActivity> controller = Robolectric.buildActivity(DrawerMainActivity.class).setup();
        Screens.openSection(controller.get(), "Topics");
        Screens.tab(controller.get(), ForumExploreFragment.class);
        Await.parseIdle();
        // back to the topics, which load again, and gone before they come
        controller.pause().resume();
        controller.pause().stop().destroy();
        Await.parseIdle();
    }

    @Test
    public void aTopicTakesPostsLinksAndChatAndKeepsItsNotifications() throws Exception {
        DrawerMainActivity app = Screens.start(38.0305, -78.4800);
        ForumViewerActivity viewer = exploreAndOpenFirst(app);
        ForumFeedFragment feed = viewerTab(viewer, ForumFeedFragment.class);
        // An 8-character random word makes this run's posts distinguishable from posts left by
        // other runs.
        String word = UUID.randomUUID().toString().substring(0, 8);

        feed.getView().findViewById(R.id.action_chat).performClick();
        Intent create = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ForumPostCreateActivity.class.getName(), create.getComponent().getClassName());
        final ForumPostCreateActivity post = Robolectric.buildActivity(ForumPostCreateActivity.class, create).setup().get();
        ((EditText) post.findViewById(R.id.create_text)).setText("Best album this year? " + word);
        post.findViewById(R.id.create_post).performClick();
        Screens.awaitFinished(post);

        feed.getView().findViewById(R.id.action_link).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(NewLinkActivity.class.getName(), share.getComponent().getClassName());
        final NewLinkActivity link = Robolectric.buildActivity(NewLinkActivity.class, share).setup().get();
        // The link form is found through the parent of create_text. Its first child is filled with
        // the address and its second with the title, so reordering the form's children breaks this
        // step.
        android.widget.LinearLayout form = (android.widget.LinearLayout) link.findViewById(R.id.create_text).getParent();
        ((EditText) form.getChildAt(0)).setText("http://api.tvmaze.com/search/shows?q=lost");
        ((EditText) form.getChildAt(1)).setText("Lost is back " + word);
        link.findViewById(R.id.create_post).performClick();
        Screens.awaitFinished(link);

        // The feed is resumed by hand so it loads again and shows the two new posts.
        feed.onResume();
        AbsListView posts = (AbsListView) feed.getView().findViewById(R.id.list);
        Screens.awaitText(posts, "Best album this year? " + word);
        Screens.awaitText(posts, "Lost is back " + word);
        Await.parseIdle();
        Screens.reloadTwiceAtOnce(feed.getView().findViewById(R.id.bottom_navigation_bar), posts);

        // a line said in the topic's Space earns one point
        Await.parseIdle();
        final String me = Prefs.getString("id", null);
        final long before = points(me);
        ForumSpaceFragment space = viewerTab(viewer, ForumSpaceFragment.class);
        ((EditText) space.getView().findViewById(R.id.chat_text)).setText("Space chat " + word);
        space.getView().findViewById(R.id.chat_send).performClick();
        Screens.awaitText(space.getView().findViewById(R.id.chat_list), "Space chat " + word);
        // Waits for any increase, then settles all pending work and asserts exactly one point. A
        // second, late increment would therefore fail the test.
        Await.until("the point", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return points(me) > before;
            }
        });
        Await.parseIdle();
        assertEquals(before + 1, points(me));

        // notifications: turned on, and still on when the topic is opened again
        Menu menu = new RoboMenu(viewer);
        viewer.onPrepareOptionsMenu(menu);
        assertEquals("Enable Notifications", menu.getItem(0).getTitle().toString());
        viewer.onOptionsItemSelected(menu.getItem(0));
        // Reopening from the same intent checks that the setting persists. The title must then
        // read Disable Notifications.
        ForumViewerActivity again = Robolectric.buildActivity(ForumViewerActivity.class, viewer.getIntent()).setup().get();
        // a long press on the link opens its actions, not its thread
        Screens.longPress((AbsListView) viewerTab(again, ForumFeedFragment.class).getView().findViewById(R.id.list), "Lost is back " + word);
        // Null means the long press started no activity.
        assertNull(shadowOf(again).getNextStartedActivity());
        Menu menu2 = new RoboMenu(again);
        again.onPrepareOptionsMenu(menu2);
        assertEquals("Disable Notifications", menu2.getItem(0).getTitle().toString());
    }

    @Test
    public void aThreadTakesARepliesWhichSubscribesAndHomeAndSubsShowIt() throws Exception {
        // Looks up the food topic so the hand-built intent below carries the same extras that the
        // app passes when a topic opens its post screen.
        ParseObject topic = ParseQuery.getQuery("topics").whereEqualTo("topicId", "food").getFirst();
        String word = UUID.randomUUID().toString().substring(0, 8);
        Intent create = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ForumPostCreateActivity.class)
                .putExtra("type", "forum_post").putExtra("parseId", topic.getObjectId())
                .putExtra("topicName", "Food").putExtra("topicId", "food");
        final ForumPostCreateActivity post = Robolectric.buildActivity(ForumPostCreateActivity.class, create).setup().get();
        ((EditText) post.findViewById(R.id.create_text)).setText("Where to get tacos? " + word);
        post.findViewById(R.id.create_post).performClick();
        Screens.awaitFinished(post);

        DrawerMainActivity app = Screens.start(38.0305, -78.4800);
        Screens.openSection(app, "Topics");
        ForumHomeFragment home = Screens.tab(app, ForumHomeFragment.class);
        View homeList = home.getView().findViewById(R.id.list);
        Screens.awaitText(homeList, "Where to get tacos? " + word);
        // a long press opens the post's actions, not its thread
        Screens.longPress((AbsListView) homeList, "Where to get tacos? " + word);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Keeps the last row whose texts include the post. If no row matches, card stays null and
        // the click below throws.
        View card = null;
        for (View row : Screens.rows((android.widget.AbsListView) homeList)) {
            if (Screens.texts(row).contains("Where to get tacos? " + word)) {
                card = row;
            }
        }
        // a tap on the post's words opens its thread in the topic
        card.findViewById(R.id.traffic_message).performClick();
        // A tap on the message text must open the thread viewer for the food topic, with the
        // topic's object id as parseId.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumThreadViewerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("food", open.getStringExtra("topicId"));
        assertEquals(topic.getObjectId(), open.getStringExtra("parseId"));

        ForumThreadViewerActivity thread = Robolectric.buildActivity(ForumThreadViewerActivity.class, open).setup().get();
        final GridView list = (GridView) thread.findViewById(R.id.list);
        Screens.awaitText(list, "Where to get tacos? " + word);
        ((EditText) thread.findViewById(R.id.thread_rply_text)).setText("The truck on Main St");
        thread.findViewById(R.id.thread_rply_btn).performClick();
        Screens.awaitText(list, "The truck on Main St");

        // offline: a reply stays in the box and the user is told, and so is a report that was not sent
        ParseTestReset.unreachable(true);
        try {
            ((EditText) thread.findViewById(R.id.thread_rply_text)).setText("Anyone else going?");
            thread.findViewById(R.id.thread_rply_btn).performClick();
            awaitToast("Reply not sent, please try again");
            // After a failed send the text must remain in the reply box.
            assertEquals("Anyone else going?", ((EditText) thread.findViewById(R.id.thread_rply_text)).getText().toString());
            Screens.longPress(list, "The truck on Main St");
            Screens.pickAction("Report");
            awaitToast("Not reported, please try again");
        } finally {
            ParseTestReset.unreachable(false);
        }
        ((EditText) thread.findViewById(R.id.thread_rply_text)).setText("");

        // Row 0 of the thread list is the opening post. Its upvote must bring the topicChats row
        // named by the intent's messageId to a voteCount of exactly 1.
        View main = Screens.rows(list).get(0);
        main.findViewById(R.id.msg_upvote).performClick();
        final String messageId = open.getStringExtra("messageId");
        Await.until("the vote", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ParseQuery.getQuery("topicChats").whereEqualTo("messageId", messageId).getFirst().getInt("voteCount") == 1;
            }
        });

        thread.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The share menu item starts a chooser, not a direct share.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(thread).getNextStartedActivity().getAction());

        // the reply subscribed the user: Subs lists the topic
        DrawerMainActivity relaunched = Screens.start(38.0305, -78.4800);
        Screens.openSection(relaunched, "Topics");
        ForumSubsFragment subs = Screens.tab(relaunched, ForumSubsFragment.class);
        subs.onResume();
        Screens.awaitText(subs.getView().findViewById(R.id.list), "Food");

        // a thread that is not there stops loading
        final ForumThreadViewerActivity gone = Robolectric.buildActivity(ForumThreadViewerActivity.class,
                new Intent(open).putExtra("messageId", "gone-" + word)).setup().get();
        // The messageId points at no stored message, so the only expected outcome is that the
        // loading spinner is hidden.
        Await.until("the spinner to stop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gone.findViewById(R.id.loading).getVisibility() == View.GONE;
            }
        });

        // Confirming the report must finish the thread, show Reported! and add the messageId to
        // the blockedPost set in Prefs.
        thread.onOptionsItemSelected(new RoboMenuItem(R.id.action_report));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.awaitFinished(thread);
        assertEquals("Reported!", ShadowToast.getTextOfLatestToast());
        assertTrue(Prefs.getStringSet("blockedPost", new HashSet<String>()).contains(messageId));
    }
}
