package com.melbedex.pseudo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melbedex.pseudo.Await;
import com.melbedex.pseudo.model.Vote;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The rules the feeds and threads rest on, against the running backend (server/ctl start). */
@RunWith(RobolectricTestRunner.class)
public class UtilsBackendTest {

    private static final ParseGeoPoint HERE = new ParseGeoPoint(38.0297, -78.4774);
    private String me;

    @Before
    public void setUp() {
        me = "user-" + UUID.randomUUID();
        Prefs.putString("id", me);
    }

    private ParseObject post(String userId, boolean isReply, String parentId, ParseObject parent, double range) {
        final String messageId = userId + System.nanoTime();
        final boolean[] saved = {false};
        Utils.postMessage("hello #gopseudo", messageId, userId, System.currentTimeMillis(), HERE, true, 0L,
                null, null, isReply, parentId, parent, range, new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        saved[0] = e == null;
                    }
                }, null, null, null, null, isReply ? "thread_reply" : "local");
        Await.until("post saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved[0];
            }
        });
        return byMessageId(messageId);
    }

    private static ParseObject byMessageId(String messageId) {
        try {
            return ParseQuery.getQuery("geochats").whereEqualTo("messageId", messageId).getFirst();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void postIsFoundWithinItsRangeOnly() throws ParseException {
        ParseObject post = post(me, false, "-", null, 15);
        assertEquals("local", post.getString("type"));

        ParseGeoPoint near = new ParseGeoPoint(38.10, -78.50);
        List<ParseObject> found = ParseQuery.getQuery("geochats").whereWithinMiles("location", near, 20)
                .whereEqualTo("visible", true).whereEqualTo("parentId", "-")
                .whereEqualTo("userId", me).find();
        assertEquals(1, found.size());
        assertTrue(found.get(0).getParseGeoPoint("location").distanceInMilesTo(near) <= found.get(0).getDouble("messageRange"));

        ParseGeoPoint far = new ParseGeoPoint(38.90, -77.03);
        assertTrue(post.getParseGeoPoint("location").distanceInMilesTo(far) > post.getDouble("messageRange"));
        assertEquals(0, ParseQuery.getQuery("geochats").whereWithinMiles("location", far, 20)
                .whereEqualTo("userId", me).find().size());
    }

    @Test
    public void replyIsFoundByTheThreadAndCountedOnItsParent() throws ParseException {
        final ParseObject parent = post("op-" + me, false, "-", null, 15);
        String messageId = parent.getString("messageId");
        post(me, true, messageId, parent, 15);
        post(me, true, messageId, parent, 15);

        List<ParseObject> replies = ParseQuery.getQuery("geochats").whereEqualTo("parentId", messageId)
                .whereEqualTo("isReply", true).whereEqualTo("visible", true).find();
        assertEquals(2, replies.size());
        // the same replier keeps one pseudonym in the thread
        assertNotNull(replies.get(0).getString("replierId"));
        assertEquals(replies.get(0).getString("replierId"), replies.get(1).getString("replierId"));

        Await.until("reply count", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return byMessageId(parent.getString("messageId")).getInt("replyCount") == 2;
            }
        });
    }

    @Test
    public void voteCountsOncePerUser() {
        final ParseObject post = post("author-" + me, false, "-", null, 15);
        for (int i = 0; i < 2; i++) {
            Vote vote = new Vote();
            vote.userId = me;
            vote.didUpVote = true;
            final boolean[] done = {false};
            Utils.voteMessage(post, vote, new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    done[0] = true;
                }
            });
            Await.until("vote", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done[0];
                }
            });
        }
        ParseObject fresh = byMessageId(post.getString("messageId"));
        assertEquals(1, fresh.getInt("voteCount"));
        assertTrue(fresh.getString("voters").contains(me));
    }

    @Test
    public void reportsBlockThePostAndItsAuthor() throws ParseException {
        final String author = "author-" + me;
        ParseObject first = post(author, false, "-", null, 15);
        ParseObject second = post(author, false, "-", null, 15);
        final boolean[] done = {false, false};
        Utils.reportMessage(first, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                done[0] = true;
            }
        });
        Await.until("report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        assertTrue(Prefs.getStringSet("blockedPost", new HashSet<String>()).contains(first.getString("messageId")));
        assertFalse(Prefs.getStringSet("blockedUsers", new HashSet<String>()).contains(author));

        Utils.reportMessageUser(second, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                done[1] = true;
            }
        });
        Await.until("report user", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[1];
            }
        });
        assertTrue(Prefs.getStringSet("blockedUsers", new HashSet<String>()).contains(author));
        assertEquals(1, byMessageId(second.getString("messageId")).getInt("reportCount"));
        // the feeds drop blocked authors: nothing of theirs is left once they are excluded
        assertEquals(0, ParseQuery.getQuery("geochats")
                .whereContainedIn("messageId", Arrays.asList(first.getString("messageId"), second.getString("messageId")))
                .whereNotContainedIn("userId", Prefs.getStringSet("blockedUsers", new HashSet<String>())).find().size());
    }

    @Test
    public void pointsAddUpToTheLevels() {
        Utils.incrementUserPoints(4999);
        Utils.incrementUserPoints(1);
        Utils.incrementUserPoints(10000);
        Await.until("15000 points", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<ParseObject> rows = ParseQuery.getQuery("userPoints").whereEqualTo("userId", me).find();
                return rows.size() == 1 && rows.get(0).getNumber("points").longValue() == 15000;
            }
        });
    }
}
