/*
 * Searches for TV shows as the user types. Each edit restarts a one-second timer. When the timer
 * fires and the field has more than two characters, the encoded term is sent to the TVmaze show
 * search through Ion. The reply is a JSON array parsed into a list of TvMazeResponse, and the show
 * in each entry becomes a card in cardArrayList, which the CardArrayAdapter on the ListView shows.
 * The list is emptied before each request, and the requests counter lets only the newest reply
 * refill it. Any queued search is cancelled when the activity pauses.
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
import com.melbedex.pseudo.cards.pickers.TvMazeCard;
import com.melbedex.pseudo.model.tvmaze.TvMazeResponse;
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

public class TvShowPickerActivity extends BaseActivity {
    @Bind(R.id.card_list)
    ListView cardList;
    @Bind(R.id.search_edit)
    EditText editText;
    /**
     * The adapter shows this same list, so every clear or add must be followed by
     * notifyDataSetChanged.
     */
    private List<Card> cardArrayList = new ArrayList<>();
    private Context mContext;
    private ActionBar actionBar;
    private CardArrayAdapter cardArrayAdapter;
    private ColorDrawable colorDrawable;
    /**
     * Created on the main thread in onCreate, so the delayed search and the list updates it leads
     * to run on that thread.
     */
    private Handler handler;
    /**
     * Holds the search queued by the latest edit. Each edit cancels it and queues a new one.
     */
    private Runnable enableButton;
    /** Counts the requests made, so that only the latest one's reply is shown. */
    private int requests = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_loc);
        // Needs the layout set first; cardList must be bound before setAdapter is called on it
        // below.
        ButterKnife.bind(this);
        mContext = this;

        actionBar = getSupportActionBar();

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("TV Show Rooms Picker");

        // Transparent background given to cards on devices below Lollipop.
        colorDrawable = new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent));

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
                // Cancels the previous timer, so during steady typing no search runs; only the
                // last edit's runnable fires, one second after it.
                if (enableButton != null) {
                    handler.removeCallbacks(enableButton);
                }
                enableButton = new Runnable() {
                    @Override
                    public void run() {
                        // Only terms of three or more characters are searched. Shorter text leaves
                        // the current cards as they are.
                        if (s.length() > 2) {
                            // The term is URL-encoded, so "the wire" becomes "the%20wire".
                            getSearchItems(Uri.encode(s.toString()));
                        } else if (s.length() == 0) {

                        }
                    }
                };
                handler.postDelayed(enableButton, 1000);
            }
        });

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Requests the soft keyboard for the search field when the screen opens.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow in the action bar acts like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getSearchItems(String search) {
        // The term and the current time in milliseconds go to analytics only when a term is given.
        if (search != null) {
            Utils.sendAnalyticEvent("Search", "TvMaze", search, new Date().getTime());
        }

        cardArrayList.clear();
        cardArrayAdapter.notifyDataSetChanged();
        // Numbers this request. A reply whose number no longer matches requests belongs to an
        // older search and is ignored.
        final int request = ++requests;

        // The term is appended as given; the caller has encoded it.
        String url = "http://api.tvmaze.com/search/shows?q=" + search;

        Ion.with(mContext)
                .load(url)
                .as(new TypeToken<List<TvMazeResponse>>() {})
                .setCallback(new FutureCallback<List<TvMazeResponse>>() {
                    @Override
                    public void onCompleted(Exception e, List<TvMazeResponse> areaResponse) {
                        // A later request has cleared the list, so this older reply is dropped.
                        if (request != requests) return;
                        if (e == null) {
                            // One card is made per entry, from that entry's show, in the order of
                            // the reply.
                            int size = areaResponse.size();
                            for (int i = 0; i < size; i++) {
                                TvMazeCard locationInfoCard = new TvMazeCard(mContext,
                                        areaResponse.get(i).show);
                                // Below API 21, shadows are turned off and the backgrounds are set
                                // transparent.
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
        // Reports the activity's stop to Google Analytics, paired with the start report in
        // onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes a search still waiting on the timer, so it does not fire while the activity is
        // paused.
        handler.removeCallbacks(enableButton);
    }
}
