/*
 * Lets the user pick a track and post it. onCapture opens SpotifyAudioPicker, and onActivityResult
 * parses its JSON "model" extra into an Item with Utils.gson, shows the title and first artist,
 * and enables posting. onPost builds the extras from that stored track and hands them to the
 * inherited publish, so it needs a track to have been picked first.
 */
package com.melbedex.pseudo.activity.spotify_audio;

import android.content.Intent;
import android.os.Bundle;

import com.melbedex.pseudo.activity.MediaPostActivity;
import com.melbedex.pseudo.activity.picker.SpotifyAudioPicker;
import com.melbedex.pseudo.model.spotify.audio.Item;
import com.melbedex.pseudo.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares a Spotify track: the user picks it (SpotifyAudioPicker) and posts it as a
 * "spotify_audio" post, whose preview the cards play while it is pressed.
 */
public class SpotifyAudioCreateActivity extends MediaPostActivity {

    private static final int PICKED = 200;
    private Item track;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Share a Song");
        capture.setText("Pick a song");
    }

    @Override
    protected void onCapture() {
        startActivityForResult(new Intent(this, SpotifyAudioPicker.class), PICKED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result code, not the request code, is compared with PICKED, and a reply
        // without an intent is ignored.
        if (resultCode == PICKED && data != null) {
            track = Utils.gson.fromJson(data.getStringExtra("model"), Item.class);
            // The label reads "name - first artist", so the album's artists list needs at least
            // one entry.
            status.setText(track.name + " - " + track.album.artists.get(0).name);
            post.setEnabled(true);
        }
    }

    @Override
    protected void onPost() {
        Map<String, Object> extras = new HashMap<>();
        extras.put("trackAlbumName", track.album.name);
        // The preview URL and cover image are added only when present, and the cover is the first
        // image listed.
        if (track.previewUrl != null) {
            extras.put("trackPreviewUrl", track.previewUrl);
        }
        if (track.album.images != null && !track.album.images.isEmpty()) {
            extras.put("trackAlbumImage", track.album.images.get(0).url);
        }
        publish(track.name + " - " + track.album.artists.get(0).name, "spotify_audio", extras);
    }
}
