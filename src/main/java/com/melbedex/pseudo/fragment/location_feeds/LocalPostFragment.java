/*
 * Shows a location-based feed of posts from the Parse class geochats as a grid of cards, and
 * offers buttons that open post-creation screens with the user's coordinates. A location arrives
 * through setLocation, which clears the cards and calls runQuery. runQuery builds a filtered
 * query, and its background callback turns the reply into MessageCard items inserted at the top of
 * cardArrayList, the list behind the grid's adapter. The tab bar, the radius seek bar,
 * swipe-to-refresh and onResume all lead back into setLocation or runQuery. Views must be bound in
 * onCreateView and the list created in onViewCreated before any query runs, and a run counter lets
 * only the newest query's reply change the list.
 */
package com.melbedex.pseudo.fragment.location_feeds;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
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
import android.widget.LinearLayout;
import android.widget.SeekBar;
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
import com.melbedex.pseudo.activity.place_review.PlaceCreateReviewActivity;
import com.melbedex.pseudo.activity.spotify_audio.SpotifyAudioCreateActivity;
import com.melbedex.pseudo.activity.video.VideoCreatorActivity;
import com.melbedex.pseudo.activity.voice.VoiceRecorderActivity;
import com.melbedex.pseudo.cards.NeedLocationCard;
import com.melbedex.pseudo.cards.messages.MessageCard;
import com.melbedex.pseudo.fragment.extras.BaseFragment;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.pixplicity.easyprefs.library.Prefs;

import io.nlopez.smartlocation.OnActivityUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * This serves as one of the big content feed fragments.  In this fragment, the user will be able
 * to view location specific content and interact with it.  Most of the work done in this
 * fragment is built using an observable grid view.
 * <p>
 * Pulls down each post and creates them with message cards.
 */
public class LocalPostFragment extends BaseFragment {

    /**
     * The bound fields below are filled by ButterKnife.bind in onCreateView and set back to null
     * by ButterKnife.unbind in onDestroy, so they are only usable between those two calls.
     */
    @Bind(R.id.list)
    ObservableGridView gridView;

    @Bind(R.id.action_chat)
    FloatingActionButton fabChat;
    @Bind(R.id.action_voice)
    FloatingActionButton fabVoice;
    @Bind(R.id.action_spotify)
    FloatingActionButton fabSpotify;
    @Bind(R.id.action_snapshot)
    FloatingActionButton fabSnapshot;
    @Bind(R.id.action_review)
    FloatingActionButton fabPlaceReview;
    @Bind(R.id.action_poll)
    FloatingActionButton fabPoll;
    @Bind(R.id.fab_holder)
    FloatingActionsMenu fabHolder;

    @Bind(R.id.bottom_navigation_bar)
    BottomNavigationBar bottomNavigationBar;

    @Bind(R.id.empty_text)
    TextView emptyText;
    @Bind(R.id.search_radius_holder)
    LinearLayout searchRadiusHolder;
    @Bind(R.id.search_radius_seek)
    SeekBar searchRadiusSeek;
    @Bind(R.id.search_radius_text)
    TextView searchRadiusText;

    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Transparent drawable used as the card background on devices older than Lollipop, where card
     * shadows are also turned off. It is created in onViewCreated.
     */
    private ColorDrawable colorDrawable;

    /**
     * queryType is the tab currently chosen, "new" or "top". lastQuery is the type of the last
     * query whose reply held posts. runQuery clears the cards whenever the two differ.
     */
    private String android_id, queryType = "new", lastQuery = "new";
    /**
     * Search radius in miles, as passed to whereWithinMiles. lastRadius is the radius of the last
     * reply that held posts, and a difference between the two clears the cards.
     */
    private double radius = 5, lastRadius = 5;
    /**
     * lastUpdate is the device time of the last reply that held posts. Queries only ask for posts
     * whose messageTime is greater, so 0 means a full load. lastLocUpdate records when setLocation
     * last received a location.
     */
    private long lastUpdate = 0, lastLocUpdate = 0;
    /** Counts the queries run, so that only the latest one's reply is shown. */
    private int queryRuns = 0;
    /**
     * Created lazily by runQuery or by setLocation's no-location branch, and wraps cardArrayList
     * directly.
     */
    private CardArrayAdapter cardArrayAdapter;
    /**
     * Backing list of the adapter, where index 0 is the top of the grid. It is created in
     * onViewCreated, so it is null before the view exists.
     */
    private ArrayList<Card> cardArrayList;
    private DrawerMainActivity drawerMainActivity;
    private Location lastLocation;
    /**
     * Parse form of lastLocation. Both are set together in setLocation and never cleared, so a
     * non-null lastLocation means this is non-null too.
     */
    private ParseGeoPoint userLocation;

    /**
     * Set once any reply holds posts or seeding starts, and it stops seedSomeData from being
     * called again by this fragment.
     */
    private boolean postFound = false;

    private Tracker t;
    private Context mContext;

    /**
     * view is the inflated main layout. header is a separately inflated row placed above the grid.
     * ButterKnife binds only the main layout, so the header's children are looked up by hand.
     */
    private View view, header;
    private EditText headerTextPost;
    private ImageView headerRecast;

    /**
     * This is used to take the given location and center the local feed on it.  Without a
     * location a card asking for the location is shown instead.
     *
     * @param location Location object for user
     */
    public void setLocation(Location location) {
        if (location != null) {
            lastLocUpdate = new Date().getTime();
            // A new location starts a full reload. Dropping the cards and resetting lastUpdate to
            // 0 makes the next query return every matching post rather than only newer ones.
            if (cardArrayList != null) {
                cardArrayList.clear();
            }
            lastUpdate = 0;
            lastLocation = location;
            // This point is the centre of the feed query and the source of the lat and lon extras
            // that every post button sends.
            userLocation = new ParseGeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude());
            // The Play services result is stored under hasPlay, and activity detection is only
            // requested when it is available.
            boolean hasPlay = Utils.isGooglePlayServicesAvailable(getActivity());
            Prefs.putBoolean("hasPlay", hasPlay);
            if (hasPlay) {
                getUserActivityInfo();
            }
            // The indicator is shown inside a try, so a failure there does not stop the query
            // below from running.
            try {
                ((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
            // Runs with the current radius. Because the cards were just cleared, the radius and
            // type checks inside runQuery have nothing more to drop.
            runQuery(radius);
        } else if (cardArrayAdapter == null) {
            ((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);

            // With no location and no adapter yet, the grid gets an adapter holding a single card
            // that asks for the location. Once an adapter exists this branch does nothing, so the
            // card is added at most once.
            cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
            gridView.setAdapter(cardArrayAdapter);
            NeedLocationCard needLocationCard = new NeedLocationCard(mContext, android_id);
            // Before Lollipop, card shadows are turned off and the transparent drawable is set as
            // both backgrounds, the same styling the message cards get in runQuery.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                needLocationCard.setShadow(false);
                needLocationCard.changeBackgroundResource(colorDrawable);
                needLocationCard.setBackgroundResource(colorDrawable);
            }
            // Inserted at index 0, then notifyDataSetChanged makes the grid redraw with the new
            // item.
            cardArrayList.add(0, needLocationCard);
            cardArrayAdapter.notifyDataSetChanged();
            ((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
        }
    }

    /**
     * This will highlight the area for first time users of the feed.  The message will
     * go over the focused area to help guide users on how to use the feed.
     */
    public void highlightNewPost() {
        // Shows a showcase overlay anchored on searchRadiusHolder with the tutorial text and a
        // dismiss button labelled with the done string.
        new MaterialShowcaseView.Builder(getActivity()).setTarget(searchRadiusHolder)
                .setDismissText(getString(R.string.name_done))
                .setContentText("Get started by making your first post! Tell us what's on your mind, " +
                        "the word around campus, post an image, share a gif from giphy, " +
                        "record and share audio, or reCast what you're currently experiencing!").show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics tracker used by every sendAnalyticEvent call in this class.
        t = ((MainApp) getActivity().getApplication()).getTracker(
                MainApp.TrackerName.APP_TRACKER);
        mContext = getActivity();
        // The fragment assumes its host is a DrawerMainActivity. This cast and the ones below
        // throw otherwise.
        drawerMainActivity = (DrawerMainActivity) getActivity();
        // Stored user id, or null when none was saved. It tags analytics events, is matched
        // against each post's voters and is passed to every card.
        android_id = Prefs.getString("id", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, as onCreateView requires, since the fragment manager adds
        // the returned view itself.
        view = inflater.inflate(R.layout.activity_main, container, false);
        // Binding must happen here, before onViewCreated uses any of the bound fields.
        ButterKnife.bind(this, view);
        ((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);

        //grid view header
        header = inflater.inflate(R.layout.header_feed_post, null);
        // The header is inflated without a parent because addHeaderView attaches it in
        // onViewCreated. setUpFab sets listeners on these two views.
        headerTextPost = (EditText) header.findViewById(R.id.header_text);
        headerRecast = (ImageView) header.findViewById(R.id.header_recast);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        // The card list is created here, before onResume can run a query that adds to it.
        cardArrayList = new ArrayList<>();
        bottomNavigationBar.setAnimationDuration(250);

        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE);

        // Two tabs: position 0 is New and position 1 is Top, matching the checks in the listener
        // below. The first one starts selected, which agrees with queryType's initial value.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.ic_new, "New").setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_top, "Top").setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .setFirstSelectedPosition(0)
                .initialise();
        // Selecting or reselecting a tab sets queryType, logs an event and reruns the query.
        // runQuery clears the cards when the type differs from the last one that returned posts,
        // and otherwise fetches only posts newer than lastUpdate.
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if (position == 0) {
                    queryType = "new";
                    Utils.sendAnalyticEvent(t, "Tab_Select", "New", "Local",
                            (new Date().getTime()));
                } else if (position == 1) {
                    queryType = "top";
                    Utils.sendAnalyticEvent(t, "Tab_Select", "Top", "Local",
                            (new Date().getTime()));
                }
                runQuery(radius);
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
                if (position == 0) {
                    queryType = "new";
                    Utils.sendAnalyticEvent(t, "Tab_Reselect", "New", "Local",
                            (new Date().getTime()));
                } else if (position == 1) {
                    queryType = "top";
                    Utils.sendAnalyticEvent(t, "Tab_Reselect", "Top", "Local",
                            (new Date().getTime()));
                }
                runQuery(radius);
            }
        });

        gridView.setPadding(0, 0, 0, 0);
        // The header scrolls with the grid as its first row, above every card.
        gridView.addHeaderView(header);
        gridView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            //handle scroll changes in the grid view and toggle the fab, action bar and bottom bar
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // A finished upward scroll hides the menu, action bar and bottom bar. This only
                // happens while the action bar is showing and the feed holds more than 10 cards,
                // so short feeds keep their controls. fabHolder is collapsed first so an open menu
                // is not hidden in its expanded state. A downward scroll brings everything back
                // when the bar is hidden.
                if (scrollState == ScrollState.UP) {
                    if (drawerMainActivity.getSupportActionBar().isShowing()
                            && cardArrayList.size() > 10) {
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

        // Radius in miles stored under defaultRadius, 5 if unset. lastRadius starts equal so the
        // first query does not count as a radius change.
        radius = Prefs.getDouble("defaultRadius", 5);
        lastRadius = radius;
        searchRadiusHolder.setVisibility(View.GONE);
        // The seek bar works in steps of 0.05 miles: progress is radius times 20. So 5 miles is
        // progress 100, and on release the progress is divided back, so progress 37 gives 1.85.
        searchRadiusSeek.setProgress((int) Math.round(radius * 20));
        searchRadiusText.setText("" + radius);
        searchRadiusSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Acting only when the finger lifts runs one reload per drag rather than one per step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The cast to double before dividing keeps the fraction. Integer division would
                // turn progress 37 into 1 instead of 1.85.
                double value = (double) seekBar.getProgress() / 20;
                radius = value;
                Utils.sendAnalyticEvent(t, "Local", "Range", "" + value,
                        (new Date().getTime()));
                searchRadiusText.setText("" + radius);
                // setLocation clears the cards and resets lastUpdate, so the new radius gets a
                // full load. Without a known location only the label changes.
                if (((DrawerMainActivity) getActivity()).getLastLocation() != null) {
                    setLocation(((DrawerMainActivity) getActivity()).getLastLocation());
                }
            }
        });

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull reloads the feed in full from the activity's last location. With no
                // location nothing is queried.
                if (((DrawerMainActivity) getActivity()).getLastLocation() != null) {
                    setLocation(((DrawerMainActivity) getActivity()).getLastLocation());
                }
            }
        });

        setUpFab();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a location already known, only posts newer than lastUpdate are fetched and added on
        // top. Otherwise the activity's last location, if there is one, starts a full load.
        if (lastLocation != null) {
            runQuery(radius);
        } else if (((DrawerMainActivity) getActivity()).getLastLocation() != null) {
            setLocation(((DrawerMainActivity) getActivity()).getLastLocation());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // view is only non-null after onCreateView, so unbinding is skipped when nothing was
        // bound.
        if (view != null) {
            ButterKnife.unbind(this);
        }
    }

    private void setUpFab() {
        // The poll button is hidden and only shows a toast if clicked.
        fabPoll.setVisibility(View.GONE);
        fabPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "Coming Soon!", Toast.LENGTH_LONG).show();
            }
        });
        // The header text opens the new-post screen with type post_fav. It checks userLocation,
        // while the buttons below check lastLocation; both are set at the same time.
        headerTextPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userLocation != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(t, "New_Msg", "Local", android_id,
                            (new Date().getTime()));
                    Intent newPost = new Intent(mContext, NewPostActivity.class);
                    newPost.putExtra("type", "post_fav");
                    newPost.putExtra("lat", userLocation.getLatitude());
                    newPost.putExtra("lon", userLocation.getLongitude());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // On Lollipop and later the screen opens with a scene transition, while
                        // older versions start it plainly. The same pattern repeats in every
                        // handler below.
                        startActivity(newPost, ActivityOptions
                                .makeSceneTransitionAnimation(getActivity()).toBundle());
                    } else {
                        startActivity(newPost);
                    }
                } else {
                    Toast.makeText(mContext, "Cannot post without a location!",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // Opens the video creator with type post_local and the user's coordinates, or shows a
        // toast when no location is known.
        headerRecast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userLocation != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(t, "New_Video", "Local", android_id,
                            (new Date().getTime()));
                    Intent newPost = new Intent(mContext, VideoCreatorActivity.class);
                    newPost.putExtra("type", "post_local");
                    newPost.putExtra("lat", userLocation.getLatitude());
                    newPost.putExtra("lon", userLocation.getLongitude());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(newPost, ActivityOptions
                                .makeSceneTransitionAnimation(getActivity()).toBundle());
                    } else {
                        startActivity(newPost);
                    }
                } else {
                    Toast.makeText(mContext, "We need your location to allow for posting to the local feed!",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // Each floating button below collapses the menu, logs an event and opens its creator
        // screen with a type extra and the user's latitude and longitude. When no location is
        // known it shows a toast instead.
        fabChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lastLocation != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(t, "New_Msg", "Local", android_id,
                            (new Date().getTime()));
                    Intent newPost = new Intent(mContext, NewPostActivity.class);
                    newPost.putExtra("type", "post_local");
                    newPost.putExtra("lat", userLocation.getLatitude());
                    newPost.putExtra("lon", userLocation.getLongitude());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(newPost, ActivityOptions
                                .makeSceneTransitionAnimation(getActivity()).toBundle());
                    } else {
                        startActivity(newPost);
                    }
                } else {
                    Toast.makeText(mContext, "We need your location to allow for posting to the local feed!",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        fabVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lastLocation != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(t, "New_Voice", "Local", android_id,
                            (new Date().getTime()));
                    Intent newPost = new Intent(mContext, VoiceRecorderActivity.class);
                    newPost.putExtra("type", "post_local");
                    newPost.putExtra("lat", userLocation.getLatitude());
                    newPost.putExtra("lon", userLocation.getLongitude());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(newPost, ActivityOptions
                                .makeSceneTransitionAnimation(getActivity()).toBundle());
                    } else {
                        startActivity(newPost);
                    }
                } else {
                    Toast.makeText(mContext, "We need your location to allow for posting to the local feed!",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        fabSnapshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lastLocation != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(t, "New_Video", "Local", android_id,
                            (new Date().getTime()));
                    Intent newPost = new Intent(mContext, VideoCreatorActivity.class);
                    newPost.putExtra("type", "post_local");
                    newPost.putExtra("lat", userLocation.getLatitude());
                    newPost.putExtra("lon", userLocation.getLongitude());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(newPost, ActivityOptions
                                .makeSceneTransitionAnimation(getActivity()).toBundle());
                    } else {
                        startActivity(newPost);
                    }
                } else {
                    Toast.makeText(mContext, "We need your location to allow for posting to the local feed!",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        fabSpotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lastLocation != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(t, "New_Spotify", "Local", android_id,
                            (new Date().getTime()));
                    Intent newPost = new Intent(mContext, SpotifyAudioCreateActivity.class);
                    newPost.putExtra("type", "post_local");
                    newPost.putExtra("lat", userLocation.getLatitude());
                    newPost.putExtra("lon", userLocation.getLongitude());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(newPost, ActivityOptions
                                .makeSceneTransitionAnimation(getActivity()).toBundle());
                    } else {
                        startActivity(newPost);
                    }
                } else {
                    Toast.makeText(mContext, "We need your location to allow for posting to the local feed!",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        fabPlaceReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lastLocation != null) {
                    fabHolder.collapse();
                    Utils.sendAnalyticEvent(t, "New_Place_Review", "Local", android_id,
                            (new Date().getTime()));
                    Intent newPost = new Intent(mContext, PlaceCreateReviewActivity.class);
                    // The place review sends type post_local_review rather than post_local.
                    newPost.putExtra("type", "post_local_review");
                    newPost.putExtra("lat", userLocation.getLatitude());
                    newPost.putExtra("lon", userLocation.getLongitude());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(newPost, ActivityOptions
                                .makeSceneTransitionAnimation(getActivity()).toBundle());
                    } else {
                        startActivity(newPost);
                    }
                } else {
                    Toast.makeText(mContext, "We need your location to allow for posting to the local feed!",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Using the given location, query parse for any messages that were posted close by
     * and present them to the user in a grid view.  The old list of messages is cleared
     * when the query type or radius changed.
     *
     * @param radius Double value for the search radius
     */
    private void runQuery(final double radius) {
        ((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);
        // Each call takes a new run number, and the callback compares it with queryRuns so that
        // only the reply to the newest call touches the list. For example, after a tab switch
        // while a radius query is still pending, the radius reply is ignored.
        final int run = ++queryRuns;
        // Any failure while unpinning the local datastore is ignored so the query still runs.
        // Offline the query reads that datastore, so it is kept.
        if (Utils.isNetworkConnectionAvailable(mContext)) {
            try {
                ParseObject.unpinAll();
            } catch (Exception e) {
            }
        }

        // Created on the first query if setLocation has not made it yet. It wraps cardArrayList
        // directly, so later list changes only need notifyDataSetChanged.
        if (cardArrayAdapter == null) {
            cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
            gridView.setAdapter(cardArrayAdapter);
        }

        // Two events per query: one keyed by type and user id, the other by feed and type.
        Utils.sendAnalyticEvent(t, "Query", queryType, android_id,
                (new Date().getTime()));

        Utils.sendAnalyticEvent(t, "Query", "Local", queryType,
                (new Date().getTime()));
        // Parse class holding the posts. At most 100 are returned per query.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("geochats");

        query.setLimit(100);

        // A changed tab or radius drops the existing cards and asks for all posts again. lastQuery
        // and lastRadius only change after a reply with posts, so the clearing repeats until one
        // arrives.
        if (!TextUtils.equals(lastQuery, queryType)) {
            cardArrayList.clear();
            lastUpdate = 0;
        }

        if (radius != lastRadius) {
            cardArrayList.clear();
            lastUpdate = 0;
        }

        if (!Utils.isNetworkConnectionAvailable(mContext)) {
            query.fromLocalDatastore();
        }

        query.whereEqualTo("visible", true);
        // Matches posts whose location lies within radius miles of userLocation.
        query.whereWithinMiles("location", userLocation, radius);
        query.whereEqualTo("parentId", "-"); //Only return top level comments
        //prevent local reviews from getting into the mix
        query.whereNotEqualTo("type", "local_review");
        //Query for the defined language device
        if (Prefs.getBoolean("use_device_lang", false)) {
            // Matches the device's two- or three-letter language code, such as en, against the
            // deviceLanguage field.
            query.whereContains("deviceLanguage", Locale.getDefault().getLanguage());
        }
        //exclude the blocked users content
        final Set<String> blockedUsers = Prefs.getStringSet("blockedUsers", null);
        if (blockedUsers != null) {
            // Both blocked sets come from preferences. A null set adds no filter.
            query.whereNotContainedIn("userId", blockedUsers);
        }
        //exclude the blocked post
        final Set<String> blockedPost = Prefs.getStringSet("blockedPost", null);
        if (blockedPost != null) {
            query.whereNotContainedIn("messageId", blockedPost);
        }
        // lastUpdate is device time, compared against the messageTime stored with each post. With
        // 0 every post passes; after that, only posts newer than the last reply that held posts
        // pass.
        query.whereGreaterThan("messageTime", lastUpdate);
        // The newest posts, or those with the highest voteCount, come first, so the 100 kept are
        // those. The reply is reversed and each card inserted at index 0, which puts them at the
        // top of the grid in that order.
        if (TextUtils.equals(queryType, "new")) {
            // Only "new" and "top" set an order. Any other queryType would leave the server's
            // default order.
            query.orderByDescending("createdAt");
        }
        if (TextUtils.equals(queryType, "top")) {
            query.orderByDescending("voteCount");
        }
        //Posts will only be active for 14 days
        query.whereGreaterThan("createdAt", new Date(new Date().getTime() - 14 * 24 * 3600 * 1000));

        //Execute the query
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> messageList, ParseException e) {
                // A later query has been started, so this older reply is dropped.
                if (run != queryRuns) return;
                if (e == null) {
                    try {
                        //Check to see if there are any new items in the query
                        if (messageList.size() > 0) {
                            // The bookkeeping fields are updated before the cards are built, so
                            // the next query asks only for newer posts with the same type and
                            // radius.
                            postFound = true;
                            emptyText.setVisibility(View.GONE);
                            lastUpdate = new Date().getTime();
                            lastRadius = radius;
                            lastQuery = queryType;

                            Type listType = new TypeToken<ArrayList<Vote>>() {
                            }.getType();
                            Collections.reverse(messageList);

                            //Loop through the message list and create the grid view elements
                            for (int i = 0, n = messageList.size(); i < n; i++) {

                                // Each post carries its own range in miles and is shown only if
                                // the viewer is within it. A post with range 15 appears at 3.2
                                // miles away but not at 16 miles.
                                double msgRange = messageList.get(i).getDouble("messageRange");
                                double msgDist = userLocation.distanceInMilesTo(messageList.get(i)
                                        .getParseGeoPoint("location"));

                                if (msgDist <= msgRange) {
                                    //Check to see if the user has voted on this post yet
                                    List<Vote> votersList = Utils.gson.fromJson(messageList.get(i).getString("voters"), listType);

                                    // canVote and didUpVote come from the post's voters JSON. If
                                    // an entry's userId equals android_id, the user has already
                                    // voted and didUpVote holds that vote's direction. With
                                    // several matches the last one wins, and with none didUpVote
                                    // stays null.
                                    boolean canVote = true;
                                    Boolean didUpVote = null;

                                    for (int v = 0, z = votersList.size(); v < z; v++) {
                                        if (TextUtils.equals(android_id, votersList.get(v).userId)) {
                                            canVote = false;
                                            didUpVote = votersList.get(v).didUpVote;
                                        }
                                    }

                                    // The card gets the post, its distance and the vote state, and
                                    // needs the host to be a BaseActivity.
                                    MessageCard mCard = new MessageCard(mContext, android_id, messageList.get(i),
                                            msgDist, true, true, (BaseActivity) getActivity(),
                                            true, canVote, didUpVote);

                                    // Same pre-Lollipop styling as the location card. In this
                                    // branch the post's object id also becomes the card id.
                                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        mCard.setShadow(false);
                                        mCard.changeBackgroundResource(colorDrawable);
                                        mCard.setBackgroundResource(colorDrawable);
                                        mCard.setId(messageList.get(i).getObjectId());
                                    }
                                    //add the card to the adapter and update the view
                                    cardArrayList.add(0, mCard);
                                    cardArrayAdapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            //Check to see if the adapter is populated and show or hide
                            //the empty text view
                            if (cardArrayList.size() == 0) {
                                // An empty reply keeps the current cards. The empty message shows
                                // only when none are loaded, and a feed that has never had posts
                                // or a seed run gets seeded.
                                emptyText.setVisibility(View.VISIBLE);
                                if (!postFound && !Prefs.getBoolean("pref_did_seed", false)) {
                                    seedSomeData();
                                }
                            } else {
                                // Hides the empty message because cards from earlier replies are
                                // still shown.
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                        ((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    } catch (Exception e1) {
                        // An exception while building cards is logged, and the remaining posts of
                        // this reply are skipped. The spinner is still cleared by the block at the
                        // end.
                        Log.e("error", e1.toString());
                    }
                } else if (e.getCode() == 101) {
                    // Parse error code 101 leads to seeding under the same conditions as an empty
                    // reply, without showing the empty message.
                    if (cardArrayList.size() == 0 && !postFound
                            && !Prefs.getBoolean("pref_did_seed", false)) {
                        seedSomeData();
                    }
                } else {
                    //some error occurred so show the empty text view on an empty feed
                    emptyText.setVisibility(View.VISIBLE);
                    // For any other error the empty message stays only when no cards are loaded,
                    // and the error is logged twice, once as message and once as full text.
                    if (cardArrayList.size() != 0) {
                        emptyText.setVisibility(View.GONE);
                    }
                    Log.d("score", "Error: " + e.getMessage());
                    Log.d("score", "Error: " + e.toString());
                    ((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
                }
                // Runs after every branch. The try keeps a reply that arrives after the fragment
                // has left its activity from crashing, since getActivity() then returns null.
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    ((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
                } catch (Exception e1) {
                }
            }
        });
    }

    /**
     * Requests the user's current activity once and stores its type, name and
     * confidence in the preferences.
     */
    private void getUserActivityInfo() {
        SmartLocation.with(mContext).activity().get().start(new OnActivityUpdatedListener() {
            @Override
            public void onActivityUpdated(DetectedActivity detectedActivity) {
                // Detection is stopped on the first update, so each call records one reading. The
                // type is stored both as its number and as the name Utils gives it, together with
                // its confidence.
                SmartLocation.with(mContext).activity().stop();
                Prefs.putInt("last_user_activity_int", detectedActivity.getType());
                Prefs.putString("last_user_activity_string", Utils.getActivitytype(detectedActivity.getType()));
                Prefs.putInt("last_user_activity_conf", detectedActivity.getConfidence());
            }
        });
    }

    /**
     * If there is no data loaded into the feed and the feed has not been seeded before,
     * post a set of starter messages at the user's location and query again once the
     * last one is saved.
     */
    private void seedSomeData() {
        // Seeding needs a location to post at. Without one nothing happens and the flags stay
        // unset.
        if (userLocation != null) {
            ((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);

            // Both flags are set before posting, so seeding is not attempted again while the
            // preference stays set, even if a post fails. postFound also blocks it for this
            // fragment.
            Prefs.putBoolean("pref_did_seed", true);
            postFound = true;

            //init data set
            String postOne = getString(R.string.seed_post_one);
            String postTwo = "Time to #gopseudo and make an impact!";
            String postThree = getString(R.string.seed_post_two);
            String postFour = "What a time to be alive \uD83D\uDE4F\uD83D\uDE4F\uD83D\uDE4F";
            String postFive = getString(R.string.seed_post_three);
            String postSix = "#soon";
            String postSeven = "#WinterIsComing";
            String postEight = "Everything\u2019s better with some wine in the belly! \uD83D\uDE4C\uD83D\uDE4C";
            String postNine = getString(R.string.seed_post_four);

            // Each seed post is made from android_id joined with the current time in milliseconds,
            // the current time, userLocation and the same fixed arguments. The text differs, along
            // with a value of 15 or 12, and three posts add extra strings.
            Utils.postMessage(postOne, android_id + (new Date().getTime()),
                    "0123456789876543210", new Date().getTime(),
                    userLocation, true, 0L, null, null,
                    false, "-", null, 15.00,
                    null, null, null, null, null, "local");
            Utils.postMessage(postTwo, android_id + (new Date().getTime()),
                    "0123456789876543210", new Date().getTime(),
                    userLocation, true, 0L, null, null,
                    false, "-", null, 15.00,
                    null, null, null, null, null, "local");
            Utils.postMessage(postThree, android_id + (new Date().getTime()),
                    "0123456789876543210", new Date().getTime(),
                    userLocation, true, 0L, null, null,
                    false, "-", null, 12.00,
                    null, null, "https://media.giphy.com/media/qml7DrbfkXPCU/giphy.gif",
                    "r", "https://media4.giphy.com/media/qml7DrbfkXPCU/giphy_s.gif", "local");
            Utils.postMessage(postFour, android_id + (new Date().getTime()),
                    "0123456789876543210", new Date().getTime(),
                    userLocation, true, 0L, null, null,
                    false, "-", null, 15.00,
                    null, null, null, null, null, "local");
            Utils.postMessage(postFive, android_id + (new Date().getTime()),
                    "0123456789876543210", new Date().getTime(),
                    userLocation, true, 0L, null, null,
                    false, "-", null, 12.00,
                    null, null, "https://media.giphy.com/media/YYIeKT80xZNzq/giphy.gif",
                    "pg", "http://media2.giphy.com/media/YYIeKT80xZNzq/giphy_s.gif", "local");
            Utils.postMessage(postSix, android_id + (new Date().getTime()),
                    "0123456789876543210", new Date().getTime(),
                    userLocation, true, 0L, null, null,
                    false, "-", null, 12.00,
                    null, null, "http://media0.giphy.com/media/lgGfb0iuPoq5O/giphy.gif",
                    "g", "http://media0.giphy.com/media/lgGfb0iuPoq5O/giphy_s.gif", "local");
            Utils.postMessage(postSeven, android_id + (new Date().getTime()),
                    "0123456789876543210", new Date().getTime(),
                    userLocation, true, 0L, null, null,
                    false, "-", null, 15.00,
                    null, null, null, null, null, "local");
            Utils.postMessage(postEight, android_id + (new Date().getTime()),
                    "0123456789876543210", new Date().getTime(),
                    userLocation, true, 0L, null, null,
                    false, "-", null, 15.00,
                    null, null, null, null, null, "local");
            // Only the last post passes a SaveCallback, which reruns the query once that post is
            // saved. lastUpdate is still 0 after the empty reply, so that query loads every
            // matching post.
            Utils.postMessage(postNine, android_id + (new Date().getTime()),
                    "0123456789876543210", new Date().getTime(),
                    userLocation, true, 0L, null, null,
                    false, "-", null, 15.00,
                    new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            runQuery(radius);
                        }
                    }, null, null, null, null, "local");
        }
    }
}
