/*
 * Shows a two-column grid of topic cards from the Parse "topics" class, most viewed first, inside
 * a DrawerMainActivity. onCreate reads the tracker, the device id and a map centre from Prefs, and
 * onCreateView inflates and binds the views. onViewCreated then sets up the grid, the bottom bar,
 * scroll-driven hiding of the action bar and pull-to-refresh. onResume and each pull call
 * runQuery, which swaps in a new adapter and fills it from a background callback. That callback
 * also hides the activity's loading indicator. The floating buttons open post-creation screens,
 * passing CENTER's coordinates.
 */
package com.melbedex.pseudo.fragment.forum;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.melbedex.pseudo.MainApp;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.DrawerMainActivity;
import com.melbedex.pseudo.activity.NewPostActivity;
import com.melbedex.pseudo.activity.spotify_audio.SpotifyAudioCreateActivity;
import com.melbedex.pseudo.activity.voice.VoiceRecorderActivity;
import com.melbedex.pseudo.cards.topics.TopicsCard;
import com.melbedex.pseudo.fragment.extras.BaseFragment;
import com.melbedex.pseudo.utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.analytics.Tracker;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pixplicity.easyprefs.library.Prefs;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ForumExploreFragment extends BaseFragment {

    private String queryType = "new";
    private String lastQuery = "new";
    /**
     * Host activity, captured in onCreate; used for colours, toasts, intents and card
     * construction.
     */
    private Context mContext;
    /**
     * Device id from the Prefs key "id", or null if it is absent; sent with every analytics event.
     */
    private String android_id;
    private View view;
    private Tracker t;
    /**
     * Host activity cast once in onCreate; the cast throws ClassCastException if the fragment is
     * placed in any other activity.
     */
    private DrawerMainActivity drawerMainActivity;

    /**
     * Epoch milliseconds of the last successful topics query.
     */
    private long lastUpdate = 0;
    /**
     * Transparent background that replaces the card shadow on devices below Lollipop.
     */
    private ColorDrawable colorDrawable;
    /**
     * The adapter and its list are replaced together on every runQuery; the callback compares its
     * captured adapter with this field to spot a newer run.
     */
    private CardArrayAdapter cardArrayAdapter;
    private ArrayList<Card> cardArrayList;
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
    @Bind(R.id.fab_holder)
    FloatingActionsMenu fabHolder;
    @Bind(R.id.bottom_navigation_bar)
    BottomNavigationBar bottomNavigationBar;
    @Bind(R.id.empty_text)
    TextView emptyText;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Point that new posts are attached to; every branch of onCreate assigns it.
     */
    private ParseGeoPoint CENTER;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        t = ((MainApp) getActivity().getApplication()).getTracker(
                MainApp.TrackerName.APP_TRACKER);
        mContext = getActivity();
        android_id = Prefs.getString("id", null);
        drawerMainActivity = (DrawerMainActivity) getActivity();


        // A stored latitude of exactly 0 counts as unset, and the choice is made on latitude
        // alone. For example, last_loc_lat 0 with fav_loc_lat 12.5 and fav_loc_lon 45.0 picks the
        // favourite pair.
        if (Prefs.getDouble("last_loc_lat", 0) != 0) {
            CENTER = new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0), Prefs.getDouble("last_loc_lon", 0));
        } else if (Prefs.getDouble("fav_loc_lat", 0) != 0) {
            CENTER = new ParseGeoPoint(Prefs.getDouble("fav_loc_lat", 0), Prefs.getDouble("fav_loc_lon", 0));
        } else {
            // No stored location, so CENTER falls back to (0,0).
            CENTER = new ParseGeoPoint(0d, 0d);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.activity_main, container, false);

        // The @Bind fields stay null until this runs, so onViewCreated and setUpFab depend on it.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        // Placeholder list; runQuery replaces it before any adapter uses it.
        cardArrayList = new ArrayList<Card>();

        // The button menu and the bottom bar both start hidden.
        fabHolder.setVisibility(View.GONE);
        gridView.setNumColumns(2);

        bottomNavigationBar.setVisibility(View.GONE);
        bottomNavigationBar.setAnimationDuration(250);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE);

        // initialise() must come last, because the bar applies the added items and the first
        // selected position only when it runs.
        bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.ic_map, "Feeds").setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_send_msg, "Chats").setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .setFirstSelectedPosition(0)
                .initialise();


        gridView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // An UP gesture while the bar is showing collapses the menu before hiding the bar,
                // so the menu is not left open. The isShowing checks make repeated gestures in the
                // same direction no-ops.
                if (scrollState == ScrollState.UP) {
                    if (drawerMainActivity.getSupportActionBar().isShowing()) {
                        fabHolder.collapse();
                        fabHolder.setVisibility(View.GONE);
                        drawerMainActivity.hideActionBar();
                    }
                } else if (scrollState == ScrollState.DOWN) {
                    // A DOWN gesture while the bar is hidden shows it again, and the menu stays
                    // GONE.
                    if (!drawerMainActivity.getSupportActionBar().isShowing()) {
                        fabHolder.setVisibility(View.GONE);
                        drawerMainActivity.showActionBar();
                    }
                }
            }
        });

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        // A pull reruns the whole query; the spinner is stopped in the query callback.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        runQuery();
                    }
                }
        );

        // Needs the bound button fields, so it must run after ButterKnife.bind.
        setUpFab();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries on every resume, so returning from a post screen reloads the grid; each run
        // replaces the cards rather than adding to them.
        runQuery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // view is set only by onCreateView, so unbind is skipped if no view was ever created.
        if (view != null) {
            ButterKnife.unbind(this);
        }
    }

    /**
     * The chat, voice and Spotify buttons share one pattern: collapse the menu, log an analytics
     * event in category "Fav", then start their own activity. Each passes type "post_fav" with
     * CENTER's latitude and longitude. The place-review button is hidden and only shows a toast.
     */
    private void setUpFab() {

        fabChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CENTER != null) {
                    fabHolder.collapse();


                    // The event value is the current time in epoch milliseconds.
                    Utils.sendAnalyticEvent(t, "New_Msg", "Fav", android_id, new Date().getTime());

                    Intent newPost = new Intent(mContext, NewPostActivity.class);
                    newPost.putExtra("type", "post_fav");
                    newPost.putExtra("lat", CENTER.getLatitude());
                    newPost.putExtra("lon", CENTER.getLongitude());


                    // Scene-transition options need API 21, so older devices get a plain start.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(newPost,
                                ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    } else {
                        startActivity(newPost);
                    }
                } else {
                    Toast.makeText(mContext, "Please pick a fav location first!", Toast.LENGTH_LONG).show();
                }

            }
        });

        fabVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CENTER != null) {
                    fabHolder.collapse();


                    Utils.sendAnalyticEvent(t, "New_Voice", "Fav", android_id, new Date().getTime());

                    Intent newPost = new Intent(mContext, VoiceRecorderActivity.class);
                    newPost.putExtra("type", "post_fav");
                    newPost.putExtra("lat", CENTER.getLatitude());
                    newPost.putExtra("lon", CENTER.getLongitude());


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(newPost,
                                ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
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
            public void onClick(View v) {


                if (CENTER != null) {
                    fabHolder.collapse();


                    Utils.sendAnalyticEvent(t, "New_Spotify", "Fav", android_id, new Date().getTime());

                    Intent newPost = new Intent(mContext, SpotifyAudioCreateActivity.class);
                    newPost.putExtra("type", "post_fav");
                    newPost.putExtra("lat", CENTER.getLatitude());
                    newPost.putExtra("lon", CENTER.getLongitude());


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(newPost,
                                ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    } else {
                        startActivity(newPost);
                    }
                } else {
                    Toast.makeText(mContext, "We need your location to allow for posting to the local feed!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Hidden, but it still has a listener.
        fabPlaceReview.setVisibility(View.GONE);
        fabPlaceReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CENTER != null) {

                    Toast.makeText(mContext, "Coming Soon!", Toast.LENGTH_LONG).show();
                    fabHolder.collapse();

                    Utils.sendAnalyticEvent(t, "New_Place_Review", "Fav", android_id, new Date().getTime());
                } else {
                    Toast.makeText(mContext, "Please pick a fav location first!", Toast.LENGTH_LONG).show();

                }
            }
        });


    }

    /**
     * Each call swaps in a new, empty list and adapter before querying, so a refresh replaces the
     * old cards rather than appending to them. A callback from an earlier call is dropped.
     */
    private void runQuery() {

        ((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);

        // One fresh transparent drawable per run, shared by every card this run styles below
        // Lollipop.
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        cardArrayList = new ArrayList<Card>();
        // The adapter wraps cardArrayList itself, so adding to the list and then notifying is
        // enough to show a card.
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        gridView.setAdapter(cardArrayAdapter);
        // Captured so the callback can tell whether it still belongs to the newest run.
        final CardArrayAdapter shownAdapter = cardArrayAdapter;

        // No limit or location filter is set, so Parse's default result cap applies, ordered by
        // view count from high to low.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("topics");
        query.orderByDescending("topicViewCount");
        // Parse calls this back on the main thread, so it can touch views directly.
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                if (e == null) {
                    // Set only when the query succeeded.
                    lastUpdate = new Date().getTime();


                    // Any exception while building cards is logged and ends the loop, leaving the
                    // cards added so far on screen; the cleanup below still runs.
                    try {

                        // An empty result leaves the grid empty.
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                TopicsCard topicsCard = new TopicsCard(mContext, list.get(i));

                                // Below Lollipop, each card drops its shadow and takes the
                                // transparent background.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    topicsCard.setShadow(false);
                                    topicsCard.changeBackgroundResource(colorDrawable);
                                    topicsCard.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(topicsCard);
                                // The adapter is notified after each card is added, so 30 results
                                // cause 30 notifications.
                                cardArrayAdapter.notifyDataSetChanged();
                            }

                        }

                    } catch (Exception ex) {
                        Log.e("error", ex.toString());
                    }
                } else {
                    // On failure the new, empty adapter is already in place, so the grid shows
                    // nothing and the error is only logged.
                    Log.d("score", "Error: " + e.getMessage());
                }

                // getActivity() is null, and the views unbound, once the user has left.
                try {
                    ((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
                    // Stops the pull-to-refresh spinner whether the query succeeded or failed.
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception ignored) {
                }

            }
        });

    }


}
