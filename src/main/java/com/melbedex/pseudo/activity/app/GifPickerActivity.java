/*
 * Lets the user browse GIFs from the Giphy API as cards, starting with trending results and
 * switching to search as they type. A text watcher debounces input by one second, then runs a
 * search when the text is longer than two characters and loads the trending list otherwise. Both
 * loaders clear the shared card list, increase the requests counter and fetch up to 10 results
 * with Ion. A reply fills the list only if its request number is still the latest.
 */
package com.melbedex.pseudo.activity.app;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.cards.GiphyCard;
import com.melbedex.pseudo.model.giphy.GiphyResponse;
import com.melbedex.pseudo.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pixplicity.easyprefs.library.Prefs;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GifPickerActivity extends BaseActivity {

    private Context mContext;
    private String android_id;
    private Handler handler;
    /**
     * The pending debounced load, kept so the next keystroke can cancel it before it runs.
     */
    private Runnable enableButton;
    /** Counts the requests made, so that only the latest one's reply is shown. */
    private int requests = 0;
    private ActionBar actionBar;
    /**
     * Filled by ButterKnife.bind in onCreate, which is why these fields are package-visible and
     * not private.
     */
    @Bind(R.id.card_list)
    ListView cardList;
    @Bind(R.id.search_edit)
    EditText editText;
    private ColorDrawable colorDrawable;
    private CardArrayAdapter cardArrayAdapter;
    /**
     * Backing list shared by both loaders and the single adapter made in onCreate; each load
     * clears it rather than replacing it.
     */
    private List<Card> cardArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_loc);
        // Must run after setContentView so the bound views exist, because cardList and editText
        // are used right after this call.
        ButterKnife.bind(this);
        mContext = this;
        android_id = Prefs.getString("id", null);

        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Giphy Picker");

        // Transparent background given to cards on devices older than Lollipop.
        colorDrawable = new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent));
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        cardList.setAdapter(cardArrayAdapter);

        handler = new Handler();
        editText.setHint("Powered by Giphy....");

        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Cancels the load scheduled by the previous keystroke, so only the last change
                // within a second starts a request.
                if (enableButton != null) {
                    handler.removeCallbacks(enableButton);
                }
                enableButton = new Runnable() {
                    public void run() {
                        // The length is read when the runnable fires. Example: typing "funny cat"
                        // gives a search for "funny+cat", while deleting back to "ab" shows
                        // trending again.
                        if (s.length() > 2) {
                            getSearchItems(s.toString().replace(" ", "+"));
                        } else {
                            getTrendingItems();
                        }
                    }
                };
                // The handler is created in onCreate, so the load runs on the main thread one
                // second after the last edit.
                handler.postDelayed(enableButton, 1000);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });


        // Fills the list before the user types anything.
        getTrendingItems();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and the event still reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    // See a list of trending gifs
    private void getTrendingItems() {
        Utils.sendAnalyticEvent(t, "Search", "Giphy", "Trending", new Date().getTime());
        // Clearing before the request makes the old cards disappear at once, even if this reply is
        // later dropped as stale.
        cardArrayList.clear();
        cardArrayAdapter.notifyDataSetChanged();
        // Both loaders share this counter. Example: trending takes number 1 and a search then
        // takes 2; when the trending reply arrives, 1 differs from 2, so it returns.
        final int request = ++requests;
        String url = "http://api.giphy.com/v1/gifs/trending?api_key=YOUR_GIPHY_API_KEY&limit=10";
        Ion.with(mContext)
                .load(url)
                .as(new TypeToken<GiphyResponse>() {})
                .setCallback(new FutureCallback<GiphyResponse>() {
                    @Override
                    public void onCompleted(Exception e, GiphyResponse result) {
                        // A later request has cleared the list, so this older reply is dropped.
                        if (request != requests) return;
                        if (e != null) {
                            Log.e("pseudo", e.toString());
                        } else {
                            try {
                                // Each result, up to 10, becomes a card; an exception here, such
                                // as from a missing data list, is logged and no further cards are
                                // added.
                                int len = result.data.size();
                                for (int i = 0; i < len; i++) {
                                    GiphyCard giphyCard = new GiphyCard(mContext, result.data.get(i), GifPickerActivity.this);
                                    // Before Lollipop, the card shadow is dropped and the
                                    // transparent drawable is used as the background.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        giphyCard.setShadow(false);
                                        giphyCard.changeBackgroundResource(colorDrawable);
                                        giphyCard.setBackgroundResource(colorDrawable);
                                    }
                                    cardArrayList.add(giphyCard);
                                    // The adapter is notified after every card, so each card
                                    // appears as soon as it is added.
                                    cardArrayAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception b) {
                                Log.e("pseudo", b.toString());
                            }
                        }
                    }
                });
    }

    // See a list of items based on your search input
    private void getSearchItems(String search) {
        Utils.sendAnalyticEvent(t, "Search", "Giphy", search, new Date().getTime());
        cardArrayList.clear();
        cardArrayAdapter.notifyDataSetChanged();
        final int request = ++requests;
        // Encode the query, keeping '+' as the word separator
        String url = String.format("http://api.giphy.com/v1/gifs/search?q=%1$s&api_key=YOUR_GIPHY_API_KEY&limit=10", Uri.encode(search, "+"));
        Ion.with(mContext)
                .load(url)
                .as(new TypeToken<GiphyResponse>() {})
                .setCallback(new FutureCallback<GiphyResponse>() {
                    @Override
                    public void onCompleted(Exception e, GiphyResponse result) {
                        // A later request has cleared the list, so this older reply is dropped.
                        if (request != requests) return;
                        if (e != null) {
                            Log.e("pseudo", e.toString());
                        } else {
                            try {
                                // Builds cards the same way as getTrendingItems; the two callbacks
                                // differ only in which request they belong to.
                                int len = result.data.size();
                                for (int i = 0; i < len; i++) {
                                    GiphyCard giphyCard = new GiphyCard(mContext, result.data.get(i), GifPickerActivity.this);
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        giphyCard.setShadow(false);
                                        giphyCard.changeBackgroundResource(colorDrawable);
                                        giphyCard.setBackgroundResource(colorDrawable);
                                    }
                                    cardArrayList.add(giphyCard);
                                    cardArrayAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception b) {
                                Log.e("pseudo", b.toString());
                            }
                        }
                    }
                });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
}
