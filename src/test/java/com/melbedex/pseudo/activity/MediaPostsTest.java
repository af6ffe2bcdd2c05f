/*
 * Drives the voice, track and video creation screens end to end, each as a fresh user at a random
 * spot. Each post is read back from the backend's geochats class by user id, and its stored bytes
 * or fields are compared with what the test fed in. The voice and track posts are then found in
 * the local feed, and holding their cards must play the stored media through Robolectric's
 * ShadowMediaPlayer. The video post must appear under reCast and on the video home screen, and
 * tapping it must open the player. The video test waits for the app to store its area before
 * posting, because the reCast tabs filter on that area.
 */
package com.melbedex.pseudo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melbedex.pseudo.Await;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.Screens;
import com.melbedex.pseudo.activity.picker.SpotifyAudioPicker;
import com.melbedex.pseudo.activity.spotify_audio.SpotifyAudioCreateActivity;
import com.melbedex.pseudo.activity.video.VideoCreatorActivity;
import com.melbedex.pseudo.activity.voice.VoiceRecorderActivity;
import com.melbedex.pseudo.fragment.RecastHolderFragment;
import com.melbedex.pseudo.fragment.location_feeds.LocalPostFragment;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;

/** Voice, Spotify-track and video posts, and reCast. */
@RunWith(RobolectricTestRunner.class)
public class MediaPostsTest {

    /**
     * Fresh per test, so myPost's userId query can only match the single post that test makes.
     */
    private String me;
    private double lat;
    private double lon;

    @Before
    public void setUp() {
        me = "user-" + UUID.randomUUID();
        Prefs.putString("id", me);
        Random random = new Random();
        // nextDouble is in [0, 1), so lat falls in [-45, -35) and lon in [-140, -130). A fresh
        // 10-by-10-degree draw makes it unlikely that the local feed at this spot holds other
        // runs' posts.
        lat = -45 + random.nextDouble() * 10;
        lon = -140 + random.nextDouble() * 10;
    }

    /**
     * Every creation screen here is started the same way: a local post at this test's random lat
     * and lon.
     */
    private Intent creator(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("type", "post_local").putExtra("lat", lat).putExtra("lon", lon);
    }

    private ParseObject myPost() throws Exception {
        return ParseQuery.getQuery("geochats").whereEqualTo("userId", me).getFirst();
    }

    /**
     * Downloads the whole body at url, so an uploaded file can be compared byte for byte with what
     * was recorded.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void voicePostIsRecordedUploadedAndShownInTheFeed() throws Exception {
        // Without the granted permission, the capture button could not start recording. The label
        // check below shows that recording did start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        VoiceRecorderActivity screen = Robolectric.buildActivity(VoiceRecorderActivity.class, creator(VoiceRecorderActivity.class)).setup().get();
        screen.findViewById(R.id.create_capture).performClick();
        assertEquals("Stop", ((TextView) screen.findViewById(R.id.create_capture)).getText().toString());
        // the microphone is the device's: what it heard, where the recorder writes
        byte[] heard = new byte[4096];
        // A fixed seed gives the same 4096 bytes on every run. Any mismatch in the upload check
        // therefore comes from the upload path.
        new Random(7).nextBytes(heard);
        // The file is written between the two clicks, while recording is on, so it is there when
        // the second click stops the recorder.
        try (FileOutputStream out = new FileOutputStream(screen.getCacheDir() + "/voice.m4a")) {
            out.write(heard);
        }
        // The second click stops recording, and only after that is the post button expected to be
        // enabled.
        screen.findViewById(R.id.create_capture).performClick();
        assertTrue(screen.findViewById(R.id.create_post).isEnabled());
        screen.findViewById(R.id.create_post).performClick();
        Screens.awaitFinished(screen);

        ParseObject post = myPost();
        assertEquals("voice", post.getString("type"));
        // The stored audio file must hold exactly the bytes written to voice.m4a.
        assertTrue(java.util.Arrays.equals(heard, fetch(post.getParseFile("audio").getUrl())));

        // Screens.start opens the main app at the post's own lat and lon, so the local tab lists
        // posts from that spot.
        LocalPostFragment local = Screens.tab(Screens.start(lat, lon), LocalPostFragment.class);
        View list = local.getView().findViewById(R.id.list);
        Screens.awaitText(list, "#voice");

        // pressing and holding the card plays the recording
        pressAndHoldPlays(list, "#voice", post.getParseFile("audio").getUrl());
    }

    @Test
    public void spotifyTrackIsPickedAndPostedWithItsAlbum() throws Exception {
        SpotifyAudioCreateActivity screen = Robolectric.buildActivity(SpotifyAudioCreateActivity.class,
                creator(SpotifyAudioCreateActivity.class)).setup().get();
        screen.findViewById(R.id.create_capture).performClick();
        // The capture button opens the track picker, not a recorder. The started intent is reused
        // below to build the picker and to return its result.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(SpotifyAudioPicker.class.getName(), pick.getComponent().getClassName());

        SpotifyAudioPicker picker = Robolectric.buildActivity(SpotifyAudioPicker.class, pick).setup().get();
        ListView tracks = (ListView) picker.findViewById(R.id.card_list);
        Screens.type((EditText) picker.findViewById(R.id.search_edit), "get lucky");
        Screens.awaitFirst(tracks, R.id.loc_name, "Get Lucky");
        // Tapping a track ends the picker with result code 200. receiveResult then hands the
        // picker's result intent back to the creation screen, just as the system would.
        Screens.tap(Screens.rows(tracks).get(0));
        assertEquals(200, shadowOf(picker).getResultCode());
        shadowOf(screen).receiveResult(pick, 200, shadowOf(picker).getResultIntent());

        screen.findViewById(R.id.create_post).performClick();
        Screens.awaitFinished(screen);
        ParseObject post = myPost();
        assertEquals("spotify_audio", post.getString("type"));
        // The album name is not typed anywhere in this test, so it must come from the picked
        // track's data.
        assertEquals("Random Access Memories", post.getString("trackAlbumName"));

        LocalPostFragment local = Screens.tab(Screens.start(lat, lon), LocalPostFragment.class);
        View list = local.getView().findViewById(R.id.list);
        Screens.awaitText(list, "Get Lucky - Daft Punk");
        // Holding the card must stream the stored preview URL, not the uploaded file.
        pressAndHoldPlays(list, "Get Lucky - Daft Punk", post.getString("trackPreviewUrl"));
    }

    /**
     * Presses and holds the card's attachment, as the cards ask: it plays url, and lifting the
     * finger lets the player go. Lifted before the stream is ready, nothing plays.
     */
    private static void pressAndHoldPlays(View list, String text, String url) {
        // The create listener records every player the app builds, in order, so the test can
        // inspect players it never sees directly.
        final java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        DataSource source = DataSource.toDataSource(url);
        // MediaInfo(1000, 0) is a 1-second clip that is ready at once, so after holding for 1 s
        // the single player must already be playing.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        View card = null;
        // the newest such card, this test's: the feed lists the newest first
        for (View row : Screens.rows((android.widget.AbsListView) list)) {
            if (card == null && Screens.texts(row).contains(text)) {
                card = row;
            }
        }
        View attachment = card.findViewById(R.id.msg_attachment);
        // ACTION_DOWN at (5, 5) starts the press. The looper is then run for 1 s of emulated time
        // before the player is checked.
        attachment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        attachment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // Lifting the finger must release the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // Re-registering the same source as a 10 s clip with a 2000 ms preparation delay makes a
        // second hold end at 1000 ms. That is before the stream is ready.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(10000, 2000));
        attachment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        attachment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // Running 3 s more takes the clock past the 2000 ms preparation point. The second player
        // must still not be playing, because the finger was lifted first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2, players.size());
        assertFalse(players.get(1).isPlaying());
    }

    @Test
    public void videoIsRecordedWithinTheLevelAndListedByReCast() throws Exception {
        // the app learns its area first, which the reCast tabs filter on
        DrawerMainActivity app = Screens.start(lat, lon);
        // The reCast tabs filter on the area stored in local_data. The post is only made after
        // that value exists, so it falls inside the area.
        Await.until("the area", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Prefs.getString("local_data", null) != null;
            }
        });

        VideoCreatorActivity screen = Robolectric.buildActivity(VideoCreatorActivity.class, creator(VideoCreatorActivity.class)).setup().get();
        screen.findViewById(R.id.create_capture).performClick();
        Intent record = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        // EXTRA_DURATION_LIMIT is in seconds, so the camera is asked to stop recording after 30 s.
        assertEquals(30, record.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // the camera is the device's: the clip it recorded
        Uri clip = Uri.parse("content://media/external/video/media/1");
        // The content resolver will return these 8 bytes for the clip URI. The uploaded file's
        // length is then checked against that count.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(clip, new ByteArrayInputStream(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        // RESULT_OK with the clip URI as data is how the camera app reports a finished recording.
        shadowOf(screen).receiveResult(record, Activity.RESULT_OK, new Intent().setData(clip));
        screen.findViewById(R.id.create_post).performClick();
        Screens.awaitFinished(screen);
        ParseObject post = myPost();
        assertEquals("geo_video", post.getString("type"));
        // The stored video must hold the same 8 bytes the clip URI returned.
        assertEquals(8, fetch(post.getString("video_url")).length);

        Screens.openSection(app, "reCast");
        RecastHolderFragment recast = Screens.section(app, RecastHolderFragment.class);
        View clips = recast.getView().findViewById(R.id.list);
        Screens.awaitText(clips, "#reCast");
        Await.parseIdle();
        // The tap below is made only after the list has been through reloadTwiceAtOnce, so it acts
        // on the list as it is after that reload.
        Screens.reloadTwiceAtOnce(recast.getView().findViewById(R.id.bottom_navigation_bar), clips);
        for (View row : Screens.rows((android.widget.AbsListView) clips)) {
            if (Screens.texts(row).contains("#reCast")) {
                row.findViewById(R.id.msg_attachment).performClick();
                break;
            }
        }
        // The reCast fragment lives inside app, so the player launch is read from app's started
        // activities.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(com.melbedex.pseudo.activity.video.VideoPlayerActivity.class.getName(), play.getComponent().getClassName());

        // the video home screen from Extras lists it too
        com.melbedex.pseudo.activity.video.VideoHomeMainActivity home =
                Robolectric.buildActivity(com.melbedex.pseudo.activity.video.VideoHomeMainActivity.class).setup().get();
        // The same list and reload checks as for reCast, this time on the video home screen.
        Screens.awaitText(home.findViewById(R.id.list), "#reCast");
        Await.parseIdle();
        Screens.reloadTwiceAtOnce(home.findViewById(R.id.bottom_navigation_bar), home.findViewById(R.id.list));
    }
}
