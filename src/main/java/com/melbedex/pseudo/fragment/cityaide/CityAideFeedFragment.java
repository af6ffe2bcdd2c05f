/*
 * Shows newest-first local place reviews from the Parse "geochats" class as cards in a grid, each
 * with its distance from a stored center point and the device's vote state. onCreate picks that
 * center from preferences. onCreateView and onViewCreated bind and wire the views: the bottom bar,
 * scroll-driven hiding of the action bar and floating menu, pull-to-refresh and the review button.
 * runQuery runs on every resume and every pull; each run installs a fresh list and adapter, and
 * its background callback fills them only if no later run has replaced that adapter.
 */
package com.melbedex.pseudo.fragment.cityaide;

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
import com.melbedex.pseudo.activity.place_review.PlaceCreateReviewActivity;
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

public class CityAideFeedFragment extends BaseFragment {

    /**
     * The host activity, set in onCreate and used for colors, adapters, cards and intents.
     */
    private Context mContext;

    /**
     * The annotated view fields are filled by the generated ViewBinder during onCreateView and set
     * back to null on unbind.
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
    @Bind(R.id.fab_holder)
    FloatingActionsMenu fabHolder;

    @Bind(R.id.bottom_navigation_bar)
    BottomNavigationBar bottomNavigationBar;
    @Bind(R.id.empty_text)
    TextView emptyText;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;

    private View view;
    /**
     * A transparent drawable used as the card background on devices below Lollipop; it is rebuilt
     * on each query.
     */
    private ColorDrawable colorDrawable;
    /**
     * This list backs cardArrayAdapter, and both are replaced together on every runQuery.
     */
    private ArrayList<Card> cardArrayList;
    /**
     * Besides feeding the grid, the current adapter instance marks the newest query run, and
     * callbacks compare against it.
     */
    private CardArrayAdapter cardArrayAdapter;

    private String queryType = "new";
    private String lastQuery = "new";

    /**
     * Epoch milliseconds of the last successful query reply.
     */
    private long lastUpdate = 0;
    private Tracker t;

    /**
     * The point distances are measured from and whose coordinates go to the review screen;
     * onCreate always assigns it.
     */
    private ParseGeoPoint CENTER;
    /**
     * The stored "id" preference, or null; it is compared with voter ids and sent with analytics
     * events.
     */
    private String android_id;

    private DrawerMainActivity drawerMainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp application = (MainApp) getActivity().getApplication();
        t = application.getTracker(MainApp.TrackerName.APP_TRACKER);

        mContext = getActivity();
        android_id = Prefs.getString("id", null);

        drawerMainActivity = (DrawerMainActivity) getActivity();

        // The last known location wins, then the favorite, then 0,0. For example, if last_loc_lat
        // is 0.0 and fav_loc_lat is -37.8, the favorite point is used. Only the latitude is
        // checked, so a stored latitude of exactly 0.0 counts as no location.
        if (Prefs.getDouble("last_loc_lat", 0.0) != 0.0) {
            CENTER = new ParseGeoPoint(
                    Prefs.getDouble("last_loc_lat", 0.0),
                    Prefs.getDouble("last_loc_lon", 0.0));
        } else {
            if(Prefs.getDouble("fav_loc_lat", 0.0) != 0.0 ){
                CENTER = new ParseGeoPoint(
                        Prefs.getDouble("fav_loc_lat", 0.0),
                        Prefs.getDouble("fav_loc_lon", 0.0));
            }else{
                // This fallback keeps CENTER non-null, so the distance calls in runQuery always
                // have a point.
                CENTER = new ParseGeoPoint(
                        0.0,
                        0.0);
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached here because the fragment manager adds the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_city_aide, container, false);
        // Binding must happen here, because onViewCreated and runQuery use the bound fields.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bottom bar and the scroll callbacks below need the context set in onCreate.
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));

        cardArrayList = new ArrayList<>();
        fabHolder.setVisibility(View.VISIBLE);

        // The bar is built with two items, Feeds first and selected, but is left hidden.
        bottomNavigationBar.setVisibility(View.GONE);
        bottomNavigationBar.setAnimationDuration(250);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE);
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.ic_map, "Feeds").setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_send_msg, "Chats").setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .setFirstSelectedPosition(0)
                .initialise();

        // Only the end of a touch gesture acts; scroll changes and down events are ignored.
        gridView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // An UP scroll hides the chrome. The isShowing checks make repeated gestures in
                // the same direction do nothing. The menu is collapsed before hiding so it does
                // not reappear expanded.
                if (scrollState == ScrollState.UP) {
                    if (drawerMainActivity.getSupportActionBar().isShowing()) {
                        fabHolder.collapse();
                        fabHolder.setVisibility(View.GONE);
                        drawerMainActivity.hideActionBar();
                    }
                } else if (scrollState == ScrollState.DOWN) {
                    // A DOWN scroll brings back the floating menu and the action bar, but only
                    // while the action bar is hidden.
                    if (!drawerMainActivity.getSupportActionBar().isShowing()) {
                        fabHolder.setVisibility(View.VISIBLE);
                        drawerMainActivity.showActionBar();
                    }
                }
            }
        });

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        //Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is cleared at the end of the query callback.
                runQuery();
            }
        });

        setUpFab();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying on every resume reloads the feed, for example after returning from the review
        // screen.
        runQuery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is null if onCreateView never ran, and then there is nothing to unbind.
        if(view != null) {
            ButterKnife.unbind(this);
        }
    }


    private void setUpFab() {
        fabPlaceReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the review button is clicked, the menu collapses, an analytics event is
                // sent, and the review screen opens with the center point.
                if (CENTER != null) {
                    fabHolder.collapse();
                    // The event carries the device id and the current time in milliseconds.
                    Utils.sendAnalyticEvent(t, "New_Place_Review", "Local", android_id, new Date().getTime());

                    Intent newPost = new Intent(mContext, PlaceCreateReviewActivity.class);
                    newPost.putExtra("type", "post_local_review");
                    newPost.putExtra("lat", CENTER.getLatitude());
                    newPost.putExtra("lon", CENTER.getLongitude());
                    // The scene-transition animation is only available from API 21, so older
                    // devices start the screen plainly.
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
     * Empties the grid at once, shows the activity's loading view, and queries in the background.
     * The reply is turned into one card per post. Each run captures its own adapter in
     * shownAdapter. If two pulls happen quickly, the first reply finds cardArrayAdapter already
     * replaced and returns without touching the list or the spinner; the second reply hides the
     * spinner.
     */
    private void runQuery() {

        ((DrawerMainActivity)getActivity()).loading.setVisibility(View.VISIBLE);

        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));

        cardArrayList = new ArrayList<>();
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        gridView.setAdapter(cardArrayAdapter);
        final CardArrayAdapter shownAdapter = cardArrayAdapter;

        // The query asks for up to 75 of the newest visible local_review posts whose parentId is
        // exactly "-" and whose userId differs from the fixed id.
        ParseQuery<ParseObject> preQuery = ParseQuery.getQuery("geochats");
        preQuery.orderByDescending("createdAt");
        preQuery.setLimit(75);
        preQuery.whereEqualTo("visible", true);
        preQuery.whereEqualTo("parentId", "-");
        preQuery.whereNotEqualTo("userId", "0123456789876543210");
        preQuery.whereEqualTo("type", "local_review");
        // With the option on, the deviceLanguage field must contain the current language code,
        // such as "en", as a substring.
        if (Prefs.getBoolean("use_device_lang", false)) {
            preQuery.whereContains("deviceLanguage", Locale.getDefault().getLanguage());
        }

        // Exclude blocked users and posts
        Set<String> blockedUsers = Prefs.getStringSet("blockedUsers", null);
        // Posts by every stored id are left out. A null set means nothing is
        // stored, so nothing extra is filtered.
        if (blockedUsers != null) {
            preQuery.whereNotContainedIn("userId", blockedUsers);
        }

        // Posts whose messageId appears in the stored blocked set are excluded, the same way as
        // blocked users.
        Set<String> blockedPost = Prefs.getStringSet("blockedPost", null);
        if (blockedPost != null) {
            preQuery.whereNotContainedIn("messageId", blockedPost);
        }

        preQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> scoreList, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                if (e == null) {

                    // This is set before parsing, so it advances even if building the cards fails.
                    lastUpdate = new Date().getTime();

                    try {
                        // An empty reply leaves the grid empty, and emptyText is not changed.
                        if (scoreList.size() > 0) {

                            // TypeToken keeps the generic element type so Gson builds a list of
                            // Vote objects.
                            Type voteListType = new TypeToken<ArrayList<Vote>>() {
                            }.getType();

                            for (int i = 0; i < scoreList.size(); i++) {

                                // The distance is in miles from CENTER to the post's "location"
                                // point.
                                double msgDist = CENTER.distanceInMilesTo(scoreList.get(i).getParseGeoPoint("location"));

                                // Voters are stored as a JSON string. If the field is missing or
                                // malformed, this line or the size call throws, and the catch
                                // below logs the error and ends the loop; cards added earlier stay
                                // in the list.
                                List<Vote> votes = Utils.gson.fromJson(scoreList.get(i).getString("voters"), voteListType);

                                int voteSize = votes.size();
                                boolean canVote = true;
                                Boolean didUpVote = null;
                                // A vote whose userId matches android_id disables voting and
                                // records that vote's direction. If several votes match, the last
                                // one wins, and if none match, didUpVote stays null.
                                // TextUtils.equals treats two nulls as equal.
                                for (int v = 0; v < voteSize; v++) {
                                    if (TextUtils.equals(android_id, votes.get(v).userId)) {
                                        canVote = false;
                                        didUpVote = votes.get(v).didUpVote;
                                    }
                                }

                                // The card receives the post, its distance and the vote state
                                // worked out above.
                                MessageCard messageCard = new MessageCard(mContext, android_id, scoreList.get(i), msgDist, true, true, (BaseActivity) getActivity(), true, canVote, didUpVote);

                                // Below Lollipop, the card's shadow is turned off and the
                                // transparent drawable is used as its background.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    messageCard.setShadow(false);
                                    messageCard.changeBackgroundResource(colorDrawable);
                                    messageCard.setBackgroundResource(colorDrawable);
                                }

                                cardArrayList.add(messageCard);

                                // Notifying after each card lets the grid grow as cards are added.
                                cardArrayAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("error", ex.toString());
                    }

                } else {
                    // On a query error only a log line is written, and the grid stays empty.
                    Log.d("score", "Error: " + e.getMessage());
                }


                // The fragment may be detached or unbound by the time the reply arrives; the
                // resulting exception is swallowed so the callback still ends quietly.
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    ((DrawerMainActivity)getActivity()).loading.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
            }
        });
    }
}
