/*
 * Shows a world-wide feed inside a DrawerMainActivity with two tabs. Tab 0 loads up to 75 of the
 * newest posts from the Parse class geochats as MessageCards. Tab 1 loads up to 75 of the newest
 * rows from talk_userChats as SpaceChatCards. onCreate fixes the CENTER point from saved
 * preferences, onCreateView inflates and binds the layout, and onViewCreated wires the tabs,
 * scroll hiding, pull-to-refresh and the posting buttons. queryType, set by the tabs, decides
 * whether refresh and onResume call runQuery or runChatsQuery.
 */
package com.melbedex.pseudo.fragment.location_feeds;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.melbedex.pseudo.MainApp;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.activity.DrawerMainActivity;
import com.melbedex.pseudo.activity.NewPostActivity;
import com.melbedex.pseudo.activity.spotify_audio.SpotifyAudioCreateActivity;
import com.melbedex.pseudo.activity.video.VideoCreatorActivity;
import com.melbedex.pseudo.activity.voice.VoiceRecorderActivity;
import com.melbedex.pseudo.cards.messages.MessageCard;
import com.melbedex.pseudo.cards.messages.SpaceChatCard;
import com.melbedex.pseudo.fragment.extras.BaseFragment;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.analytics.Tracker;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The host activity must be a DrawerMainActivity, because several methods cast getActivity() to
 * it. The host must also be a BaseActivity when cards are built.
 */
public class WorldFeedFragment extends BaseFragment {

    /**
     * Analytics tracker taken from the application in onCreate. Every tab switch and posting
     * button sends its events through it.
     */
    private Tracker t;

    private View view;
    private View header;
    private ColorDrawable colorDrawable;
    /**
     * Either "new" (posts tab) or "top" (chats tab). Refresh and onResume run only the query that
     * matches, and any other value makes them do nothing.
     */
    private String queryType = "new";
    private String lastQuery = "new";
    private DrawerMainActivity drawerMainActivity;
    /**
     * Origin for card distances and the lat/lon extras sent to the posting screens. It is set once
     * in onCreate and never becomes null after that.
     */
    private ParseGeoPoint CENTER;
    /**
     * User id read from preferences key "id", or null if it was never saved. It is matched against
     * voter ids and sent as the label of posting events.
     */
    private String android_id;
    private Context mContext;
    /**
     * Time in milliseconds of the last successful query. Starting at 0 makes the first onResume
     * load the feed.
     */
    private long lastUpdate = 0;

    /**
     * Replaced by each query run, and the new adapter wraps that same list instance, so cards
     * added to it become visible after notifyDataSetChanged.
     */
    private ArrayList<Card> cardArrayList;
    private CardArrayAdapter cardArrayAdapter;


    /**
     * Bound fields are valid from ButterKnife.bind in onCreateView until ButterKnife.unbind in
     * onDestroy.
     */
    @Bind(R.id.list)
    ObservableGridView gridView;
    @Bind(R.id.action_chat)
    FloatingActionButton fabChat;
    @Bind(R.id.action_voice)
    FloatingActionButton fabVoice;
    @Bind(R.id.action_review)
    FloatingActionButton fabPlaceReview;
    @Bind(R.id.action_spotify)
    FloatingActionButton fabSpotify;
    @Bind(R.id.action_poll)
    FloatingActionButton fabPoll;
    @Bind(R.id.action_snapshot)
    FloatingActionButton fabSnapshot;
    @Bind(R.id.fab_holder)
    FloatingActionsMenu fabHolder;
    @Bind(R.id.bottom_navigation_bar)
    BottomNavigationBar bottomNavigationBar;
    @Bind(R.id.empty_text)
    TextView emptyText;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;


    /**
     * These live in the grid header, not in the bound layout, so onCreateView finds them by id on
     * the header view.
     */
    private EditText headerTextPost;
    private ImageView headerRecast;

    /**
     * Needs getActivity() to be non-null and a DrawerMainActivity, otherwise the cast throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainApp application = (MainApp) getActivity().getApplication();
        t = application.getTracker(MainApp.TrackerName.APP_TRACKER);

        mContext = getActivity();


        android_id = Prefs.getString("id", null);
        drawerMainActivity = ((DrawerMainActivity) getActivity());



        // Only the latitude is checked, so a saved latitude of exactly 0 counts as missing. For
        // example, last_loc_lat 0 with fav_loc_lat 51.5 and fav_loc_lon -0.1 gives CENTER (51.5,
        // -0.1).
        if (Prefs.getDouble("last_loc_lat", 0) != 0) {
            CENTER = new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0), Prefs.getDouble("last_loc_lon", 0));
        } else {
            if (Prefs.getDouble("fav_loc_lat", 0) != 0) {
                CENTER = new ParseGeoPoint(Prefs.getDouble("fav_loc_lat", 0), Prefs.getDouble("fav_loc_lon", 0));
            } else {
                // With no saved location the origin is (0, 0), and distances are measured from
                // there.
                CENTER = new ParseGeoPoint(0, 0);
            }
        }
    }

    /**
     * The header is inflated without a parent because the grid attaches it as a header view later.
     * Binding happens only after the main layout exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_main, container, false);

        header = inflater.inflate(R.layout.header_feed_post, null);
        headerTextPost = (EditText) header.findViewById(R.id.header_text);
        headerRecast = (ImageView) header.findViewById(R.id.header_recast);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Runs after onCreateView, so all bound fields and header views are set here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set up the base space color
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));

        // List backing the cards
        cardArrayList = new ArrayList<Card>();

        // Show the hidden fab menu
        fabHolder.setVisibility(View.VISIBLE);


        // Item order fixes the tab positions: Feeds is 0 and Chats is 1, matching the branches in
        // the listener below.
        bottomNavigationBar.setAnimationDuration(250);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE);

        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.ic_map, "Feeds")
                        .setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_send_msg, "Chats")
                        .setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .setFirstSelectedPosition(0)
                .initialise();

        // Selecting a tab sets queryType first, so a later refresh or resume repeats the same
        // feed, and then logs the event and loads the feed.
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {

                if (position == 0) {
                    queryType = "new";
                    Utils.sendAnalyticEvent(t, "Tab_Select", "World", "Post", new Date().getTime());
                    runQuery();
                } else if (position == 1) {
                    queryType = "top";
                    Utils.sendAnalyticEvent(t, "Tab_Select", "World", "Chat",new Date().getTime());
                    runChatsQuery();
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            // Tapping the active tab again reloads its feed with the same steps as selecting it.
            @Override
            public void onTabReselected(int position) {
                if (position == 0) {
                    queryType = "new";
                    Utils.sendAnalyticEvent(t, "Tab_Select", "World", "Post",new Date().getTime());
                    runQuery();
                } else if (position == 1) {
                    queryType = "top";
                    Utils.sendAnalyticEvent(t, "Tab_Select", "World", "Chat", new Date().getTime());
                    runChatsQuery();
                }
            }
        });


        // The header scrolls with the cards as the first grid row. Its video button is hidden,
        // leaving only the text field that opens the post screen.
        gridView.setPadding(0, 0, 0, 0);
        gridView.addHeaderView(header);
        headerRecast.setVisibility(View.GONE);
        gridView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int i, boolean b, boolean b2) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // Scrolling UP hides the fab menu, action bar and bottom bar together, and DOWN
                // shows them again. The action-bar check stops a repeated gesture from re-running
                // the hide or show.
                if (scrollState == ScrollState.UP) {
                    if (drawerMainActivity.getSupportActionBar().isShowing()) {
                        // The menu is collapsed before it is hidden so it reappears closed.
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


        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));

        // Pull-to-refresh reruns the current tab's query. Each query's callback turns the spinner
        // off.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (TextUtils.equals(queryType, "new")) {
                    runQuery();
                }
                if (TextUtils.equals(queryType, "top")) {
                    runChatsQuery();
                }
            }
        });


        // Must run after binding, since it sets listeners on the bound buttons and the header
        // views.
        setUpFab();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The feed reloads only if more than 1,000,000 ms (about 16.7 minutes) have passed since
        // the last success. For example, with lastUpdate at 0 the gap is the whole clock value, so
        // it loads. A failed query leaves lastUpdate unchanged, so the next resume past the limit
        // tries again.
        if ((new Date().getTime() - lastUpdate) > 1000000) {
            if (TextUtils.equals(queryType, "new")) {
                runQuery();
            }
            if (TextUtils.equals(queryType, "top")) {
                runChatsQuery();
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // view is set only in onCreateView, so unbind runs only when binding took place.
        if (view != null) {
            ButterKnife.unbind(this);

        }

    }


    /**
     * Each posting button collapses the menu, logs an event and starts its creator screen with
     * type "post_world" and CENTER's coordinates. On Lollipop and later the screen opens with a
     * scene transition.
     */
    private void setUpFab() {

        fabSnapshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This path opens VideoCreatorActivity, the same screen the header's hidden video
                // button opens.
                if (CENTER != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(t, "New_Video", "Fav", android_id, new Date().getTime());
                    Intent newPost = new Intent(mContext, VideoCreatorActivity.class);
                    newPost.putExtra("type", "post_world");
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

        // The poll button stays hidden. Its click would only show a toast.
        fabPoll.setVisibility(View.GONE);
        fabPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "Coming Soon!", Toast.LENGTH_LONG).show();
            }
        });

        // Tapping the header text opens NewPostActivity with the same extras as the chat button.
        headerTextPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CENTER != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(t, "New_Msg", "World", android_id, new Date().getTime());
                    Intent newPost = new Intent(mContext, NewPostActivity.class);
                    newPost.putExtra("type", "post_world");
                    newPost.putExtra("lat", CENTER.getLatitude());
                    newPost.putExtra("lon", CENTER.getLongitude());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(newPost, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    } else {
                        startActivity(newPost);
                    }
                } else {
                    Toast.makeText(mContext, "Cannot post without a location!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The listener is wired although the button was hidden in onViewCreated, so it fires only
        // if something makes it visible.
        headerRecast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CENTER != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(t, "New_Video", "World", android_id, new Date().getTime());
                    Intent newPost = new Intent(mContext, VideoCreatorActivity.class);
                    newPost.putExtra("type", "post_world");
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

        fabChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CENTER != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(t, "New_Msg", "World", android_id, new Date().getTime());
                    Intent newPost = new Intent(mContext, NewPostActivity.class);
                    newPost.putExtra("type", "post_world");
                    newPost.putExtra("lat", CENTER.getLatitude());
                    newPost.putExtra("lon", CENTER.getLongitude());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(newPost, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    } else {
                        startActivity(newPost);
                    }

                } else {
                    Toast.makeText(mContext, "Please pick a fav location first!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens VoiceRecorderActivity, and its event is logged under category "Fav" rather than
        // "World".
        fabVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CENTER != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(t, "New_Voice", "Fav", android_id, new Date().getTime());
                    Intent newPost = new Intent(mContext, VoiceRecorderActivity.class);
                    newPost.putExtra("type", "post_world");
                    newPost.putExtra("lat", CENTER.getLatitude());
                    newPost.putExtra("lon", CENTER.getLongitude());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(newPost, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    } else {
                        startActivity(newPost);
                    }

                } else {
                    Toast.makeText(mContext, "Please pick a fav location first!", Toast.LENGTH_LONG).show();
                }
            }
        });

        fabSpotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CENTER != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(t, "New_Spotify", "World", android_id, new Date().getTime());
                    Intent newPost = new Intent(mContext, SpotifyAudioCreateActivity.class);
                    newPost.putExtra("type", "post_world");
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


        // The place-review button is hidden. Its click shows a toast and logs an event but opens
        // no screen.
        fabPlaceReview.setVisibility(View.GONE);

        fabPlaceReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CENTER != null) {
                    Toast.makeText(mContext, "Coming Soon!", Toast.LENGTH_LONG).show();
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(t, "New_Place_Review", "World", android_id, new Date().getTime());
                } else {
                    Toast.makeText(mContext, "Please pick a fav location first!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Loads the posts tab. A new empty adapter goes on the grid at once, the Parse query runs in
     * the background, and the callback fills the list and turns off both spinners.
     */
    private void runQuery() {
        ((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);
        // Fresh list and adapter per run, so cards from an earlier run or the other tab never mix
        // into this one.
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        cardArrayList = new ArrayList<Card>();
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        gridView.setAdapter(cardArrayAdapter);
        // The adapter of this run is captured, so the callback can tell whether a later run has
        // replaced it.
        final CardArrayAdapter shownAdapter = cardArrayAdapter;

        // Newest first, at most 75 rows. Only rows with visible true, parentId equal to "-", a
        // userId other than the fixed one, and a type other than local_review are kept.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("geochats");
        query.orderByDescending("createdAt");
        // When the preference is on, only rows whose deviceLanguage contains the device's language
        // code pass.
        if (Prefs.getBoolean("use_device_lang", false)) {
            query.whereContains("deviceLanguage", Locale.getDefault().getLanguage());
        }
        query.setLimit(75);
        query.whereEqualTo("visible", true);
        query.whereEqualTo("parentId", "-");
        query.whereNotEqualTo("userId", "0123456789876543210");
        query.whereNotEqualTo("type", "local_review");

        // Both block sets are null when never saved, and then no exclusion is added.
        Set<String> blockedUsers = Prefs.getStringSet("blockedUsers", null);
        if (blockedUsers != null) {
            query.whereNotContainedIn("userId", blockedUsers);
        }

        Set<String> blockedPost = Prefs.getStringSet("blockedPost", null);
        if (blockedPost != null) {
            query.whereNotContainedIn("messageId", blockedPost);
        }

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> scoreList, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                if (e == null) {
                    // Set only on success, which is what the onResume time check measures against.
                    lastUpdate = new Date().getTime();
                    try {
                        if (scoreList.size() > 0) {
                            Type listType = new TypeToken<ArrayList<Vote>>() {
                            }.getType();
                            for (int i = 0; i < scoreList.size(); i++) {
                                // Distance in miles from CENTER to the row's location, shown on
                                // the card.
                                double msgDist = CENTER.distanceInMilesTo(scoreList.get(i).getParseGeoPoint("location"));
                                List<Vote> votes = Utils.gson.fromJson(scoreList.get(i).getString("voters"), listType);
                                int voteSize = votes.size();
                                boolean canVote = true;
                                Boolean didUpVote = null;
                                // Scans every vote. If the user appears more than once, the last
                                // matching entry decides didUpVote. With no match canVote stays
                                // true and didUpVote stays null.
                                for (int v = 0; v < voteSize; v++) {
                                    // A vote by this user disables voting and keeps its direction
                                    if (TextUtils.equals(android_id, votes.get(v).userId)) {
                                        canVote = false;
                                        didUpVote = votes.get(v).didUpVote;
                                    }
                                }

                                // Each card gets the row, its distance and this user's vote state,
                                // which decides whether the card still allows voting.
                                MessageCard messageCard = new MessageCard(mContext, android_id, scoreList.get(i), msgDist, true, true, ((BaseActivity) getActivity()), true, canVote, didUpVote);
                                // Before Lollipop, cards drop their shadow and use a transparent
                                // background.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    messageCard.setShadow(false);
                                    messageCard.changeBackgroundResource(colorDrawable);
                                    messageCard.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(messageCard);
                                // The adapter is notified after each card, so cards appear one by
                                // one as they are built.
                                cardArrayAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e1) {
                        // Any exception while building stops the loop and is logged. Cards already
                        // added stay shown.
                        Log.e("error", e1.toString());
                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }
                // Runs on success and on error so the spinners always stop. If the fragment has
                // left its activity, getActivity() is null, and the resulting exception is
                // swallowed here.
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    ((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
                } catch (Exception e2) {
                }
            }
        });

    }

    /**
     * Loads the chats tab, with the same reset, stale-reply check and spinner handling as
     * runQuery. It queries talk_userChats with only the user, language and block filters, builds
     * SpaceChatCards without distance or votes, and then sorts the list.
     */
    private void runChatsQuery() {
        ((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        cardArrayList = new ArrayList<Card>();
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        gridView.setAdapter(cardArrayAdapter);
        final CardArrayAdapter shownAdapter = cardArrayAdapter;
        // Newest first, at most 75 rows, excluding the fixed userId.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("talk_userChats");
        query.orderByDescending("createdAt");
        query.whereNotEqualTo("userId", "0123456789876543210");
        query.setLimit(75);
        if (Prefs.getBoolean("use_device_lang", false)) {
            query.whereContains("deviceLanguage", Locale.getDefault().getLanguage());
        }

        Set<String> blockedUsers = Prefs.getStringSet("blockedUsers", null);
        if (blockedUsers != null) {
            query.whereNotContainedIn("userId", blockedUsers);
        }

        Set<String> blockedPost = Prefs.getStringSet("blockedPost", null);
        if (blockedPost != null) {
            query.whereNotContainedIn("messageId", blockedPost);
        }

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> scoreList, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                if (e == null) {
                    lastUpdate = new Date().getTime();
                    try {
                        if (scoreList.size() > 0) {

                            for (int i = 0; i < scoreList.size(); i++) {
                                // The card is built from the row and the host activity only.
                                SpaceChatCard messageCard = new SpaceChatCard(mContext, scoreList.get(i), ((BaseActivity) getActivity()));
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    messageCard.setShadow(false);
                                    messageCard.changeBackgroundResource(colorDrawable);
                                    messageCard.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(messageCard);
                                cardArrayAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e1) {
                        Log.e("error", e1.toString());
                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    ((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
                } catch (Exception e2) {
                }

                // Newest cards first
                Collections.sort(cardArrayList, new Comparator<Card>() {
                    @Override
                    public int compare(Card preChecker1, Card preChecker2) {

                        // Each branch compares the second card's time with the first card's, which
                        // reverses the natural order. For example, times 10:00 and 11:00 put the
                        // 11:00 card first.
                        if (preChecker1 instanceof MessageCard) {
                            if (preChecker2 instanceof SpaceChatCard) {
                                return ((SpaceChatCard) preChecker2).createdTime.compareTo(((MessageCard) preChecker1).createdTime);
                            } else if (preChecker2 instanceof MessageCard) {
                                return ((MessageCard) preChecker2).createdTime.compareTo(((MessageCard) preChecker1).createdTime);
                            }
                        } else if (preChecker1 instanceof SpaceChatCard) {
                            if (preChecker2 instanceof SpaceChatCard) {
                                return ((SpaceChatCard) preChecker2).createdTime.compareTo(((SpaceChatCard) preChecker1).createdTime);
                            } else if (preChecker2 instanceof MessageCard) {
                                return ((MessageCard) preChecker2).createdTime.compareTo(((SpaceChatCard) preChecker1).createdTime);
                            }
                        }

                        // Any other card type compares as equal. Collections.sort is stable, so
                        // such cards keep their relative order.
                        return 0;
                    }
                });
            }
        });

    }

}
