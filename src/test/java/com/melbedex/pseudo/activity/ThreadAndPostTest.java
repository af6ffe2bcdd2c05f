/*
 * Posts through the new-post screen as a fresh user, with a GIF and a place fed back in place of
 * the two pickers, then checks the post in the backend's geochats class and on the screens that
 * show it. Those screens are the message thread (replies, voting, share and report), a thread
 * whose id matches nothing, the hashtag page together with a chat line sent to a Space named for
 * the tag, and the top-posts list. Each test uses its own user id and tag, so the backend queries
 * and hashtag lists only match this run's posts.
 */
package com.melbedex.pseudo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.firebase.database.FirebaseDatabase;
import com.melbedex.pseudo.Await;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.Screens;
import com.melbedex.pseudo.activity.app.GifPickerActivity;
import com.melbedex.pseudo.activity.app.GifViewerActivity;
import com.melbedex.pseudo.activity.location.AttachLocationActivity;
import com.melbedex.pseudo.model.chat.Chat;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/** Posting, and a post's thread, hashtag page and the top posts, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class ThreadAndPostTest {

    private String me;
    private String tag;

    @Before
    public void setUp() {
        me = "user-" + UUID.randomUUID();
        // "t" plus 8 random characters gives a hashtag no other run shares. The hashtag page then
        // lists only this test's posts and chat line.
        tag = "t" + UUID.randomUUID().toString().substring(0, 8);
        Prefs.putString("id", me);
        // Turned off before every test, so each test starts with the same setting whatever an
        // earlier run stored.
        Prefs.putBoolean("set_img_only_wifi", false);
    }

    /** Posts through the new-post screen, with a GIF and a place as the pickers return them. */
    private ParseObject postFromScreen(String text) throws ParseException {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NewPostActivity.class)
                .putExtra("type", "post_local").putExtra("lat", 38.0305).putExtra("lon", -78.4800);
        // The new-post screen takes the same type, lat and lon extras as the media creation
        // screens.
        NewPostActivity screen = Robolectric.buildActivity(NewPostActivity.class, start).setup().get();
        ((EditText) screen.findViewById(R.id.new_post_text)).setText(text);

        screen.findViewById(R.id.new_post_add_gif).performClick();
        Intent gifPicker = shadowOf(screen).getNextStartedActivity();
        assertEquals(GifPickerActivity.class.getName(), gifPicker.getComponent().getClassName());
        // Returns what GifPickerActivity returns for the chosen GIF: code 102 with gifUrl and
        // gifRating, plus a still image URL.
        shadowOf(screen).receiveResult(gifPicker, 102, new Intent()
                .putExtra("gifUrl", "http://media.giphy.com/media/g_dance_party/giphy.gif")
                .putExtra("gifRating", "pg")
                .putExtra("gifStillUrl", "http://media.giphy.com/media/g_dance_party/giphy_s.gif"));

        screen.findViewById(R.id.new_post_add_place).performClick();
        Intent placePicker = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttachLocationActivity.class.getName(), placePicker.getComponent().getClassName());
        // The place picker must be opened around the post's own latitude, which is passed on from
        // the new-post screen's extras.
        assertEquals(38.0305, placePicker.getDoubleExtra("lat", 0), 1e-9);
        // Returns what AttachLocationActivity returns, code 100 with name, lat and lon. The values
        // differ slightly from the post's own point.
        shadowOf(screen).receiveResult(placePicker, 100, new Intent()
                .putExtra("name", "Downtown Mall, Charlottesville, VA, USA")
                .putExtra("lat", 38.0306).putExtra("lon", -78.4805));

        screen.findViewById(R.id.new_post_send).performClick();
        Screens.awaitFinished(screen);
        // Ordered newest first because hashtagPageAndTopPostsListTheirPosts posts twice as the
        // same user, and each call must return its own post.
        return ParseQuery.getQuery("geochats").whereEqualTo("userId", me).orderByDescending("createdAt").getFirst();
    }

    private MessageThreadActivity openThread(String messageId) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MessageThreadActivity.class)
                .putExtra("messageId", messageId);
        return Robolectric.buildActivity(MessageThreadActivity.class, start).setup().get();
    }

    private static void awaitRows(final GridView list, final int count) {
        Await.until(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is checked for null first, because it may not be set yet when the
                // poll starts.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void aPostWithAGifAndAPlaceShowsBothInItsThread() throws ParseException {
        ParseObject post = postFromScreen("Lunch on the mall #" + tag);
        assertEquals("Downtown Mall, Charlottesville, VA, USA", post.getString("attachedLocationName"));
        assertEquals("http://media.giphy.com/media/g_dance_party/giphy.gif", post.getString("attachedGifUrl"));
        // No range is set in postFromScreen, so the 5.0 must come from the new-post screen itself.
        assertEquals(5.0, post.getDouble("messageRange"), 0);

        MessageThreadActivity thread = openThread(post.getString("messageId"));
        GridView list = (GridView) thread.findViewById(R.id.list);
        awaitRows(list, 2);
        View card = Screens.rows(list).get(0);
        assertEquals("Lunch on the mall #" + tag, Screens.text(card, R.id.traffic_message));
        // The distance line ends with the place name cut to its first 20 characters and "...":
        // "Downtown Mall, Charl" then "...".
        assertTrue(Screens.text(card, R.id.message_dist).contains(" mi away at Downtown Mall, Charl..."));
        View gif = card.findViewById(R.id.msg_gif_holder);
        assertEquals(View.VISIBLE, gif.getVisibility());
        // Tapping the GIF must open the viewer with the full GIF URL, not the still image URL.
        gif.performClick();
        Intent viewer = shadowOf(thread).getNextStartedActivity();
        assertEquals(GifViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://media.giphy.com/media/g_dance_party/giphy.gif", viewer.getStringExtra("url"));
    }

    @Test
    public void threadTakesRepliesAndOneVoteAndReportsTheOfflinePost() throws ParseException {
        ParseObject post = postFromScreen("Who is up for trivia tonight? #" + tag);
        String messageId = post.getString("messageId");
        MessageThreadActivity thread = openThread(messageId);
        final GridView list = (GridView) thread.findViewById(R.id.list);
        awaitRows(list, 2);

        // a reply, from the reply box
        ((EditText) thread.findViewById(R.id.thread_rply_text)).setText("Count me in");
        thread.findViewById(R.id.thread_rply_btn).performClick();
        // The reply is added as the third row, index 2, after the post's two rows. The backend
        // must hold exactly one child with this parentId.
        awaitRows(list, 3);
        assertEquals("Count me in", Screens.text(Screens.rows(list).get(2), R.id.traffic_message));
        assertEquals(1, ParseQuery.getQuery("geochats").whereEqualTo("parentId", messageId).count());

        // one up-vote: the arrows are spent after it
        View card = Screens.rows(list).get(0);
        // Up, up, then down: only the first press may count. The wait below looks for voteCount to
        // read 1.
        card.findViewById(R.id.msg_upvote).performClick();
        card.findViewById(R.id.msg_upvote).performClick();
        card.findViewById(R.id.msg_downvote).performClick();
        final String id = messageId;
        Await.until("the vote", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ParseQuery.getQuery("geochats").whereEqualTo("messageId", id).getFirst().getInt("voteCount") == 1;
            }
        });

        // share
        thread.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(thread).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text is read from the intent wrapped inside the chooser's EXTRA_INTENT.
        assertEquals("@gopseudo #gopseudo", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // report: the post is hidden from this user from now on
        thread.onOptionsItemSelected(new RoboMenuItem(R.id.action_report));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.awaitFinished(thread);
        assertEquals("Reported!", ShadowToast.getTextOfLatestToast());
        assertTrue(Prefs.getStringSet("blockedPost", new HashSet<String>()).contains(messageId));
    }

    @Test
    public void aThreadThatIsNotThereStopsLoadingAndHasNothingToShareOrReport() {
        // A random id that no post can have.
        final MessageThreadActivity thread = openThread("gone-" + UUID.randomUUID());
        Await.until("the spinner to stop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return thread.findViewById(R.id.loading).getVisibility() == View.GONE;
            }
        });
        // The latest dialog is captured before the menu items are selected. If it is unchanged
        // afterwards, the report item opened no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        thread.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        thread.onOptionsItemSelected(new RoboMenuItem(R.id.action_report));
        // A null here means the share item started no activity.
        assertNull(shadowOf(thread).getNextStartedActivity());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void hashtagPageAndTopPostsListTheirPosts() throws ParseException {
        ParseObject first = postFromScreen("First #" + tag);
        postFromScreen("Second #" + tag);
        // the most voted post of all
        List<ParseObject> best = ParseQuery.getQuery("geochats").orderByDescending("voteCount").setLimit(1).find();
        // Raising the first post to one vote above the current top count puts it at the head of
        // the top-posts list.
        first.put("voteCount", best.get(0).getInt("voteCount") + 1);
        first.save();

        // a line said in a Space named for the tag, after both posts
        long now = System.currentTimeMillis();
        // A chat line in room "r" plus the tag, titled "#" plus the tag plus " lounge", is
        // expected to show on the hashtag page alongside the two posts.
        ChatRoomActivity.send(FirebaseDatabase.getInstance().getReference().child("rooms").child("r" + tag),
                new Chat(me, "AB", "#3366CC", "See you there", now, me + now, 38.03, -78.48, false),
                "r" + tag, "#" + tag + " lounge", "type_trend");
        Await.parseIdle();

        Intent start = new Intent(RuntimeEnvironment.getApplication(), HashTagDataActivity.class).putExtra("hashtag", tag);
        HashTagDataActivity page = Robolectric.buildActivity(HashTagDataActivity.class, start).setup().get();
        final GridView list = (GridView) page.findViewById(R.id.list);
        // the newest first, on screen
        Screens.awaitShown(list, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0 && Screens.texts(list.getChildAt(0)).contains("See you there");
            }
        });
        // Three rows: the chat line first, then the two posts. The posts are compared as a set
        // because their order is not asserted.
        awaitRows(list, 3);
        List<View> rows = Screens.rows(list);
        assertEquals("#" + tag, page.getSupportActionBar().getTitle().toString());
        assertEquals(new HashSet<>(java.util.Arrays.asList("First #" + tag, "Second #" + tag)),
                new HashSet<>(java.util.Arrays.asList(Screens.text(rows.get(1), R.id.traffic_message),
                        Screens.text(rows.get(2), R.id.traffic_message))));

        TopViewerActivity top = Robolectric.buildActivity(TopViewerActivity.class).setup().get();
        final GridView topList = (GridView) top.findViewById(R.id.list);
        Await.until("top posts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return topList.getAdapter() != null && topList.getAdapter().getCount() > 0;
            }
        });
        List<View> topRows = Screens.rows(topList);
        // The boosted post must head the list, and the loop then checks that vote counts never
        // rise from one row to the next.
        assertEquals("First #" + tag, Screens.text(topRows.get(0), R.id.traffic_message));
        for (int i = 1; i < topRows.size(); i++) {
            assertTrue(Integer.parseInt(Screens.text(topRows.get(i - 1), R.id.msg_vote_counts))
                    >= Integer.parseInt(Screens.text(topRows.get(i), R.id.msg_vote_counts)));
        }
    }
}
