/*
 * Checks the Realm-backed RoomsManager and ForumSubManager: the order in which rooms are added,
 * rebuilding the Spaces list, deleting custom Spaces from Settings, and storing a topic
 * subscription only once. SharedRealm.closeAll stands in for a relaunch before stored data is read
 * again. Writes land asynchronously, so the tests wait through Await.until or Await.parseIdle
 * before they assert.
 */
package com.melbedex.pseudo.model.chat;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.melbedex.pseudo.Await;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.app.SettingsActivity;
import com.melbedex.pseudo.model.forum.ForumSub;
import com.melbedex.pseudo.model.forum.ForumSubManager;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.realm.Realm;
import io.realm.internal.SharedRealm;

/** The user's own rooms and topic subscriptions, kept in Realm. */
@RunWith(RobolectricTestRunner.class)
public class RoomsAndSubsTest {

    /**
     * Builds a new RoomsManager on the default Realm instance each time it is called.
     */
    private static RoomsManager rooms() {
        return new RoomsManager(RuntimeEnvironment.getApplication(), Realm.getDefaultInstance());
    }

    /** The rooms list once a step has written it: count rooms, none of them a row read before the step. */
    private static List<ChatRoom> awaitRooms(final RoomsManager manager, final int count, final List<ChatRoom> before) {
        // Refilled on every poll and returned once the condition holds.
        final List<ChatRoom> rooms = new ArrayList<>();
        Await.until(count + " rooms", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                rooms.clear();
                rooms.addAll(manager.getChatRooms());
                // Collections.disjoint compares with equals, so the condition passes only once no
                // element equals a row read before the step. With count 0 the list just has to be
                // empty.
                return rooms.size() == count && Collections.disjoint(rooms, before);
            }
        });
        return rooms;
    }

    @Test
    public void addedRoomsKeepTheirOrderAndSurviveARelaunch() {
        RoomsManager manager = rooms();
        // as TvMazeCard and SpotifyArtistCard add them
        manager.addUserGeneratedRooms("Lost", "source_tvmaze", "tvmaze_123", null);
        manager.addUserGeneratedRooms("Daft Punk", "source_spotify", "spotify_4tZwfgrHOc3mvqYlEYSvVi", "http://img/1");
        List<ChatRoom> list = awaitRooms(manager, 2, Collections.<ChatRoom>emptyList());
        assertEquals("Lost", list.get(0).getRoomName());
        // Room counts follow the order of adding: 1 for the first room and 2 for the second.
        assertEquals(1, list.get(0).getRoomCount());
        assertEquals("tvmaze_123", list.get(0).getRoomId());
        assertEquals("Daft Punk", list.get(1).getRoomName());
        assertEquals(2, list.get(1).getRoomCount());

        // a new process reads the file again; the Spaces list is rebuilt from the user's rooms
        SharedRealm.closeAll();
        RoomsManager relaunched = rooms();
        List<ChatRoom> stored = relaunched.getChatRooms();
        // The rows read before removal are passed as before, so awaitRooms waits for new rows
        // rather than accepting the old ones.
        relaunched.removeRooms();
        relaunched.setUpUserGeneratedRooms();
        List<ChatRoom> rebuilt = awaitRooms(relaunched, 2, stored);
        assertEquals("Lost", rebuilt.get(0).getRoomName());
        assertEquals("Daft Punk", rebuilt.get(1).getRoomName());
    }

    @Test
    public void settingsDeletesTheCustomSpaces() {
        RoomsManager manager = rooms();
        manager.addUserGeneratedRooms("Lost", "source_tvmaze", "tvmaze_123", null);
        awaitRooms(manager, 1, Collections.<ChatRoom>emptyList());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.set_reset_rooms).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button yes = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button must be labelled Yes before it is clicked.
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        Await.until("the toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Deleted your custom Spaces!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The reset must delete every ChatRoomUserGenerated row from Realm, not just hide the
        // rooms.
        assertEquals(0, Realm.getDefaultInstance().where(ChatRoomUserGenerated.class).findAll().size());

        // the list is rebuilt without them
        List<ChatRoom> shown = manager.getChatRooms();
        manager.removeRooms();
        manager.setUpUserGeneratedRooms();
        awaitRooms(manager, 0, shown);
    }

    @Test
    public void subscribingStoresTheTopicOnce() throws Exception {
        final ParseObject topic = ParseQuery.getQuery("topics").whereEqualTo("topicId", "music").getFirst();
        // Subscribes twice to the same topic. Only one ForumSub may result.
        ForumSubManager.addForumSub(topic.getObjectId());
        ForumSubManager.addForumSub(topic.getObjectId());
        Await.until("the subscription", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ForumSubManager.getForumSubs().size() == 1;
            }
        });
        // the second subscription's fetch and transaction run too
        Await.parseIdle();
        List<ForumSub> subs = ForumSubManager.getForumSubs();
        assertEquals(1, subs.size());
        assertEquals("Music", subs.get(0).getTopicName());
        assertEquals("music", subs.get(0).getTopicId());
        assertEquals(topic.getObjectId(), subs.get(0).getParseId());

        // After closing every instance, the subscription must still be read from storage with its
        // name.
        SharedRealm.closeAll();
        assertEquals("Music", ForumSubManager.getForumSubs().get(0).getTopicName());
    }
}
