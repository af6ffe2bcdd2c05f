/*
 * Shows the locally stored forum subs as cards in a two-column grid, with a floating action menu
 * for creating posts at a remembered location. onCreate reads the analytics tracker, the device id
 * and a center point from preferences. onCreateView inflates and binds the views, and
 * onViewCreated then configures the grid, the hidden bottom bar, the scroll reactions, the swipe
 * refresh and the FAB listeners. runQuery rebuilds the card list from ForumSubManager on every
 * resume and every swipe refresh. Each visible FAB sends an analytics event and opens a creation
 * screen that carries the center's latitude and longitude.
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
import com.melbedex.pseudo.cards.topics.SubCard;
import com.melbedex.pseudo.fragment.extras.BaseFragment;
import com.melbedex.pseudo.model.forum.ForumSub;
import com.melbedex.pseudo.model.forum.ForumSubManager;
import com.melbedex.pseudo.utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseGeoPoint;
import com.pixplicity.easyprefs.library.Prefs;

import io.realm.RealmResults;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.util.ArrayList;
import java.util.Date;

/**
 * Expects to be hosted by a DrawerMainActivity, because it casts its activity to that type to
 * reach the action bar helpers and the loading view.
 */
public class ForumSubsFragment extends BaseFragment {

    private Context mContext;
    private DrawerMainActivity drawerMainActivity;
    private View view;
    private ColorDrawable colorDrawable;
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
     * Location passed to the creation screens; onCreate always assigns it, falling back to 0,0
     * when no location is stored.
     */
    private ParseGeoPoint CENTER;
    private String android_id;
    private String queryType = "new";
    private String lastQuery = "new";
    private Tracker tracker;
    /**
     * Analytics tracker, created once in onCreate and shared by all the FAB click handlers.
     */
    private long lastUpdate = 0;

    /**
     * Must run before onViewCreated and before any click, because mContext, tracker, android_id
     * and CENTER are all set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((MainApp) getActivity().getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);
        this.mContext = getActivity();
        android_id = Prefs.getString("id", null);
        drawerMainActivity = ((DrawerMainActivity) getActivity());
        // A stored latitude of exactly 0 counts as absent: with last_loc_lat 0 and fav_loc_lat
        // -37.8, the favourite location is chosen, and with both 0 the center becomes 0,0.
        if (Prefs.getDouble("last_loc_lat", 0) != 0) {
            CENTER = new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0), Prefs.getDouble("last_loc_lon", 0));
        } else if (Prefs.getDouble("fav_loc_lat", 0) != 0) {
            CENTER = new ParseGeoPoint(Prefs.getDouble("fav_loc_lat", 0), Prefs.getDouble("fav_loc_lon", 0));
        } else {
            CENTER = new ParseGeoPoint(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field so that onDestroy can tell whether binding ever happened.
        view = inflater.inflate(R.layout.activity_main, container, false);
        // Fills the @Bind fields through the generated ViewBinder; nothing below may touch those
        // fields before this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Transparent drawable used to flatten cards on pre-Lollipop devices; runQuery replaces it
        // with a fresh one.
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        cardArrayList = new ArrayList<>();

        //FAB Setup
        fabHolder.setVisibility(View.GONE);

        //Grid View Setup
        gridView.setNumColumns(2);
        // The bottom bar is hidden, yet it is still configured below with Feeds selected as
        // position 0.
        bottomNavigationBar.setVisibility(View.GONE);

        //BottomBar Setup
        bottomNavigationBar.setAnimationDuration(250);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE);
        bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.ic_map, "Feeds").setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_send_msg, "Chats").setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .setFirstSelectedPosition(0)
                .initialise();

        // Only the release of a gesture is handled: scrolling up hides the action bar, and
        // scrolling down shows it again.
        gridView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // Acts only when the action bar is showing, so repeated up gestures do not
                // collapse and hide again; the FAB menu is collapsed before it is hidden, so it is
                // closed if it comes back.
                if (scrollState == ScrollState.UP) {
                    if (drawerMainActivity.getSupportActionBar().isShowing()) {
                        fabHolder.collapse();
                        fabHolder.setVisibility(View.GONE);
                        drawerMainActivity.hideActionBar();
                    }
                } else if (scrollState == ScrollState.DOWN) {
                    // On the way down only the action bar returns, and the FAB menu stays gone.
                    if (!drawerMainActivity.getSupportActionBar().isShowing()) {
                        fabHolder.setVisibility(View.GONE);
                        drawerMainActivity.showActionBar();
                    }
                }
            }
        });

        //Swipe Layout Setup
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        // A pull-to-refresh rebuilds the whole list; runQuery clears the spinner when it finishes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                runQuery();
            }
        });

        // Listeners are attached after the views are bound, and the review button is hidden
        // inside.
        setUpFab();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the grid on each resume, so subs saved while another screen was open appear on
        // return.
        runQuery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // view is non-null only if onCreateView ran, which prevents unbinding a fragment that was
        // never bound.
        if (view != null) {
            ButterKnife.unbind(this);
        }
    }

    /**
     * Every handler first checks CENTER, then collapses the menu, logs an event tagged Fav with
     * the device id and current time in milliseconds, and opens its screen with type post_fav.
     */
    private void setUpFab() {
        fabChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CENTER != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(tracker, "New_Msg", "Fav", android_id, new Date().getTime());
                    Intent newPost = new Intent(mContext, NewPostActivity.class);
                    newPost.putExtra("type", "post_fav");
                    newPost.putExtra("lat", CENTER.getLatitude());
                    newPost.putExtra("lon", CENTER.getLongitude());
                    // The scene transition bundle needs API 21; older devices start the activity
                    // without it.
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
        fabVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CENTER != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(tracker, "New_Voice", "Fav", android_id, new Date().getTime());
                    Intent newPost = new Intent(mContext, VoiceRecorderActivity.class);
                    newPost.putExtra("type", "post_fav");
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
                    Utils.sendAnalyticEvent(tracker, "New_Spotify", "Fav", android_id, new Date().getTime());
                    Intent newPost = new Intent(mContext, SpotifyAudioCreateActivity.class);
                    newPost.putExtra("type", "post_fav");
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
        // The review button is hidden, and its handler only shows a notice and logs the event,
        // without opening any screen.
        fabPlaceReview.setVisibility(View.GONE);
        fabPlaceReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CENTER != null) {
                    Toast.makeText(mContext, "Coming Soon!", Toast.LENGTH_LONG).show();
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(tracker, "New_Place_Review", "Fav", android_id, new Date().getTime());
                } else {
                    Toast.makeText(mContext, "Please pick a fav location first!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shows the activity's loading view, replaces the adapter with an empty one, adds one SubCard
     * per stored sub, then hides the loading view and stops the swipe spinner. The work runs
     * synchronously on the calling thread.
     */
    private void runQuery() {
        ((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        cardArrayList = new ArrayList<>();
        // A new adapter is attached on each run, so cards from a previous run are discarded rather
        // than duplicated.
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        gridView.setAdapter(cardArrayAdapter);
        // Reads forum subs from the local Realm store through ForumSubManager. If there are none,
        // the loop is skipped and the grid stays empty.
        RealmResults<ForumSub> subs = ForumSubManager.getForumSubs();
        for (int i = 0; i < subs.size(); i++) {
            SubCard subCard = new SubCard(mContext, subs.get(i));
            // Below Lollipop, the card shadow is turned off and the background is made
            // transparent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                subCard.setShadow(false);
                subCard.changeBackgroundResource(colorDrawable);
                subCard.setBackgroundResource(colorDrawable);
            }
            cardArrayList.add(subCard);
            // The adapter is told about each added card, so three subs trigger three
            // notifications.
            cardArrayAdapter.notifyDataSetChanged();
        }

        ((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
        // Called on every run, including resumes that happen when no refresh gesture is in
        // progress.
        swipeRefreshLayout.setRefreshing(false);
    }
}
