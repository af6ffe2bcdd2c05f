/*
 * Shows a grid of video-post cards loaded from the Parse class "geochats", narrowed by the bottom
 * tab to the whole world or to the country, region or locality named in stored location data.
 * onViewCreated reads preferences once to fix the area names, the reference point CENTER and the
 * device id, then wires the refresh gesture, the tabs, the scroll behaviour and the snapshot
 * button, and finally calls runQuery. Each later refresh or tab tap calls runQuery again, which
 * replaces the list and adapter and filters by the current queryType. The query callback turns
 * each result into a MessageCard carrying its distance from CENTER and this device's vote state.
 */
package com.melbedex.pseudo.fragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.activity.DrawerMainActivity;
import com.melbedex.pseudo.activity.video.VideoCreatorActivity;
import com.melbedex.pseudo.cards.messages.MessageCard;
import com.melbedex.pseudo.fragment.extras.BaseFragment;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.model.area.AreaResponse;
import com.melbedex.pseudo.utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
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
import java.util.Locale;
import java.util.Set;

public class RecastHolderFragment extends BaseFragment {
    @Bind(R.id.empty_text)
    TextView emptyText;

    @Bind(R.id.list)
    ObservableGridView gridView;

    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.fab_holder)
    FloatingActionsMenu fabHolder;

    @Bind(R.id.action_spotify)
    FloatingActionButton fabSpotify;

    @Bind(R.id.action_snapshot)
    FloatingActionButton fabSnapshot;

    @Bind(R.id.action_poll)
    FloatingActionButton fabPoll;

    @Bind(R.id.action_review)
    FloatingActionButton fabPlaceReview;

    @Bind(R.id.action_voice)
    FloatingActionButton fabVoice;

    @Bind(R.id.action_chat)
    FloatingActionButton fabChat;

    @Bind(R.id.bottom_navigation_bar)
    BottomNavigationBar bottomNavigationBar;

    @Bind(R.id.search_radius_holder)
    LinearLayout searchRadiusHolder;

    @Bind(R.id.search_radius_seek)
    SeekBar searchRadiusSeek;

    @Bind(R.id.search_radius_text)
    TextView searchRadiusText;

    /**
     * Root of the inflated layout; inside onViewCreated the parameter of the same name hides it.
     */
    View view;

    /**
     * Tab labels; the last three are also the exact values runQuery matches, and stay "--" when no
     * stored location data supplies them, in which case that tab asks for posts whose field equals
     * "--".
     */
    private String worldText = "World";
    private String countryText = "--";
    private String stateText = "--";
    private String cityText = "--";

    private DrawerMainActivity drawerMainActivity;

    /**
     * Reference point for card distances and for the location attached to a new snapshot post;
     * every branch in onViewCreated assigns it.
     */
    private ParseGeoPoint CENTER;
    private ColorDrawable colorDrawable;

    /**
     * Both are replaced on every runQuery, so a callback must compare against the current adapter
     * before adding cards.
     */
    private ArrayList<Card> cardArrayList;
    private CardArrayAdapter cardArrayAdapter;
    private String android_id;
    private Context mContext;

    /**
     * Area key read by runQuery. The tabs set lowercase keys; the first value, "World", matches
     * none of runQuery's checks, which yields the same unfiltered query as "world".
     */
    private String queryType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a DrawerMainActivity; any other host fails here with a
        // ClassCastException.
        drawerMainActivity = (DrawerMainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view; binding must
        // happen here so onViewCreated finds the fields set.
        view = inflater.inflate(R.layout.activity_main, container, false);
        ButterKnife.bind(this, view);

        ((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();

        // Device id used as the voter id and in analytics; the fallback is the field's current
        // value, null on the first view.
        android_id = Prefs.getString("id", android_id);

        fabHolder.setVisibility(View.VISIBLE);

        if (Prefs.getString("local_data", null) != null) {
            // Only the first feature's country, region and locality are used, each kept at "--"
            // when null; an empty feature list leaves all three at "--".
            AreaResponse areaResponse = Utils.gson.fromJson(Prefs.getString("local_data", null), AreaResponse.class);

            if (areaResponse.features.size() > 0) {
                if (areaResponse.features.get(0).properties.country != null) {
                    countryText = areaResponse.features.get(0).properties.country;
                }

                if (areaResponse.features.get(0).properties.region != null) {
                    stateText = areaResponse.features.get(0).properties.region;
                }

                if (areaResponse.features.get(0).properties.locality != null) {
                    cityText = areaResponse.features.get(0).properties.locality;
                }
            }
        }

        // CENTER comes from the last known location if its stored latitude is non-zero, else the
        // favourite location by the same test, else (0, 0). A saved latitude of exactly 0 counts
        // as absent, so last (0, 151.2) falls through to the favourite.
        if (Prefs.getDouble("last_loc_lat", 0) != 0) {
            CENTER = new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0), Prefs.getDouble("last_loc_lon", 0));
        } else {
            if (Prefs.getDouble("fav_loc_lat", 0) != 0) {
                CENTER = new ParseGeoPoint(Prefs.getDouble("fav_loc_lat", 0), Prefs.getDouble("fav_loc_lon", 0));
            } else {
                CENTER = new ParseGeoPoint(0, 0);
            }
        }

        queryType = worldText;

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reruns the query for the current tab; the spinner is stopped in the query
                // callback.
                runQuery();
            }
        });

        // Set up the bottom navigation view
        bottomNavigationBar.setAnimationDuration(250);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE);
        // The order of addItem fixes the positions the listener maps: 0 world, 1 country, 2 state,
        // 3 city. Labels are taken now, so they show the names read above.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.ic_world, worldText).setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_country, countryText).setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_state, stateText).setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_city, cityText).setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .setFirstSelectedPosition(0)
                .initialise();


        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Sets the lowercase key for the tapped position and logs a tab event stamped with
                // the current epoch milliseconds before reloading.
                if (position == 0) {
                    queryType = "world";
                    Utils.sendAnalyticEvent("Tab_Select", "reChat", "World", new Date().getTime());
                } else if (position == 1) {
                    queryType = "country";
                    Utils.sendAnalyticEvent("Tab_Select", "reChat", "Country", new Date().getTime());
                } else if (position == 2) {
                    queryType = "state";
                    Utils.sendAnalyticEvent("Tab_Select", "reChat", "State", new Date().getTime());
                } else if (position == 3) {
                    queryType = "city";
                    Utils.sendAnalyticEvent("Tab_Select", "reChat", "City", new Date().getTime());
                }

                // Reload the list for the selected area
                runQuery();
            }

            @Override
            public void onTabUnselected(int position) {
                // This will be invoked when a tab is unselected
            }

            @Override
            public void onTabReselected(int position) {
                // This will be invoked when a tab is reselected

                if (position == 0) {
                    // Same mapping as onTabSelected, so tapping the current tab acts as a refresh
                    // of that area.
                    queryType = "world";
                    Utils.sendAnalyticEvent("Tab_Select", "reChat", "World", new Date().getTime());
                } else if (position == 1) {
                    queryType = "country";
                    Utils.sendAnalyticEvent("Tab_Select", "reChat", "Country", new Date().getTime());
                } else if (position == 2) {
                    queryType = "state";
                    Utils.sendAnalyticEvent("Tab_Select", "reChat", "State", new Date().getTime());
                } else if (position == 3) {
                    queryType = "city";
                    Utils.sendAnalyticEvent("Tab_Select", "reChat", "City", new Date().getTime());
                }

                // Reload the list for the selected area
                runQuery();
            }
        });

        // hide action bar when list scrolls
        gridView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // An UP gesture hides the menu, action bar and bottom bar, and DOWN brings them
                // back; each branch acts only when the action bar is in the opposite state, so
                // repeated gestures do nothing. The menu is collapsed before hiding so it does not
                // come back open.
                if (scrollState == ScrollState.UP) {
                    if (drawerMainActivity.getSupportActionBar().isShowing()) {
                        fabHolder.collapse();
                        fabHolder.setVisibility(View.GONE);
                        drawerMainActivity.hideActionBar();
                        bottomNavigationBar.hide(true);
                    }
                } else if (scrollState == ScrollState.DOWN) {
                    if (!drawerMainActivity.getSupportActionBar().isShowing()) {
                        fabHolder.setVisibility(View.VISIBLE);
                        drawerMainActivity.showActionBar();
                        bottomNavigationBar.unHide(true);
                    }
                }
            }
        });

        // Buttons are configured before the first query starts.
        setupFabs();

        runQuery();
    }

    private void setupFabs() {
        // Of the six buttons, only the snapshot button is left visible.
        fabChat.setVisibility(View.GONE);
        fabPlaceReview.setVisibility(View.GONE);
        fabVoice.setVisibility(View.GONE);
        fabSpotify.setVisibility(View.GONE);
        fabPoll.setVisibility(View.GONE);

        fabSnapshot.setVisibility(View.VISIBLE);

        fabSnapshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses the menu and opens VideoCreatorActivity with type "post_local" and
                // CENTER's coordinates, using a scene transition on Lollipop and later.
                if (CENTER != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent("New_Video", "World", android_id, new Date().getTime());
                    Intent newPost = new Intent(mContext, VideoCreatorActivity.class);
                    newPost.putExtra("type", "post_local");
                    newPost.putExtra("lat", CENTER.getLatitude());
                    newPost.putExtra("lon", CENTER.getLongitude());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(newPost, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    } else {
                        startActivity(newPost);
                    }
                } else {
                    Toast.makeText(mContext, "We need your location to allow for posting to the local feed!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * This queries the server for the video posts of the selected area
     */
    private void runQuery() {
        ((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);

        // A new list and adapter are installed on every run, so earlier results disappear at once
        // and late callbacks from a previous run are dropped.
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        cardArrayList = new ArrayList<>();
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        gridView.setAdapter(cardArrayAdapter);
        final CardArrayAdapter shownAdapter = cardArrayAdapter;

        // Base query: newest first, type "geo_video", visible only, parentId equal to "-".
        ParseQuery<ParseObject> query = ParseQuery.getQuery("geochats");
        query.orderByDescending("createdAt");

        query.whereEqualTo("type", "geo_video");
        query.whereEqualTo("visible", true);
        query.whereEqualTo("parentId", "-");

        if (TextUtils.equals("world", queryType)) {

        }

        // Each area tab compares a different column to its label: localCountry, featureRegion,
        // featureLocality; world adds no filter.
        if (TextUtils.equals("country", queryType)) {
            query.whereEqualTo("localCountry", countryText);
        }

        if (TextUtils.equals("state", queryType)) {
            query.whereEqualTo("featureRegion", stateText);
        }

        if (TextUtils.equals("city", queryType)) {
            query.whereEqualTo("featureLocality", cityText);
        }

        // Only show posts in the device's language
        if (Prefs.getBoolean("use_device_lang", false)) {
            // whereContains is a substring match, so a language code such as "en" matches any
            // deviceLanguage value containing "en".
            query.whereContains("deviceLanguage", Locale.getDefault().getLanguage());
        }

        // A missing blocked set skips its filter; present entries exclude posts by userId, and
        // below by messageId.
        Set<String> allUsers = Prefs.getStringSet("blockedUsers", null);

        if (allUsers != null) {
            query.whereNotContainedIn("userId", allUsers);
        }

        Set<String> allMessages = Prefs.getStringSet("blockedPost", null);

        if (allMessages != null) {
            query.whereNotContainedIn("messageId", allMessages);
        }

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> messages, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                if (e == null) {
                    try {
                        // An empty result leaves the fresh empty adapter in place.
                        if (messages.size() > 0) {
                            Log.d("reCast", "" + messages.size());

                            Type voteListType = new TypeToken<ArrayList<Vote>>() {
                            }.getType();

                            for (int i = 0; i < messages.size(); i++) {

                                // Distance in miles from CENTER to the post's stored location.
                                double dist = CENTER.distanceInMilesTo(messages.get(i).getParseGeoPoint("location"));
                                // voters is a JSON string parsed into a list of Vote.
                                List<Vote> listOfVoters = Utils.gson.fromJson(messages.get(i).getString("voters"), voteListType);

                                int size = listOfVoters.size();
                                boolean canVote = true;
                                Boolean isUp = null;
                                // Scans every entry; a match disables voting and records the
                                // direction, and if this id appears more than once the last entry
                                // wins, e.g. [me up, me down] gives canVote false, isUp false.
                                // isUp stays null when this device has not voted.
                                for (int j = 0; j < size; j++) {
                                    if (TextUtils.equals(android_id, listOfVoters.get(j).userId)) {
                                        canVote = false;
                                        isUp = listOfVoters.get(j).didUpVote;
                                    }
                                }

                                MessageCard card = new MessageCard(mContext, android_id, messages.get(i), dist, true, true, (BaseActivity) getActivity(), true, canVote, isUp);

                                // Before Lollipop, cards are drawn without shadow on the
                                // transparent drawable made for this run.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    card.setShadow(false);
                                    card.changeBackgroundResource(colorDrawable);
                                    card.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(card);
                                // Notifying after each add lets the grid fill in card by card.
                                cardArrayAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e2) {
                        // Any exception while building cards ends the loop; cards added so far
                        // stay shown and the error is only logged.
                        Log.e("reCast", e2.toString());
                    }
                } else {
                    // A failed query is only logged; the grid stays empty.
                    Log.d("reCast", "Error: " + e.getMessage());
                }

                // Runs after both success and failure, but not for replies dropped above, hiding
                // the loading indicator shown by runQuery and stopping the swipe spinner.
                try {
                    ((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e2) {
                    // no biggie, we have left this activity
                }
            }
        });
    }
}
