/*
 * Lists posts and chats that mention one hashtag by running three Parse queries one after another
 * and feeding all their results into a single grid. onCreate reads the tag from the intent, fixes
 * the distance reference point from the last saved location and starts runQuery. Swipe-to-refresh
 * and a long press on the hidden button run it again. runQuery's callback starts runRoomQuery,
 * whose callback starts runChatsQuery, which finally sorts everything newest first. All three
 * share cardArrayList, cardArrayAdapter and colorDrawable, and each callback compares adapters so
 * that replies from a run that has been replaced are dropped.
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
import com.melbedex.pseudo.cards.messages.SpaceChatCard;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class HashTagDataActivity extends BaseActivity {
    private ActionBar actionBar;
    private ProgressBar loading;
    /**
     * Reference point for each post's distance in miles. It is set once in onCreate, and is 0,0
     * when no location was saved, so refreshes keep the same point.
     */
    private ParseGeoPoint CENTER;
    private String hashtag;
    /**
     * Transparent background for cards below Lollipop. It is rebuilt by each runQuery and read by
     * all three callbacks of that run.
     */
    private ColorDrawable colorDrawable;
    private Context mContext;
    private FloatingActionButton fab;
    /**
     * Cards of the current run. runQuery replaces both this list and its adapter, and the
     * callbacks test the adapter's identity to tell whether their run is still current.
     */
    private ArrayList<Card> cardArrayList;
    private CardArrayAdapter cardArrayAdapter;
    /**
     * Matched against each voter's userId to decide whether this device has already voted on a
     * post.
     */
    private String android_id;
    private GridView gridView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout threadRply;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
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

        threadRply.setVisibility(View.GONE);

        mContext = HashTagDataActivity.this;

        // The default is the field itself, which is still null here. With no saved "id", the vote
        // scan in runQuery therefore matches only voters whose userId is null.
        android_id = Prefs.getString("id", android_id);

        hashtag = getIntent().getStringExtra("hashtag");
        // The extra arrives without the sign, so "food" becomes "#food". That string is the title,
        // the analytics label and the substring every query searches for.
        hashtag = "#" + hashtag;
        actionBar.setTitle(hashtag);

        Utils.sendAnalyticEvent(t, "Hashtag", hashtag, Prefs.getDouble("last_loc_lat", 0.0) + ", " + Prefs.getDouble("last_loc_lon", 0.0), new Date().getTime());

        fab.setVisibility(View.GONE);
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                runQuery();
                return false;
            }
        });

        // Built before runQuery because its callback measures every post's distance from this
        // point.
        CENTER = new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0.0), Prefs.getDouble("last_loc_lon", 0.0));
        runQuery();

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        runQuery();
                    }
                }
        );

        Utils.userViewHashtag(hashtag);
    }

    /**
     * Starts a full reload. It shows the spinner and swaps in an empty list and a new adapter so
     * the old cards vanish at once. It then asks geochats for rows whose message contains the tag,
     * with visible true and parentId "-", newest first, excluding blocked users and posts.
     */
    private void runQuery() {
        loading.setVisibility(View.VISIBLE);

        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));

        cardArrayList = new ArrayList<>();
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        gridView.setAdapter(cardArrayAdapter);
        // Captured so the callback can tell whether runQuery ran again before this reply arrived.
        final CardArrayAdapter shownAdapter = cardArrayAdapter;

        ParseQuery<ParseObject> query = ParseQuery.getQuery("geochats");
        query.whereContains("message", hashtag);
        query.orderByDescending("createdAt");
        query.whereEqualTo("visible", true);
        query.whereEqualTo("parentId", "-");

        // A null set means nothing is blocked, so no filter is added. The same two filters are
        // repeated in the other two queries.
        Set<String> blockedUsers = Prefs.getStringSet("blockedUsers", null);
        if (blockedUsers != null)
            query.whereNotContainedIn("userId", blockedUsers);

        Set<String> blockedPost = Prefs.getStringSet("blockedPost", null);
        if (blockedPost != null)
            query.whereNotContainedIn("messageId", blockedPost);

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> scoreList, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                if (e == null) {
                    try {
                        if (scoreList.size() > 0) {
                            Type listType = new TypeToken<ArrayList<Vote>>() {
                            }.getType();


                            for (int i = 0; i < scoreList.size(); i++) {
                                // Distance is measured from the fixed CENTER, not from a fresh
                                // location fix.
                                double msgDist = CENTER.distanceInMilesTo(scoreList.get(i).getParseGeoPoint("location"));
                                // When "voters" is absent, Gson returns null for a null string, so
                                // size() throws. The catch below then logs it, and the remaining
                                // results of this query are skipped, though runRoomQuery still
                                // follows.
                                List<Vote> votersList = Utils.gson.fromJson(scoreList.get(i).getString("voters"), listType);

                                int size = votersList.size();
                                boolean canVote = true;
                                Boolean isVoteDirection = null;
                                // A match forbids a second vote and records its direction; with
                                // several matches the last one wins. No match leaves canVote true
                                // and the direction null, which the card takes as not yet voted.
                                for (int j = 0; j < size; j++) {
                                    if (TextUtils.equals(android_id, votersList.get(j).userId)) {
                                        canVote = false;
                                        isVoteDirection = votersList.get(j).didUpVote;
                                    }
                                }
                                MessageCard messageCard = new MessageCard(mContext, android_id, scoreList.get(i), msgDist, true, false, HashTagDataActivity.this, true, canVote, isVoteDirection);
                                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    // do something for phones running an SDK before lollipop
                                    messageCard.setShadow(false);
                                    messageCard.changeBackgroundResource(colorDrawable);
                                    messageCard.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(messageCard);
                                // Notifying after each card lets rows appear as they are added
                                // instead of all at the end.
                                cardArrayAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception exception) {
                        Log.e("error", exception.toString());
                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }
                // Reached after success, error and empty results alike, so a current run always
                // continues to the chat queries.
                runRoomQuery();
            }
        });
    }

    /**
     * Second step of a run: appends chats from talk_userChats whose roomName contains the tag,
     * newest first, with the same block filters. Its adapter capture happens inside the previous
     * callback after that callback's check, so it holds the current adapter.
     */
    private void runRoomQuery() {
        final CardArrayAdapter shownAdapter = cardArrayAdapter;
        ParseQuery<ParseObject> rChatQuery = ParseQuery.getQuery("talk_userChats");
        rChatQuery.whereContains("roomName", hashtag);
        rChatQuery.orderByDescending("createdAt");

        Set<String> blockedUsers = Prefs.getStringSet("blockedUsers", null);
        if (blockedUsers != null)
            rChatQuery.whereNotContainedIn("userId", blockedUsers);

        Set<String> blockedPost = Prefs.getStringSet("blockedPost", null);
        if (blockedPost != null)
            rChatQuery.whereNotContainedIn("messageId", blockedPost);

        rChatQuery.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> roomChatList, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                if (e == null) {
                    try {
                        if (roomChatList.size() > 0) {
                            for (int i = 0; i < roomChatList.size(); i++) {
                                // Chat cards get no distance or vote data, unlike the posts from
                                // runQuery.
                                SpaceChatCard spaceChatCard = new SpaceChatCard(mContext, roomChatList.get(i), HashTagDataActivity.this);

                                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    // do something for phones running an SDK before lollipop
                                    spaceChatCard.setShadow(false);
                                    spaceChatCard.changeBackgroundResource(colorDrawable);
                                    spaceChatCard.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(spaceChatCard);
                                cardArrayAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception exception) {
                        Log.e("error", exception.toString());
                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }
                // The spinner and refresh indicator are cleared here, after two of the three
                // queries, so the grid looks loaded while runChatsQuery is still pending.
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // Chained from here so the chat results land after both earlier sets, and the sort
                // at the end covers all three.
                runChatsQuery();
            }
        });
    }

    /**
     * Final step: same table and filters as runRoomQuery, but matched on message instead of
     * roomName. A row whose roomName and message both contain the tag is added by both steps and
     * appears twice.
     */
    private void runChatsQuery() {
        final CardArrayAdapter shownAdapter = cardArrayAdapter;
        ParseQuery<ParseObject> rChatQuery = ParseQuery.getQuery("talk_userChats");
        rChatQuery.whereContains("message", hashtag);
        rChatQuery.orderByDescending("createdAt");

        Set<String> blockedUsers = Prefs.getStringSet("blockedUsers", null);
        if (blockedUsers != null)
            rChatQuery.whereNotContainedIn("userId", blockedUsers);

        Set<String> blockedPost = Prefs.getStringSet("blockedPost", null);
        if (blockedPost != null)
            rChatQuery.whereNotContainedIn("messageId", blockedPost);

        rChatQuery.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> roomChatList, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                if (e == null) {
                    try {
                        if (roomChatList.size() > 0) {
                            for (int i = 0; i < roomChatList.size(); i++) {
                                SpaceChatCard spaceChatCard = new SpaceChatCard(mContext, roomChatList.get(i), HashTagDataActivity.this);

                                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    // do something for phones running an SDK before lollipop
                                    spaceChatCard.setShadow(false);
                                    spaceChatCard.changeBackgroundResource(colorDrawable);
                                    spaceChatCard.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(spaceChatCard);
                                cardArrayAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception exception) {
                        Log.e("error", exception.toString());
                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                // Orders posts and chats together by createdTime, newest first, because each
                // comparison calls t1 against card. For example, a card created at time 5 against
                // one created at time 9 yields a positive value, so the older card goes after the
                // newer.
                Collections.sort(cardArrayList, new Comparator<Card>() {
                    public int compare(Card card, Card t1) {
                        int cardValue = 0;
                        if (card instanceof MessageCard) {
                            if (t1 instanceof SpaceChatCard) {
                                cardValue = ((SpaceChatCard) t1).createdTime.compareTo(((MessageCard) card).createdTime);
                            } else if (t1 instanceof MessageCard) {
                                cardValue = ((MessageCard) t1).createdTime.compareTo(((MessageCard) card).createdTime);
                            }
                        } else if (card instanceof SpaceChatCard) {
                            if (t1 instanceof SpaceChatCard) {
                                cardValue = ((SpaceChatCard) t1).createdTime.compareTo(((SpaceChatCard) card).createdTime);
                            } else if (t1 instanceof MessageCard) {
                                cardValue = ((MessageCard) t1).createdTime.compareTo(((SpaceChatCard) card).createdTime);
                            }
                        }
                        // Pairs where either card is of another type count as equal.
                        // Collections.sort is stable, so those cards keep their insertion order.
                        return cardValue;
                    }
                });
                // One notify after the whole reorder, since the sort moves cards without telling
                // the adapter.
                cardArrayAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with reportActivityStart in onStart so analytics sees when this screen is
        // visible.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    /**
     * The action bar's up arrow behaves like back, and the item is still passed to super
     * afterwards.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
