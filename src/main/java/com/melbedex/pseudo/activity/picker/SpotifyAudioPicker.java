package com.melbedex.pseudo.activity.picker;

import android.net.Uri;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.melbedex.pseudo.utils.SearchWatcher;
import com.melbedex.pseudo.activity.CardListActivity;
import com.melbedex.pseudo.cards.pickers.SpotifyAudioCard;
import com.melbedex.pseudo.model.spotify.audio.Item;

import java.util.List;

/**
 * Finds Spotify tracks by name; tapping one (SpotifyAudioCard) returns it as result 200.
 */
public class SpotifyAudioPicker extends CardListActivity {

    /** Spotify's track search answer. */
    static class TrackResponse {
        Page tracks;

        static class Page {
            List<Item> items;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList("Spotify Tracks", "Search for a song...", 3, new SearchWatcher.Search() {
            @Override
            public void search(String text) {
                SpotifyAudioPicker.this.search(text);
            }
        });
    }

    private void search(String text) {
        cards.clear();
        adapter.notifyDataSetChanged();
        Ion.with(this).load("https://api.spotify.com/v1/search?type=track&q=" + Uri.encode(text))
                .as(new TypeToken<TrackResponse>() {
                }).setCallback(new FutureCallback<TrackResponse>() {
                    @Override
                    public void onCompleted(Exception e, TrackResponse result) {
                        if (e == null && result != null && result.tracks != null) {
                            for (Item item : result.tracks.items) {
                                cards.add(new SpotifyAudioCard(SpotifyAudioPicker.this, item, SpotifyAudioPicker.this));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

}
