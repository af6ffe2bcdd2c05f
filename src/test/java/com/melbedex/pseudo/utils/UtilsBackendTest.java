/*
 * Posts a top-level message and then two replies by one user through Utils.postMessage to the
 * running Parse backend. It reads the geochats class back to check three rules of a thread:
 * replies are found by their parent's messageId, one replier keeps one replierId, and the parent's
 * replyCount reaches 2. The post helper waits on Await.until for its SaveCallback to report
 * success, then re-reads the saved row by messageId. setUp stores a new random user id in Prefs
 * before each test.
 */
package com.melbedex.pseudo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melbedex.pseudo.Await;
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
        // Prefs must already be built here; the Prefs stub throws IllegalStateException when it is
        // not.
        Prefs.putString("id", me);
    }

    private ParseObject post(String userId, boolean isReply, String parentId, ParseObject parent, double range) {
        // The user id followed by System.nanoTime, so byMessageId can find this post again after
        // the save.
        final String messageId = userId + System.nanoTime();
        // A one-element array lets the anonymous callback set the flag; a failed save leaves it
        // false, so the wait below is never met.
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
    public void replyIsFoundByTheThreadAndCountedOnItsParent() throws ParseException {
        // The parent is posted by a different user, with parentId "-" and no parent object.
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

        // The parent's replyCount is polled rather than asserted once, and the row is re-read on
        // each try, because the parent object held here is not refreshed.
        Await.until("reply count", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return byMessageId(parent.getString("messageId")).getInt("replyCount") == 2;
            }
        });
    }
}
