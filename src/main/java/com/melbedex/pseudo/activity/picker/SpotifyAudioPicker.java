package com.melbedex.pseudo.activity.picker;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.utils.SearchWatcher;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.cards.pickers.SpotifyAudioCard;
import com.melbedex.pseudo.model.spotify.audio.Item;

import java.util.ArrayList;
import java.util.List;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

/**
 * Finds Spotify tracks by name; tapping one (SpotifyAudioCard) returns it as result 200.
 */
public class SpotifyAudioPicker extends BaseActivity {

    private final List<Card> cards = new ArrayList<>();
    private CardArrayAdapter adapter;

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
        setContentView(R.layout.activity_pic_loc);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Spotify Tracks");
        adapter = new CardArrayAdapter(this, cards);
        ((ListView) findViewById(R.id.card_list)).setAdapter(adapter);
        EditText editText = (EditText) findViewById(R.id.search_edit);
        editText.setHint("Search for a song...");
        editText.addTextChangedListener(new SearchWatcher(3, new SearchWatcher.Search() {
            @Override
            public void search(String text) {
                SpotifyAudioPicker.this.search(text);
            }
        }));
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
