/*
 * Shows the 25 most up-voted posts from the Parse class "geochats" as cards in a grid, each with
 * its distance from the user's last saved location and the current user's vote state. onCreate
 * wires the views, reads the device id and saved location from Prefs, and calls runQuery.
 * Swipe-to-refresh and a long press on the hidden button call runQuery again. Each run builds a
 * fresh list and adapter, and the query callback fills them only if that adapter is still the one
 * on screen.
 */
package com.melbedex.pseudo.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.cards.messages.MessageCard;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.reflect.TypeToken;
import com.kobakei.ratethisapp.RateThisApp;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pixplicity.easyprefs.library.Prefs;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class TopViewerActivity extends BaseActivity {

    private Context mContext;
    /**
     * Current user's id, matched against each post's voter list to decide whether that user can
     * still vote and which way they voted.
     */
    private String android_id;
    private ProgressBar loading;
    private ActionBar actionBar;
    /**
     * Point built from the last saved latitude and longitude, or (0, 0) when none is stored; every
     * card's distance is measured from it in miles.
     */
    private ParseGeoPoint CENTER;
    private GridView gridView;
    private FloatingActionButton fab;
    private LinearLayout threadRply;
    /**
     * Replaced on each runQuery together with cardArrayAdapter; the callback appends to the
     * current list, which after its staleness check is the one its own run created.
     */
    private ArrayList<Card> cardArrayList;
    private ColorDrawable colorDrawable;
    private CardArrayAdapter cardArrayAdapter;


    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_msg_thread);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        gridView = (GridView) findViewById(R.id.list);
        loading = (ProgressBar) findViewById(R.id.loading);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        threadRply = (LinearLayout) findViewById(R.id.thread_rply);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        // The reply bar from the activity_msg_thread layout is hidden because this screen only
        // lists posts.
        threadRply.setVisibility(View.GONE);

        mContext = this;
        // android_id is still null at this point, so the result is null when no "id" value is
        // stored.
        android_id = Prefs.getString("id", android_id);

        actionBar.setTitle("Top Post");

        // Logs a view event whose label is the saved location written as "lat, lon", with both 0
        // when unset.
        Utils.sendAnalyticEvent(t, "Top100", "view",
                Prefs.getDouble("last_loc_lat", 0) +
                        ", " +
                        Prefs.getDouble("last_loc_lon", 0)
                            ,
                new Date().getTime());

        // The button is hidden, but the long-press listener below still re-runs the query if the
        // button is ever shown.
        fab.setVisibility(View.GONE);
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                runQuery();
                return false;
            }
        });

        // Must be set before any query reply arrives because the callback measures distances from
        // it, which is why runQuery is first called only after this line.
        CENTER = new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0), Prefs.getDouble("last_loc_lon", 0));

        runQuery();

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                runQuery();
            }
        });
    }


    // RUN QUERY TO GET THE TOP VOTED POSTS
    private void runQuery() {
        // Each call starts from an empty list bound to a new adapter, so results never pile up
        // across refreshes and the grid empties at once.
        loading.setVisibility(View.VISIBLE);
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        cardArrayList = new ArrayList<>();
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        gridView.setAdapter(cardArrayAdapter);
        // Example: two quick refreshes create adapters A and then B; when A's reply arrives,
        // cardArrayAdapter is B, so that reply returns without touching the grid or the spinner.
        final CardArrayAdapter shownAdapter = cardArrayAdapter;
        // Up to 25 rows sorted by voteCount, highest first, limited to visible rows whose parentId
        // is "-" and whose userId is not the fixed id excluded below.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("geochats");
        query.orderByDescending("voteCount");
        query.setLimit(25);
        query.whereEqualTo("visible", true);
        query.whereEqualTo("parentId", "-");
        query.whereNotEqualTo("userId", "0123456789876543210");

        // IGNORE BLOCKED USERS AND POST
        Set<String> buser = Prefs.getStringSet("blockedUsers", null);
        // getStringSet returns the null default when nothing is blocked, and in that case no
        // filter is added.
        if (buser != null) {
            query.whereNotContainedIn("userId", buser);
        }
        Set<String> bpost = Prefs.getStringSet("blockedPost", null);
        if (bpost != null) {
            query.whereNotContainedIn("messageId", bpost);
        }

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> msgList, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                if (e == null) {
                    try {
                        // An empty reply adds no cards but still clears the spinner and the
                        // refresh indicator below.
                        if (msgList.size() > 0) {
                            // Each post's "voters" field holds a JSON array, which is parsed into
                            // a list of Vote objects.
                            Type type = new TypeToken<ArrayList<Vote>>() {}.getType();
                            for (int i = 0; i < msgList.size(); i++) {

                                double msgDist = CENTER.distanceInMilesTo(msgList.get(i).getParseGeoPoint("location"));

                                // If the voters value is absent or not a list, an exception
                                // reaches the catch below; the loop stops there, so later posts in
                                // that reply are not added.
                                List<Vote> voters = Utils.gson.fromJson(msgList.get(i).getString("voters"), type);
                                boolean canVote = true;
                                // Stays null when the user has not voted on this post; otherwise
                                // it holds the direction of that user's vote.
                                Boolean didUpVote = null;

                                int voSize = voters.size();
                                // Scans every voter without breaking, so if the same id appears
                                // twice, the direction of the last entry wins.
                                for (int j = 0; j < voSize; j++) {
                                    if (TextUtils.equals(android_id, voters.get(j).userId)) {
                                        canVote = false;
                                        didUpVote = voters.get(j).didUpVote;
                                    }
                                }

                                MessageCard messageCard = new MessageCard(mContext, android_id, msgList.get(i), msgDist,
                                        true, false, TopViewerActivity.this, false, canVote, didUpVote);
                                // Before Lollipop, the card shadow is turned off and the
                                // transparent drawable made in runQuery is used as the background.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    messageCard.setShadow(false);
                                    messageCard.changeBackgroundResource(colorDrawable);
                                    messageCard.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(messageCard);
                                // Refresh the list so the new card shows
                                cardArrayAdapter.notifyDataSetChanged();

                            }
                        }
                    } catch (Exception exc) {
                        Log.e("error", exc.toString() );
                    }

                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }
                // Reached on success, on a query error and after a caught exception, but not for
                // stale replies, which leave the spinner to the newest run.
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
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
        // Records the launch with RateThisApp before checking whether its rating dialog is due.
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
        // Start the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button, and the event is still passed to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
