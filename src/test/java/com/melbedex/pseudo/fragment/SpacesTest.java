/*
 * Exercises the Spaces section and its room activities under Robolectric. It covers the room list
 * and its filter, and a room's chat with text, GIF and photo lines, whose text then shows in
 * World's Chats tab. It also covers finding a room added through ParseManager, and adding an
 * artist room from its picker. Each test sets a fresh user id, starts activities from the intents
 * earlier screens launched, and polls lists until rows appear. User-added rooms are read straight
 * from the talk_userRooms class to check how their points grow.
 */
package com.melbedex.pseudo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melbedex.pseudo.Await;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.Screens;
import com.melbedex.pseudo.activity.ChatRoomActivity;
import com.melbedex.pseudo.activity.DrawerMainActivity;
import com.melbedex.pseudo.activity.app.GifPickerActivity;
import com.melbedex.pseudo.activity.picker.RoomSearchActivity;
import com.melbedex.pseudo.activity.picker.SpotifyPickerActivity;
import com.melbedex.pseudo.fragment.location_feeds.WorldFeedFragment;
import com.melbedex.pseudo.model.chat.ParseManager;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pixplicity.easyprefs.library.Prefs;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/** Spaces: the room list, a room's chat, finding and adding rooms. */
@RunWith(RobolectricTestRunner.class)
public class SpacesTest {

    @Before
    public void setUp() {
        Prefs.putString("id", "user-" + UUID.randomUUID());
        // the user shows images on any network, not only Wi-Fi
        Prefs.putBoolean("set_img_only_wifi", false);
    }

    private static ListView rooms(SpacesFragment spaces) {
        return (ListView) spaces.getView().findViewById(R.id.card_list);
    }

    @Test
    public void spacesListTheRoomsAroundAndFilterThem() {
        // One fixed point is used throughout, so the rooms expected nearby are the same on each
        // run.
        DrawerMainActivity app = Screens.start(38.0305, -78.4800);
        Screens.openSection(app, "Spaces");
        SpacesFragment spaces = Screens.section(app, SpacesFragment.class);
        Screens.awaitText(rooms(spaces), "Local");
        Screens.awaitText(rooms(spaces), "Loopback Broadband");
        Screens.awaitText(rooms(spaces), "Charlottesville");
        Screens.awaitText(rooms(spaces), "Citizen Burger Bar");
        Screens.awaitText(rooms(spaces), "#gopseudo");

        ((EditText) spaces.getView().findViewById(R.id.search_edit)).setText("loop");
        assertEquals(1, rooms(spaces).getAdapter().getCount());
        assertTrue(Screens.texts(Screens.rows(rooms(spaces)).get(0)).contains("Loopback Broadband"));
    }

    @Test
    public void aRoomTakesTextAndGifLinesWhichWorldsChatsShow() {
        DrawerMainActivity app = Screens.start(38.0305, -78.4800);
        Screens.openSection(app, "Spaces");
        SpacesFragment spaces = Screens.section(app, SpacesFragment.class);
        Screens.awaitText(rooms(spaces), "Local");
        // Clicking the first row must start the chat room activity; its intent is then used to
        // build the room.
        Screens.rows(rooms(spaces)).get(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), open.getComponent().getClassName());

        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, open).setup().get();
        final ListView lines = (ListView) room.findViewById(R.id.chat_list);
        // A random token makes the sent line unique to this run, both here and later in World's
        // Chats.
        String word = "hi" + UUID.randomUUID().toString().substring(0, 6);
        ((EditText) room.findViewById(R.id.chat_text)).setText("Anyone around? " + word);
        room.findViewById(R.id.chat_send).performClick();
        Screens.awaitText(lines, "Anyone around? " + word);

        room.findViewById(R.id.chat_gif).performClick();
        Intent gif = shadowOf(room).getNextStartedActivity();
        assertEquals(GifPickerActivity.class.getName(), gif.getComponent().getClassName());
        // The GIF pick comes back with result code 102, carrying an animated URL and a still URL
        // as extras.
        shadowOf(room).receiveResult(gif, 102, new Intent()
                .putExtra("gifUrl", "http://media.giphy.com/media/g_thumbs_up/giphy.gif")
                .putExtra("gifStillUrl", "http://media.giphy.com/media/g_thumbs_up/giphy_s.gif"));
        // The count is taken after the text line, so the GIF must add exactly one line, at index
        // before, with its image view visible.
        final int before = lines.getAdapter().getCount();
        Await.until("the GIF line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lines.getAdapter().getCount() == before + 1
                        && Screens.rows(lines).get(before).findViewById(R.id.msg_img).getVisibility() == View.VISIBLE;
            }
        });

        // a photo line, which opens in the image viewer
        room.findViewById(R.id.chat_photo).performClick();
        Intent photo = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, photo.getAction());
        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/9");
        // Registers three bytes as the content of the picked uri, so the room has something to
        // read when sending the photo.
        shadowOf(room.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(room).receiveResult(photo, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        Await.until("the photo line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The photo is the second line after the count taken above.
                return lines.getAdapter().getCount() == before + 2;
            }
        });
        Screens.rows(lines).get(before + 1).findViewById(R.id.msg_img).performClick();
        Intent viewer = shadowOf(room).getNextStartedActivity();
        assertEquals(com.melbedex.pseudo.activity.app.ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives a Parse files URL, so the line points at the uploaded file rather
        // than the local content uri.
        assertTrue(viewer.getStringExtra("url").startsWith("http://127.0.0.1:28337/parse/files/"));

        DrawerMainActivity again = Screens.start(38.0305, -78.4800);
        WorldFeedFragment world = Screens.tab(again, WorldFeedFragment.class);
        ((BottomNavigationBar) world.getView().findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        Screens.awaitText(world.getView().findViewById(R.id.list), "Anyone around? " + word);
    }

    @Test
    public void aRoomAnotherDeviceAddedIsFoundAndJoined() {
        String name = "Knitting Club " + UUID.randomUUID().toString().substring(0, 6);
        final String roomId = "custom_" + UUID.randomUUID();
        // Adds the room directly through ParseManager with a unique name and id, so the search
        // below can only find it by that name.
        ParseManager.addUserGeneratedRoom(name, "source_custom", roomId, null);

        RoomSearchActivity search = Robolectric.buildActivity(RoomSearchActivity.class).setup().get();
        final ListView list = (ListView) search.findViewById(R.id.card_list);
        // Waiting for a known room first means the list has loaded before the search text is
        // typed.
        Screens.awaitText(list, "Game Day");
        Screens.type((EditText) search.findViewById(R.id.search_edit), name);
        Screens.awaitText(list, name);
        View row = Screens.rows(list).get(0);
        Screens.tap(row);
        Intent join = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), join.getComponent().getClassName());
        // Joining must pass the added room's own id in the roomId extra.
        assertEquals(roomId, join.getStringExtra("roomId"));
    }

    /** The list's row that shows text, once there is one. */
    private static View row(ListView list, String text) {
        // awaitText already fails if the text never shows; the AssertionError covers a row that
        // stops matching between the wait and the scan.
        Screens.awaitText(list, text);
        for (View row : Screens.rows(list)) {
            if (Screens.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError(text);
    }

    /** The points of the rooms of that name that users added (talk_userRooms, which Find Spaces lists), by id. */
    private static Map<String, Long> roomPoints(String name) throws ParseException {
        Map<String, Long> points = new HashMap<>();
        for (ParseObject row : ParseQuery.getQuery("talk_userRooms").whereEqualTo("roomName", name).find()) {
            // Each row's roomId maps to its points, so when two rows share an id, the later one
            // wins.
            points.put(row.getString("roomId"), row.getNumber("points").longValue());
        }
        return points;
    }

    @Test
    public void anArtistAddedFromItsPickerIsOneChatInSpacesAndInFindSpaces() throws ParseException {
        // Points are read before adding, so a count left by earlier runs cannot satisfy the wait;
        // a room absent before counts from 0.
        final Map<String, Long> before = roomPoints("Daft Punk");
        Screens.start(38.0305, -78.4800);
        SpotifyPickerActivity spotify = Robolectric.buildActivity(SpotifyPickerActivity.class).setup().get();
        ListView artists = (ListView) spotify.findViewById(R.id.card_list);
        Screens.type((EditText) spotify.findViewById(R.id.search_edit), "daft punk");
        Screens.tap(row(artists, "Daft Punk"));
        Intent relaunch = shadowOf(spotify).getNextStartedActivity();
        assertEquals(DrawerMainActivity.class.getName(), relaunch.getComponent().getClassName());

        DrawerMainActivity relaunched = Robolectric.buildActivity(DrawerMainActivity.class, relaunch).setup().get();
        Screens.openSection(relaunched, "Spaces");
        SpacesFragment spaces = Screens.section(relaunched, SpacesFragment.class);
        row(rooms(spaces), "Daft Punk").performClick();
        // The id the Spaces row opens is the one checked against both the points and Find Spaces,
        // so all three must agree.
        final String roomId = shadowOf(relaunched).getNextStartedActivity().getStringExtra("roomId");

        // the add was counted under the same id, and Find Spaces lists the room under it and opens that chat
        Await.until("the room counted", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Long now = roomPoints("Daft Punk").get(roomId);
                // Strictly greater: for example, 3 points before and 3 now keeps waiting, while 4
                // passes.
                return now != null && now > (before.containsKey(roomId) ? before.get(roomId) : 0);
            }
        });
        RoomSearchActivity search = Robolectric.buildActivity(RoomSearchActivity.class).setup().get();
        ListView found = (ListView) search.findViewById(R.id.card_list);
        Screens.type((EditText) search.findViewById(R.id.search_edit), "Daft Punk");
        // The Find Spaces row is found by the room id among its texts, and tapping it must open
        // that same room.
        Screens.tap(row(found, roomId));
        assertEquals(roomId, shadowOf(search).getNextStartedActivity().getStringExtra("roomId"));
    }
}
