/*
 * Shows a swipe-refreshable grid of cards for recent top-level topics stored in the Parse class
 * "topicChats". onCreate caches the context, the stored "id" preference and the host activity;
 * onCreateView inflates and binds the view fields; onViewCreated hides the fab menu and bottom
 * bar, sets up navigation, scroll and refresh listeners. Both onResume and a pull-to-refresh call
 * runQuery, which swaps in a fresh empty list and adapter and fills them when the background query
 * returns. The adapter field is shared with that callback, and its identity is how a reply from an
 * older run is recognised and dropped.
 */
package com.melbedex.pseudo.fragment.forum;

import android.content.Context;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.melbedex.pseudo.MainApp;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.activity.DrawerMainActivity;
import com.melbedex.pseudo.cards.topics.LinkCard;
import com.melbedex.pseudo.cards.topics.TopicMainCard;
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

public class ForumHomeFragment extends BaseFragment {

    /**
     * Replaced on every runQuery; the callback compares its captured adapter with this field to
     * decide whether its reply is still current.
     */
    private CardArrayAdapter cardArrayAdapter;
    /**
     * Backs the current adapter; its size also decides whether scrolling may hide the action bar.
     */
    private ArrayList<Card> cardArrayList;
    private Context mContext;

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

    private ColorDrawable colorDrawable;
    private Tracker t;
    private DrawerMainActivity drawerMainActivity;
    private View view;
    private String queryType = "new";
    private String lastQuery = "new";
    private long lastUpdate = 0;
    /**
     * Read from preferences and may be null; it is matched against each voter's userId to find
     * this user's earlier vote.
     */
    private String android_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        MainApp application = (MainApp) getActivity().getApplication();
        t = application.getTracker(MainApp.TrackerName.APP_TRACKER);

        mContext = getActivity();
        android_id = Prefs.getString("id", null);
        // The host must be a DrawerMainActivity, or this cast throws.
        drawerMainActivity = (DrawerMainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.activity_main, container, false);
        // Fills the @Bind fields; onViewCreated relies on them, so this has to run first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Transparent drawable used as the card background on devices below Lollipop.
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        // Starts with an empty list so the scroll callback can read its size before the first
        // query finishes.
        cardArrayList = new ArrayList<>();

        //makes sure the fab menu and the bottom navigation bar are hidden
        fabHolder.setVisibility(View.GONE);
        bottomNavigationBar.setVisibility(View.GONE);

        bottomNavigationBar.setAnimationDuration(250);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE);

        // Two items, with position 0 selected; initialise must come after the items and the
        // selection so the bar is built from them.
        bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.ic_map, "Feeds").setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_send_msg, "Chats").setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .setFirstSelectedPosition(0) //selects the first item
                .initialise();

        gridView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {}

            @Override
            public void onDownMotionEvent() {}

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // Only lists of more than 10 cards toggle the action bar, so with 8 cards
                // scrolling never hides it.
                if (cardArrayList.size() > 10) {
                    //hide or show actionBar
                    if (scrollState == ScrollState.UP) {
                        // The isShowing check keeps repeated upward gestures from collapsing the
                        // menu and hiding the bar again.
                        if (drawerMainActivity.getSupportActionBar().isShowing()) {
                            fabHolder.collapse();
                            fabHolder.setVisibility(View.GONE);
                            drawerMainActivity.hideActionBar();
                        }
                    } else if (scrollState == ScrollState.DOWN) {
                        if (!drawerMainActivity.getSupportActionBar().isShowing()) {
                            fabHolder.setVisibility(View.GONE);
                            drawerMainActivity.showActionBar();
                        }
                    }
                }
            }
        });

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down runs the same query as onResume, so the grid is emptied and
                // rebuilt.
                runQuery();
            }
        });

        setUpFab();
    }

    @Override
    public void onResume() {
        // Each return to the foreground rebuilds the list from an empty state, so changes made
        // elsewhere appear without a manual refresh.
        super.onResume();
        //run query and cleans up the list
        runQuery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // view is null if onCreateView never ran, and then there is nothing to unbind.
        if (view != null) {
            ButterKnife.unbind(this);
        }
    }

    private void setUpFab() {
        fabChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        fabVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        fabSpotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The review button is hidden from the start, leaving the chat, voice and music buttons in
        // the menu.
        fabPlaceReview.setVisibility(View.GONE);
        fabPlaceReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Shows the activity's loading view, installs a new empty adapter and starts an asynchronous
     * Parse query whose callback turns each returned row into a card. The loading view and the
     * refresh spinner are cleared at the end of the callback, whether or not the query failed.
     */
    private void runQuery() {

        ((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);

        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        // A new list and adapter empty the grid at once and make any earlier, still pending
        // callback see a different adapter and return.
        cardArrayList = new ArrayList<>();

        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        gridView.setAdapter(cardArrayAdapter);
        // Captured for the callback so it can tell whether this run is still the newest one.
        final CardArrayAdapter shownAdapter = cardArrayAdapter;

        //newest visible top-level topics
        ParseQuery<ParseObject> query = ParseQuery.getQuery("topicChats");
        // Newest first; together with the limit of 75 this gives the 75 most recent matching
        // topics.
        query.orderByDescending("createdAt");
        //should you filter by language or not
        if (Prefs.getBoolean("use_device_lang", false)) {
            // With the preference on, only rows whose deviceLanguage contains the device's
            // language code, for example "en", are kept.
            query.whereContains("deviceLanguage", Locale.getDefault().getLanguage());
        }
        query.setLimit(75);
        query.whereEqualTo("visible", true);
        // Only rows whose parentId equals "-" are returned.
        query.whereEqualTo("parentId", "-");
        // Rows from this one fixed userId are always left out.
        query.whereNotEqualTo("userId", "0123456789876543210");

        // The stored sets are null if they were never saved, and then no block filter is added.
        Set<String> blockedUsers = Prefs.getStringSet("blockedUsers", null);
        if (blockedUsers != null) {
            query.whereNotContainedIn("userId", blockedUsers);
        }

        Set<String> blockedPost = Prefs.getStringSet("blockedPost", null);
        if (blockedPost != null) {
            query.whereNotContainedIn("messageId", blockedPost);
        }

        // Parse runs this callback on the main thread, so it may touch the views and the list
        // directly.
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> messagesList, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                if (e == null) {
                    lastUpdate = new Date().getTime();
                    try {
                        if (messagesList.size() > 0) {
                            // A TypeToken is needed so Gson builds a list of Vote objects; a plain
                            // ArrayList.class would lose the element type.
                            Type type = new TypeToken<ArrayList<Vote>>() {}.getType();
                            for (int i = 0; i < messagesList.size(); i++) {
                                List<Vote> votersList = Utils.gson.fromJson(messagesList.get(i).getString("voters"), type);
                                int totalVotersCount = votersList.size();

                                boolean canVote = true;
                                Boolean didUpVote = null;

                                // Scans every voter. For voters [{a, up}, {b, down}] and id b,
                                // canVote becomes false and didUpVote false; for id c they stay
                                // true and null. If the id appears twice, the last entry wins.
                                for (int j = 0; j < totalVotersCount; j++) {
                                    if (TextUtils.equals(android_id, votersList.get(j).userId)) {
                                        canVote = false;
                                        didUpVote = votersList.get(j).didUpVote;
                                    }
                                }

                                // Rows of type "forum_link" become LinkCards; every other type
                                // becomes a TopicMainCard with the same arguments.
                                if (TextUtils.equals(messagesList.get(i).getString("type"), "forum_link")) {
                                    LinkCard messageCard = new LinkCard(mContext, android_id, messagesList.get(i), true, true, (BaseActivity) getActivity(), true, canVote, didUpVote);

                                    // Below Lollipop the card shadow is turned off and both
                                    // backgrounds are set to the transparent drawable.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        messageCard.setShadow(false);
                                        messageCard.changeBackgroundResource(colorDrawable);
                                        messageCard.setBackgroundResource(colorDrawable);
                                    }
                                    cardArrayList.add(messageCard);
                                    // The adapter is notified after each card, so cards show up
                                    // one by one as the loop runs.
                                    cardArrayAdapter.notifyDataSetChanged();
                                } else {
                                    TopicMainCard messageCard = new TopicMainCard(mContext, android_id, messagesList.get(i), true, true, (BaseActivity) getActivity(), true, canVote, didUpVote);

                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        messageCard.setShadow(false);
                                        messageCard.changeBackgroundResource(colorDrawable);
                                        messageCard.setBackgroundResource(colorDrawable);
                                    }
                                    cardArrayList.add(messageCard);
                                    cardArrayAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception while building cards ends the loop; cards already added
                        // stay in the grid.
                        Log.e("error", ex.toString());
                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }

                //tell the user its done
                try {
                    // Wrapped in a try because the fragment may have left its activity by the time
                    // the reply arrives, and then getActivity() is null and the cast or call
                    // throws.
                    swipeRefreshLayout.setRefreshing(false);
                    ((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
                } catch (Exception ignored) {}
            }
        });
    }
}
