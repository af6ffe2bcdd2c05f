/*
 * Shows a grid of video posts fetched from the Parse class "geochats", narrowed by a bottom-bar
 * scope of world, country, state or city. onCreate reads the saved area lookup and last location
 * from Prefs, builds the four tabs from those place names, and wires the tabs and pull-to-refresh
 * to runQuery. runQuery swaps in a fresh card list and adapter, then starts a background query.
 * Its callback turns each post into a MessageCard carrying its distance from the saved location
 * and the user's vote state. queryType, the place names and the current adapter are the state
 * these steps share.
 */
package com.melbedex.pseudo.activity.video;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.cards.messages.MessageCard;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.model.area.AreaResponse;
import com.melbedex.pseudo.utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.reflect.TypeToken;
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

public class VideoHomeMainActivity extends BaseActivity {
    private ActionBar actionBar;
    private android.content.Context mContext;
    /**
     * Read from the Prefs key "id" in onCreate and compared with each vote's userId to decide
     * whether this user has already voted on a post.
     */
    private String android_id;
    //query texts
    private String queryType,worldText = "World",countryText = "--",stateText = "--",cityText = "--";
    /**
     * Origin for the distance shown on each card. It is built from the saved last location, so it
     * is 0.0, 0.0 when no location was stored.
     */
    private ParseGeoPoint CENTER;

    /**
     * Both the list and the adapter are replaced on every runQuery. The query callback compares
     * the adapter it captured with this field to tell whether its run is still the current one.
     */
    private ArrayList<Card> cardArrayList;
    private CardArrayAdapter cardArrayAdapter;
    /**
     * Transparent drawable used as the card background on pre-Lollipop devices; runQuery recreates
     * it each time.
     */
    private ColorDrawable colorDrawable;

    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.bottom_navigation_bar)
    BottomNavigationBar bottomNavigationBar;

    @Bind(R.id.loading)
    ProgressBar loading;

    @Bind(R.id.list)
    ObservableGridView gridView;

    /*FABS*/
    @Bind(R.id.action_chat)
    FloatingActionButton fabChat;
    @Bind(R.id.action_voice)
    FloatingActionButton fabVoice;
    @Bind(R.id.action_spotify)
    FloatingActionButton  fabSpotify;
    @Bind(R.id.action_snapshot)
    FloatingActionButton fabSnapshot;
    @Bind(R.id.action_review)
    FloatingActionButton  fabPlaceReview;
    @Bind(R.id.fab_holder)
    FloatingActionsMenu fabHolder;

    @Bind(R.id.empty_text)
    TextView emptyText;
    @Bind(R.id.search_radius_holder)
    LinearLayout searchRadiusHolder;
    @Bind(R.id.search_radius_seek)
    SeekBar searchRadiusSeek;
    @Bind(R.id.search_radius_text)
    TextView searchRadiusText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView, since the bound views are looked up in that layout,
        // and it must precede every use of the view fields below.
        ButterKnife.bind(this);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        mContext = this;
        // android_id is still null at this point, so a missing "id" preference leaves it null.
        android_id = Prefs.getString("id", android_id);

        actionBar.setTitle("reCast");

        fabHolder.setVisibility(View.GONE);

        /*GEODEFAULTS*/
        if(Prefs.getString("local_data",null) != null){
            // The stored JSON is parsed into an AreaResponse, and only its first feature is read.
            // Any place name that feature lacks keeps its "--" default, which then serves as both
            // the tab label and the query value.
            AreaResponse areaResponse = Utils.gson.fromJson(Prefs.getString("local_data",null),AreaResponse.class);
            if(areaResponse.features.size() > 0){
                if(areaResponse.features.get(0).properties.country != null){
                    countryText = areaResponse.features.get(0).properties.country;
                }
                if(areaResponse.features.get(0).properties.region != null){
                    stateText = areaResponse.features.get(0).properties.region;
                }
                if(areaResponse.features.get(0).properties.locality != null){
                    cityText = areaResponse.features.get(0).properties.locality;
                }
            }
        }
        CENTER = new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0.0), Prefs.getDouble("last_loc_lon", 0.0));
        // queryType starts as "World", which matches none of the lowercase checks in runQuery. The
        // first load therefore adds no area filter and returns the same posts as the world tab.
        queryType = worldText;

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        // Pull-to-refresh reruns the query with the current queryType, and the refresh indicator
        // is stopped in the query callback.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                runQuery();
            }
        });
        //material nav menu
        bottomNavigationBar.setAnimationDuration(250);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE);

        // The order in which the tabs are added fixes the positions the listener maps: 0 is world,
        // 1 country, 2 state and 3 city.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.ic_world, worldText).setActiveColor(ContextCompat.getColor(mContext,R.color.black_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_country,countryText).setActiveColor(ContextCompat.getColor(mContext,R.color.black_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_state,stateText).setActiveColor(ContextCompat.getColor(mContext,R.color.black_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_city,cityText).setActiveColor(ContextCompat.getColor(mContext,R.color.black_)))
                .setFirstSelectedPosition(0)
                .initialise();

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                    // Each position sets the lowercase key that runQuery matches and logs an
                    // analytics event with the tab name. A position outside 0 to 3 keeps the
                    // previous queryType but still reruns the query.
                    if(position == 0){
                        queryType = "world";
                        Utils.sendAnalyticEvent(t, "Tab_Select", "reChat", "World", new Date().getTime());
                    }else if(position == 1){
                        queryType = "country";
                        Utils.sendAnalyticEvent(t, "Tab_Select", "reChat", "Country", new Date().getTime());
                    }else if(position == 2){
                        queryType = "state";
                        Utils.sendAnalyticEvent(t, "Tab_Select", "reChat", "State", new Date().getTime());
                    }else if(position == 3){
                        queryType = "city";
                        Utils.sendAnalyticEvent(t, "Tab_Select", "reChat", "City", new Date().getTime());
                    }

                runQuery();
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
                // Reselecting runs the same mapping and query as selecting, so tapping the active
                // tab reloads it.
                if(position == 0){
                    queryType = "world";
                    Utils.sendAnalyticEvent(t, "Tab_Select", "reChat", "World", new Date().getTime());
                }else if(position == 1){
                    queryType = "country";
                    Utils.sendAnalyticEvent(t, "Tab_Select", "reChat", "Country", new Date().getTime());
                }else if(position == 2){
                    queryType = "state";
                    Utils.sendAnalyticEvent(t, "Tab_Select", "reChat", "State", new Date().getTime());
                }else if(position == 3){
                    queryType = "city";
                    Utils.sendAnalyticEvent(t, "Tab_Select", "reChat", "City", new Date().getTime());
                }
                runQuery();
            }
        });
        runQuery();

    }

    /*****
     * QUERY ON PARSE
     ***/

    private void runQuery() {
        // The spinner stays visible until the callback runs, whether the query succeeds or fails.
        loading.setVisibility(View.VISIBLE);
        //tableview
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        // A new list and adapter replace the grid's contents at once, so the old cards disappear
        // before the new results arrive.
        cardArrayList = new ArrayList<Card>();
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        gridView.setAdapter(cardArrayAdapter);
        // Captured in a final local because the callback reads the field's value at reply time,
        // not at call time; the two are compared when the reply arrives.
        final CardArrayAdapter shownAdapter = cardArrayAdapter;

        // Every scope shares these filters: newest first, and only visible posts of type
        // "geo_video" whose parentId equals "-".
        ParseQuery<ParseObject> query = ParseQuery.getQuery("geochats");
        query.orderByDescending("createdAt");
        query.whereEqualTo("type","geo_video");
        query.whereEqualTo("visible",true);
        query.whereEqualTo("parentId","-");
        // The world scope adds no area condition.
        if (TextUtils.equals("world", queryType) ) {

        }
        // Each of the other scopes compares one stored area field with the matching name read in
        // onCreate. For example, when cityText is still "--", the city tab asks for
        // featureLocality "--".
        if (TextUtils.equals("country", queryType)) {
            query.whereEqualTo("localCountry", countryText);
        }

        if (TextUtils.equals("state", queryType)) {
            query.whereEqualTo("featureRegion", stateText);
        }
        if (TextUtils.equals("city", queryType)) {
            query.whereEqualTo("featureLocality", cityText);
        }
        /*BLOCKED USERS*/
        Set<String> blockedUserSet = Prefs.getStringSet("blockedUsers",null);
        // Both block lists are optional, and when a preference is absent no exclusion is added for
        // it.
        if(blockedUserSet != null){
            query.whereNotContainedIn("userId", blockedUserSet);
        }
        /*BLOCKED POSTS*/
        Set<String> blockedPostSet = Prefs.getStringSet("blockedPost",null);
        if(blockedPostSet != null){
            query.whereNotContainedIn("messageId", blockedPostSet);
        }

        // The callback reads cardArrayList, cardArrayAdapter and CENTER at reply time, after the
        // stale-reply check below.
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> feed, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                if (e == null) {
                    try {
                        // An empty feed adds no cards, which leaves the grid empty once the
                        // spinner is hidden below.
                        if (feed.size() > 0) {
                            Log.d("reCast", "" + feed.size());
                            Type type = new TypeToken<ArrayList<Vote>>() {
                            }.getType();
                            for (int i = 0; i < feed.size(); i++) {
                                // Distance in miles from the saved location. For example, it is 0
                                // when a post's location equals CENTER.
                                double msgDist = CENTER.distanceInMilesTo(feed.get(i).getParseGeoPoint("location"));
                                // voters holds a JSON array of Vote objects, parsed with the
                                // TypeToken type built above.
                                List<Vote> votes = Utils.gson.fromJson(feed.get(i).getString("voters"), type);
                                boolean canVote = true;
                                Boolean wasUpvote = null;
                                // If several entries carry this user's id, the last one decides
                                // wasUpvote. With no match, canVote stays true and wasUpvote stays
                                // null.
                                for (int j = 0, l = votes.size(); j < l; j++) {
                                    if (TextUtils.equals(android_id, votes.get(j).userId)) {
                                        //already voted
                                        canVote = false;
                                        wasUpvote = votes.get(j).didUpVote;
                                    }
                                }
                                //init card
                                MessageCard card = new MessageCard(mContext,android_id,feed.get(i),msgDist,true,false,VideoHomeMainActivity.this,false,canVote,wasUpvote);

                                // Below API 21 the card's shadow is turned off and both background
                                // setters receive the transparent drawable.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    card.setShadow(false);
                                    card.changeBackgroundResource(colorDrawable);
                                    card.setBackgroundResource(colorDrawable);
                                }
                                // The adapter is notified after each card is added, so cards
                                // appear one at a time while the loop runs.
                                cardArrayList.add(card);
                                cardArrayAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e1) {
                        // Any exception ends the loop. Cards already added stay in the grid, and
                        // the lines below still hide the spinner.
                        Log.e("reCast", e1.toString());
                    }
                } else {
                    Log.d("reCast", "Error: " + e.getMessage());
                }
                // Reached on success, on failure and after a caught error, but not when a reply
                // was dropped as stale; in that case the newer run hides the spinner instead.
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }
    /*USAGE AND ANALYTICS***/
    @Override
    protected void onStop() {
        super.onStop();
        // Paired with reportActivityStart in onStart, so analytics records the period when this
        // screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar menu items
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up button behaves like back. super is still called afterwards,
                // and its result is returned.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
