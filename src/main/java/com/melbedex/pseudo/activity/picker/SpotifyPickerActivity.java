/*
 * Searches for artists as the user types. Each edit restarts a one-second timer. When the timer
 * fires and the field has more than two characters, the encoded term is sent as an artist search
 * to the Spotify web API through Ion. The reply is parsed into a SpotifyResponse, and each artist
 * becomes a card in cardArrayList, which the CardArrayAdapter on the ListView shows. The list is
 * emptied and refilled in place, and the requests counter lets only the newest search fill it. Any
 * queued search is cancelled when the activity pauses.
 */
package com.melbedex.pseudo.activity.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.cards.pickers.SpotifyArtistCard;
import com.melbedex.pseudo.model.spotify.SpotifyResponse;
import com.melbedex.pseudo.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SpotifyPickerActivity extends BaseActivity {
    @Bind(R.id.card_list)
    ListView cardList;
    @Bind(R.id.search_edit)
    EditText editText;
    /**
     * The adapter shows this same list, so every change to it must be followed by
     * notifyDataSetChanged before the ListView redraws.
     */
    private List<Card> cardArrayList = new ArrayList<>();
    private Context mContext;
    private ActionBar actionBar;
    private CardArrayAdapter cardArrayAdapter;
    private ColorDrawable colorDrawable;
    /**
     * Created in onCreate, so it posts the delayed search to the main thread, and getSearchItems
     * runs there.
     */
    private Handler handler;
    /**
     * Holds the search queued by the latest edit. It is replaced on every edit so that only one
     * search is pending at a time.
     */
    private Runnable enableButton;
    /** Counts the requests made, so that only the latest one's reply is shown. */
    private int requests = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_loc);
        // Must come after setContentView so that cardList and editText can be found, and before
        // setAdapter uses cardList.
        ButterKnife.bind(this);
        mContext = this;

        actionBar = getSupportActionBar();

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Spotify Rooms Picker");

        // Transparent background that replaces the card background on devices below Lollipop.
        colorDrawable = new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent));

        // The adapter is built on cardArrayList itself, not a copy, so clearing or adding to that
        // list changes what is shown.
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);


        cardList.setAdapter(cardArrayAdapter);

        handler = new Handler();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(final Editable s) {
                // Drops the search queued by the previous edit. Typing "a", "ab", "abc" in quick
                // succession queues three runnables, but only the one for "abc" runs, one second
                // after the last key.
                if (enableButton != null) {
                    handler.removeCallbacks(enableButton);
                }
                enableButton = new Runnable() {
                    @Override
                    public void run() {
                        // Terms of one or two characters start no search, and the cards from the
                        // previous search stay on screen.
                        if (s.length() > 2) {
                            // The term is URL-encoded, so "daft punk" becomes "daft%20punk" and
                            // "&" or "#" stay part of it.
                            getSearchItems(Uri.encode(s.toString()));
                        } else if (s.length() == 0) {

                        }
                    }
                };
                handler.postDelayed(enableButton, 1000);
            }
        });

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard to open for the search field as soon as the screen is built.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A queued search is removed so it cannot start while the activity is paused. A request
        // that has already been sent is not affected.
        handler.removeCallbacks(enableButton);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar's up arrow behaves like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getSearchItems(String search) {
        // Logs the encoded term together with the current time in milliseconds.
        Utils.sendAnalyticEvent("Search", "Spotify", search, new Date().getTime());

        cardArrayList.clear();
        cardArrayAdapter.notifyDataSetChanged();
        // Each call gets a new number. If searches 1 and 2 are both in flight, requests is 2 when
        // reply 1 arrives, so reply 1 is ignored.
        final int request = ++requests;

        // %1$s inserts the encoded term, and type=artist limits the results to artists.
        String url = String.format("https://api.spotify.com/v1/search?q=%1$s&type=artist", search);

        Ion.with(mContext)
                .load(url)
                .as(new TypeToken<SpotifyResponse>() {})
                .setCallback(new FutureCallback<SpotifyResponse>() {
                    @Override
                    public void onCompleted(Exception e, SpotifyResponse areaResponse) {
                        // A later request has cleared the list, so this older reply is dropped.
                        if (request != requests) return;
                        // On an error, or an error reply without artists, no cards are added, so
                        // the list stays empty.
                        if (e == null && areaResponse != null && areaResponse.artists != null) {
                            // Each artist item becomes one card, in the order the reply lists
                            // them.
                            int size = areaResponse.artists.items.size();
                            for (int i = 0; i < size; i++) {
                                SpotifyArtistCard locationInfoCard = new SpotifyArtistCard(mContext,
                                        areaResponse.artists.items.get(i));
                                // Below API 21, card shadows are turned off and the card
                                // backgrounds are made transparent.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    locationInfoCard.setShadow(false);
                                    locationInfoCard.changeBackgroundResource(colorDrawable);
                                    locationInfoCard.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(locationInfoCard);
                                cardArrayAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells Google Analytics the activity has stopped; onStart reports the matching start.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
}
