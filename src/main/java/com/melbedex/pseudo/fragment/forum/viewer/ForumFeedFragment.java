/*
 * Shows one forum topic's top-level posts as a grid of cards, sorted by newest or by votes, with a
 * floating menu for starting a chat post or a link post. onCreate reads the topic id, name and
 * parse id from the arguments and the device id from preferences, and onCreateView inflates and
 * binds the views. onViewCreated then wires the bottom tabs, scroll handling, pull-to-refresh and
 * buttons. Tab choices, refreshes and every resume call runQuery, which swaps in a fresh empty
 * adapter and fills it from a background Parse query; a reply from an older run is dropped by
 * comparing adapter references. Scroll gestures hide or show the action bar, buttons and tabs only
 * once more than ten cards are listed.
 */
package com.melbedex.pseudo.fragment.forum.viewer;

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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.melbedex.pseudo.MainApp;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.activity.NewLinkActivity;
import com.melbedex.pseudo.activity.forum.ForumPostCreateActivity;
import com.melbedex.pseudo.activity.forum.ForumViewerActivity;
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

public class ForumFeedFragment extends BaseFragment {
    @Bind(R.id.list)
    ObservableGridView gridView;
    @Bind(R.id.loading)
    ProgressBar loading;
    private View view;
    @Bind(R.id.action_chat)
    FloatingActionButton fabChat;
    @Bind(R.id.action_poll)
    FloatingActionButton fabPoll;
    @Bind(R.id.action_link)
    FloatingActionButton fabLink;
    @Bind(R.id.fab_holder)
    FloatingActionsMenu fabHolder;
    @Bind(R.id.bottom_navigation_bar)
    BottomNavigationBar bottomNavigationBar;
    @Bind(R.id.empty_text)
    TextView emptyText;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;

    private String android_id;
    private ForumViewerActivity forumViewerActivity;

    /**
     * Either "new" or "top", set by the tab listener and read by runQuery to choose the sort
     * order.
     */
    private String queryType = "new";
    /**
     * Replaced on every runQuery; its identity also tells a query reply whether it is still the
     * current run.
     */
    private CardArrayAdapter cardArrayAdapter;
    /**
     * Rebuilt on every runQuery; the scroll callback reads its size to decide whether to move the
     * bars.
     */
    private ArrayList<Card> cardArrayList;
    private Context mContext;
    private ColorDrawable colorDrawable;
    Boolean isInstalled;
    String userId;
    String parseId;
    private String lastQuery = "new";
    /**
     * Wall-clock time in milliseconds of the last query that came back without an error.
     */
    private long lastUpdate = 0;
    String roomId;
    String roomName;
    String roomType;
    private Tracker t;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        MainApp application = (MainApp) getActivity().getApplication();
        // The tracker is passed to the analytics calls made on tab changes and button taps.
        t = application.getTracker(MainApp.TrackerName.APP_TRACKER);

        mContext = getActivity();
        android_id = Prefs.getString("id", null);
        // The host activity must be a ForumViewerActivity; any other host throws a
        // ClassCastException here.
        forumViewerActivity = (ForumViewerActivity) getActivity();

        // Without arguments the room, user and parse ids stay null, so runQuery would then filter
        // on a null topic id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            roomId = bundle.getString("topicId");
            roomName = bundle.getString("topicName");
            roomType = "pt_forum";
            // Reads the same preference as android_id above.
            userId = Prefs.getString("id", null);
            parseId = bundle.getString("parseId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forum_feed, container, false);
        // Fills the annotated fields; onViewCreated and everything after it relies on them being
        // set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Transparent drawable used as the card background on devices older than Lollipop.
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        // Starts with an empty list so the scroll callback's size check works before the first
        // query returns.
        cardArrayList = new ArrayList<>();
        fabHolder.setVisibility(View.VISIBLE);
        bottomNavigationBar.setAnimationDuration(250);
        // Tab position 0 is New and position 1 is Top; the listener below matches on these
        // indices.
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE)
                .addItem(new BottomNavigationItem(R.mipmap.ic_new, "New").setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_top, "Top").setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .setFirstSelectedPosition(0)
                .initialise();
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Only positions 0 and 1 exist; any other position would keep the previous
                // queryType but still reload.
                if (position == 0) {
                    queryType = "new";
                    Utils.sendAnalyticEvent(t, "Tab_Select", "New", "Topic", new Date().getTime());
                } else if (position == 1) {
                    queryType = "top";
                    Utils.sendAnalyticEvent(t, "Tab_Select", "Top", "Topic", new Date().getTime());
                }
                // Every selection rebuilds the feed from scratch with the newly chosen order.
                runQuery();
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
                // Tapping the tab already selected reloads the same order, acting as a manual
                // refresh.
                if (position == 0) {
                    queryType = "new";
                    Utils.sendAnalyticEvent(t, "Tab_Reselect", "New", "Topic", new Date().getTime());
                } else if (position == 1) {
                    queryType = "top";
                    Utils.sendAnalyticEvent(t, "Tab_Reselect", "Top", "Topic", new Date().getTime());
                }
                runQuery();
            }
        });

        gridView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean b, boolean b2) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // only hide or show the bars once the feed holds more than 10 cards
                if (cardArrayList.size() > 10) {
                    // An UP gesture hides the bars and a DOWN gesture brings them back; checking
                    // whether the action bar is showing keeps repeated gestures from running the
                    // same animation again.
                    if (scrollState == ScrollState.UP) {
                        if (forumViewerActivity.getSupportActionBar().isShowing()) {
                            // Collapsing first keeps the menu from still being open when it
                            // reappears.
                            fabHolder.collapse();
                            fabHolder.setVisibility(View.GONE);
                            forumViewerActivity.hideActionBar();
                            bottomNavigationBar.hide(true);
                        }
                    } else if (scrollState == ScrollState.DOWN) {
                        if (!forumViewerActivity.getSupportActionBar().isShowing()) {
                            fabHolder.setVisibility(View.VISIBLE);
                            forumViewerActivity.showActionBar();
                            bottomNavigationBar.unHide(true);
                        }
                    }
                }
            }
        });
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        // A pull-to-refresh reruns the query; the spinner is switched off at the end of the query
        // callback.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                runQuery();
            }
        });
        // Needs the bound button fields, so it runs only after binding.
        setUpFab();
     }

    @Override
    public void onResume() {
        super.onResume();
        // The first load happens here rather than in onViewCreated, and coming back from a
        // post-creation screen reloads the feed as well.
        runQuery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // view is set only once onCreateView has run, so unbinding is skipped if views were never
        // bound.
        if (view != null) {
            ButterKnife.unbind(this);
        }
    }

    private void setUpFab() {
        // The chat and link buttons open their creation screens with the same parse id, topic name
        // and topic id extras, differing only in the target activity and the type extra.
        fabChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabHolder.collapse();
                Utils.sendAnalyticEvent(t, "New_Msg", "Forum", android_id, new Date().getTime());
                Intent newPost = new Intent(mContext, ForumPostCreateActivity.class);
                newPost.putExtra("type", "forum_post");
                newPost.putExtra("parseId", parseId);
                newPost.putExtra("topicName", roomName);
                newPost.putExtra("topicId", roomId);
                // Scene transition options need API 21, so older devices get a plain start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(newPost, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(newPost);
                }
            }
        });
        fabPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The poll button only shows a toast and logs an event through the overload that
                // takes no tracker.
                Toast.makeText(mContext, "Coming Soon!", Toast.LENGTH_SHORT).show();
                Utils.sendAnalyticEvent("Poll", "Forum", android_id, new Date().getTime());
            }
        });
        fabLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabHolder.collapse();
                Utils.sendAnalyticEvent(t, "New_Link", "Forum", android_id, new Date().getTime());
                Intent newPost = new Intent(mContext, NewLinkActivity.class);
                newPost.putExtra("type", "forum_link");
                newPost.putExtra("parseId", parseId);
                newPost.putExtra("topicName", roomName);
                newPost.putExtra("topicId", roomId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(newPost, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(newPost);
                }
            }
        });
    }

    private void runQuery() {
        // The loading bar stays visible until the query callback hides it, on success or failure.
        loading.setVisibility(View.VISIBLE);
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        // A new list and adapter empty the grid at once, before any results arrive.
        cardArrayList = new ArrayList<>();
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        gridView.setAdapter(cardArrayAdapter);
        // Each run's adapter serves as its token: if Top is tapped while a New query is still
        // pending, the New reply finds a different adapter and returns without touching the grid.
        final CardArrayAdapter shownAdapter = cardArrayAdapter;

        ParseQuery<ParseObject> query = ParseQuery.getQuery("topicChats");
        // "new" sorts by createdAt and "top" by voteCount, both descending; any other value would
        // leave the results unsorted.
        if (TextUtils.equals(queryType, "new"))
            query.orderByDescending("createdAt");
        if (TextUtils.equals(queryType, "top"))
            query.orderByDescending("voteCount");

        query.whereEqualTo("topicId", roomId);
        // At most 75 posts are fetched per run.
        query.setLimit(75);

        // When the preference is on, only posts whose deviceLanguage contains the current language
        // code, such as "en", are returned.
        if (Prefs.getBoolean("use_device_lang", false))
            query.whereContains("deviceLanguage", Locale.getDefault().getLanguage());

        query.whereEqualTo("visible", true);
        query.whereEqualTo("parentId", "-"); // this does not return comments

        // Blocked users and posts are stored on the device as string sets. Every entry is left
        // out of the query.
        Set<String> blockedUsers = Prefs.getStringSet("blockedUsers", null);
        // A null set means no block list has been saved, so no filter is added.
        if (blockedUsers != null) {
            query.whereNotContainedIn("userId", blockedUsers);
        }

        Set<String> blockedPost = Prefs.getStringSet("blockedPost", null);
        if (blockedPost != null) {
            query.whereNotContainedIn("messageId", blockedPost);
        }

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> postItems, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                if (e == null) {
                    // Recorded before the cards are built, so it is updated even if building them
                    // fails.
                    lastUpdate = new Date().getTime();
                    try {
                        if (postItems.size() > 0) {
                            // The TypeToken keeps the generic element type so Gson can turn the
                            // voters JSON into Vote objects.
                            Type type = new TypeToken<ArrayList<Vote>>() {
                            }.getType();
                            for (int i = 0; i < postItems.size(); i++) {
                                // A post whose voters string is null makes Gson return null, so
                                // votes.size() throws and the catch below ends the loop; cards
                                // added before it stay shown.
                                List<Vote> votes = Utils.gson.fromJson(postItems.get(i).getString("voters"), type);
                                boolean canVote = true;
                                Boolean didUpVote = null;
                                // The loop never breaks, so if the device id appears more than
                                // once the last entry wins; for example, voters [{userId A,
                                // upvote}] with device id A give canVote false and didUpVote true,
                                // while no match leaves didUpVote null.
                                for (int j = 0, k = votes.size(); j < k; j++) {
                                    // if user id in aggregate, cannot vote again
                                    if (TextUtils.equals(android_id, votes.get(j).userId)) {
                                        canVote = false;
                                        didUpVote = votes.get(j).didUpVote;
                                    }
                                }
                                // Posts of type "forum_link" become link cards; every other type
                                // is shown as a topic card.
                                if (TextUtils.equals(postItems.get(i).getString("type"), "forum_link")) {
                                    LinkCard messageCard = new LinkCard(mContext, android_id, postItems.get(i), true, true, (BaseActivity) getActivity(), true, canVote, didUpVote);
                                    // Before Lollipop the shadow is removed and the background
                                    // made transparent.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        messageCard.setShadow(false);
                                        messageCard.changeBackgroundResource(colorDrawable);
                                        messageCard.setBackgroundResource(colorDrawable);
                                    }
                                    cardArrayList.add(messageCard);
                                    // The adapter is notified after each added card, so the grid
                                    // fills as posts are processed.
                                    cardArrayAdapter.notifyDataSetChanged();
                                } else {
                                    TopicMainCard messageCard = new TopicMainCard(mContext, android_id, postItems.get(i), true, true, (BaseActivity) getActivity(), true, canVote, didUpVote);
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
                    } catch (Exception e1) {
                        // An exception here stops processing the remaining posts, and the list
                        // keeps whatever was added so far.
                        Log.e("error", e1.toString());
                    }
                } else {
                    // On a query error the list stays empty and only a debug log is written.
                    Log.d("score", "Error: " + e.getMessage());
                }
                // Runs after success and failure alike, so both the pull-to-refresh indicator and
                // the loading bar stop.
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    loading.setVisibility(View.GONE);
                } catch (Exception e1) {
                    // views may already be unbound
                }
            }
        });
    }
}
