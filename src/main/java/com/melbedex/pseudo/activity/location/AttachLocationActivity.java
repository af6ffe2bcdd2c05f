/*
 * Lets the user choose a location from a list of cards. When the intent carries coordinates, it
 * first shows places found by a reverse lookup of that point; after that, typing in the search
 * field runs a text search, biased toward the point when one is known. Both fetch methods clear
 * the shared cardArrayList, raise the requests counter, and fill the list with one
 * LocationAttachCard per feature in the AreaResponse. The text watcher debounces typing through a
 * Handler so that a request starts only after a pause.
 */
package com.melbedex.pseudo.activity.location;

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
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.cards.location.LocationAttachCard;
import com.melbedex.pseudo.model.area.AreaResponse;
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

public class AttachLocationActivity extends BaseActivity {

    private Context mContext;
    private String android_id;

    /**
     * These are set only from the intent extras; when no extras were given they stay null and
     * getSearchItems leaves out the focus point.
     */
    private Double lat;
    private Double lon;

    private ActionBar actionBar;

    @Bind(R.id.card_list)
    ListView cardList;

    @Bind(R.id.search_edit)
    EditText editText;

    /**
     * Created in onCreate on the main thread, so the debounced search runnable runs on the UI
     * thread and may touch the list directly.
     */
    private Handler handler;
    private Runnable enableButton;
    /** Counts the requests made, so that only the latest one's reply is shown. */
    private int requests = 0;

    /**
     * This is the list the adapter shows; both network callbacks append to it and then notify the
     * adapter.
     */
    private List<Card> cardArrayList = new ArrayList<>();
    private CardArrayAdapter cardArrayAdapter;
    private ColorDrawable colorDrawable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_loc);
        ButterKnife.bind(this);

        mContext = this;

        android_id = Prefs.getString("id", null);

        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Transparent background given to cards on versions before Lollipop.
        colorDrawable = new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent));

        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        cardList.setAdapter(cardArrayAdapter);

        handler = new Handler();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Cancelling the pending runnable means that only the last edit in any one-second
                // window starts a request; typing "par" quickly gives one search, not three.
                if (enableButton != null) {
                    handler.removeCallbacks(enableButton);

                }

                // debounce: run the search one second after typing stops
                enableButton = new Runnable() {
                    @Override
                    public void run() {

                        // One or two characters do nothing, and the list keeps its old cards. The
                        // text is URL-encoded: "new york" becomes "new%20york".
                        if (s.length() > 2) {
                            getSearchItems(Uri.encode(s.toString()));
                        } else if (s.length() == 0) {
                            // Emptying the field goes back to the reverse-lookup results for the
                            // starting coordinates.
                            getLocationInfo();
                        }


                    }
                };

                handler.postDelayed(enableButton, 1000);
            }
        });

        // getDouble gives 0.0 for a missing key, so a bundle without "lat" still triggers a
        // reverse lookup, at point 0,0.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            lat = b.getDouble("lat");
            lon = b.getDouble("lon");
            getLocationInfo();

        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // The up button behaves like the back button instead of opening a parent screen.
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the list with places near lat and lon, fetched asynchronously through Ion and
     * parsed into an AreaResponse.
     */
    private void getLocationInfo() {

        cardArrayList.clear();
        cardArrayAdapter.notifyDataSetChanged();
        // The incremented value is captured before the request is sent, so the callback can
        // compare it with the counter.
        final int request = ++requests;

        String apiCall = "https://search.mapzen.com/v1/reverse?api_key=YOUR_MAPZEN_API_KEY&point.lat=" + lat + "&point.lon=" + lon;
        Ion.with(mContext).load(apiCall).as(new TypeToken<AreaResponse>() {
        }).setCallback(new FutureCallback<AreaResponse>() {
            @Override
            public void onCompleted(Exception e, final AreaResponse result) {
                // A later request has cleared the list, so this older reply is dropped.
                if (request != requests) return;
                if (e == null) {

                    // contentSize is the last index, so the loop covers every feature: with 3
                    // features it runs for i = 0, 1, 2, and with none it is -1 and adds nothing.
                    final int contentSize = result.features.size() - 1;
                    int i = 0;
                    while (i <= contentSize) {

                        LocationAttachCard locationInfoCard = new LocationAttachCard(mContext, result.features.get(i), AttachLocationActivity.this);

                        // Before Lollipop the card gets no shadow and the transparent background
                        // in place of its own.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            locationInfoCard.setShadow(false);
                            locationInfoCard.changeBackgroundResource(colorDrawable);
                            locationInfoCard.setBackgroundResource(colorDrawable);

                        }
                        cardArrayList.add(locationInfoCard);
                        cardArrayAdapter.notifyDataSetChanged();

                        i++;
                    }


                }
            }
        });


    }


    /**
     * Expects q to be URL-encoded already, so the saved search string and the analytics event also
     * record the encoded form.
     */
    private void getSearchItems(String q) {

        Utils.saveSearchStrings(q, "addLocation");
        Utils.sendAnalyticEvent(t, "Search", "addLocation", q, new Date().getTime());

        cardArrayList.clear();
        cardArrayAdapter.notifyDataSetChanged();
        final int request = ++requests;

        //get location items
        String searchApi;

        try {
            // The search is biased toward the starting point only when lat is known and nonzero;
            // lat 0.0 from a missing extra gives the plain search, and size=15 caps the number of
            // results.
            if (lat != null && lat != 0) {
                searchApi = "https://search.mapzen.com/v1/search?api_key=YOUR_MAPZEN_API_KEY&focus.point.lat=" + lat + "&focus.point.lon=" + lon + "&size=15&text=" + q;
            } else {
                searchApi = "https://search.mapzen.com/v1/search?api_key=YOUR_MAPZEN_API_KEY&size=15&text=" + q;

            }
        } catch (Exception e) {
            // Any exception while building the focused URL falls back to the same unfocused
            // search.
            searchApi = "https://search.mapzen.com/v1/search?api_key=YOUR_MAPZEN_API_KEY&size=15&text=" + q;

        }


        Ion.with(mContext).load(searchApi).as(new TypeToken<AreaResponse>() {
        }).setCallback(new FutureCallback<AreaResponse>() {
            @Override
            public void onCompleted(Exception e, final AreaResponse result) {
                // A later request has cleared the list, so this older reply is dropped.
                if (request != requests) return;
                if (e == null) {

                    // This is the same card-building loop as in getLocationInfo, run here over the
                    // search results.
                    final int contentSize = result.features.size() - 1;
                    int i = 0;
                    while (i <= contentSize) {

                        LocationAttachCard locationInfoCard = new LocationAttachCard(mContext, result.features.get(i), AttachLocationActivity.this);

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            locationInfoCard.setShadow(false);
                            locationInfoCard.changeBackgroundResource(colorDrawable);
                            locationInfoCard.setBackgroundResource(colorDrawable);

                        }
                        cardArrayList.add(locationInfoCard);
                        cardArrayAdapter.notifyDataSetChanged();

                        i++;
                    }

                }
            }
        });


    }


    @Override
    protected void onStop() {
        super.onStop();

        // Paired with reportActivityStart in onStart for the analytics screen session.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }


}
