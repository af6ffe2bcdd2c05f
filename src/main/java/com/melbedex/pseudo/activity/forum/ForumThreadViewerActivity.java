/*
 * Shows one forum thread: the main message with a divider card below it, then its visible replies
 * oldest first, lets the user post a reply, and sends a push notification for that reply. runQuery
 * builds a fresh card list and adapter on every resume, swipe refresh or save, loads the main
 * message and then chains getReplies. Both Parse callbacks drop their results if a newer runQuery
 * has swapped in another adapter. mainMessage and replies hold what was last loaded, and the reply
 * button, share action, report dialog and notification code all read them. Each resume/pause pair
 * marks the thread as viewed and then exited.
 */
package com.melbedex.pseudo.activity.forum;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melbedex.pseudo.MainApp;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.cards.HeaderDivCard;
import com.melbedex.pseudo.cards.topics.LinkCard;
import com.melbedex.pseudo.cards.topics.TopicMainCard;
import com.melbedex.pseudo.cards.topics.TopicResponseCard;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.model.forum.ForumSubManager;
import com.melbedex.pseudo.utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OneSignal;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.pixplicity.easyprefs.library.Prefs;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumThreadViewerActivity extends BaseActivity {
    private CardArrayAdapter cardArrayAdapter;
    /**
     * Replaced with a new list on each runQuery. Both query callbacks append to whichever list is
     * current, in the order main card, divider, then replies.
     */
    private ArrayList<Card> cardArrayList;
    private android.content.Context mContext;
    private ActionBar actionBar;
    private GridView gridView;
    private ProgressBar loading;
    /**
     * Id of the thread's root message. It matches messageId in the main query and parentId in the
     * replies query, and it is passed to the view and exit tracking calls.
     */
    private String messageId;
    private String topicId;
    private String topicName;
    /**
     * Passed through to the forum subscription and to the posted reply. It takes no part in the
     * queries.
     */
    private String parseId;
    private EditText threadRplyText;
    private ImageButton threadRplyBtn;
    /**
     * Compared with each vote's userId and with the userId of messages to find the current user's
     * own votes and posts.
     */
    private String android_id;
    private Tracker t;
    private FloatingActionButton fab;
    /**
     * Read from the intent, defaulting to true. It shows or hides the reply bar and is passed to
     * every reply card.
     */
    private boolean canInter;
    private LinearLayout threadRply;
    /**
     * Set by the main-message load and never cleared. The share action uses it together with
     * messageCard.
     */
    private LinkCard linkCard;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * First row of the main query. It stays null until a non-empty load, so the report action does
     * nothing before then.
     */
    private ParseObject mainMessage;
    /**
     * Transparent background for cards before Lollipop. runQuery creates it again each time, and
     * getReplies reuses that instance.
     */
    private ColorDrawable colorDrawable;
    /**
     * Only the non-empty replies results set it. Reply notifications read it to find who else
     * posted in the thread.
     */
    private List<ParseObject> replies;
    /**
     * Main-message card kept for sharing. The reply cards in getReplies use a local variable of
     * the same name, so they never overwrite it.
     */
    private TopicMainCard messageCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainApp application = (MainApp) getApplication();
        t = application.getTracker(MainApp.TrackerName.APP_TRACKER);
        setContentView(R.layout.activity_msg_thread);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("#gopseudo");

        gridView = (GridView) findViewById(R.id.list);
        loading = (ProgressBar) findViewById(R.id.loading);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        threadRplyText = (EditText) findViewById(R.id.thread_rply_text);
        threadRplyBtn = (ImageButton) findViewById(R.id.thread_rply_btn);
        threadRply = (LinearLayout) findViewById(R.id.thread_rply);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        mContext = this;

        // The fallback is the field's current value, which is null when onCreate runs.
        android_id = Prefs.getString("id", android_id);
        canInter = getIntent().getBooleanExtra("canInter", true);
        messageId = getIntent().getStringExtra("messageId");
        topicId = getIntent().getStringExtra("topicId");
        topicName = getIntent().getStringExtra("topicName");
        parseId = getIntent().getStringExtra("parseId");

        if (canInter) {
            threadRply.setVisibility(View.VISIBLE);
        } else {
            threadRply.setVisibility(View.GONE);
        }

        fab.setVisibility(View.GONE);
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                runQuery();
                return false;
            }
        });

        Utils.sendAnalyticEvent(t, "Thread", "view", "forum", new Date().getTime());

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        runQuery();
                    }
                }
        );

        // The first level flag found decides the limit, so a user with both level one and level
        // three set gets 240 characters. With no flag set the limit is 160.
        if (Prefs.getBoolean("user_is_level_one", false)) {
            threadRplyText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(240)});
        } else if (Prefs.getBoolean("user_is_level_two", false)) {
            threadRplyText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(320)});
        } else if (Prefs.getBoolean("user_is_level_three", false)) {
            threadRplyText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});
        } else {
            threadRplyText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(160)});
        }
    }

    /**
     * Resets the list on screen and starts the main-message query. Repeated calls never mix cards,
     * because each call installs its own adapter and older callbacks compare against it.
     */
    private void runQuery() {
        loading.setVisibility(View.VISIBLE);
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        cardArrayList = new ArrayList<>();
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        gridView.setAdapter(cardArrayAdapter);
        // Captured so the callback can tell whether a later runQuery has replaced the adapter
        // while this query was in flight.
        final CardArrayAdapter shownAdapter = cardArrayAdapter;

        // Finds visible topicChats rows in this topic whose messageId is the thread id. Normally
        // that is the single root message.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("topicChats");
        query.whereEqualTo("topicId", topicId);
        query.whereEqualTo("visible", true);
        query.whereEqualTo("messageId", messageId);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> list, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                boolean fetchingReplies = false;
                if (e == null) {
                    try {
                        if (list.size() > 0) {
                            Type listType = new TypeToken<ArrayList<Vote>>() {
                            }.getType();
                            for (int i = 0; i < list.size(); i++) {
                                // Assigned on every pass but always to the first row. If several
                                // rows match, each gets a card while mainMessage stays the first.
                                mainMessage = list.get(0);
                                Utils.sendAnalyticEvent(t, "Thread", "parent", "" + mainMessage.getObjectId(), new Date().getTime());
                                // voters is a JSON array of Vote objects. Any exception here or
                                // later in the try, such as a missing field, is logged and leaves
                                // fetchingReplies false, so the spinners stop below.
                                List<Vote> votes = Utils.gson.fromJson(list.get(i).getString("voters"), listType);
                                boolean canVote = true;
                                Boolean didUpVote = null;
                                // If any vote's userId equals android_id, the user cannot vote
                                // again, and didUpVote takes the value from the last matching
                                // vote. With no match, canVote stays true and didUpVote stays
                                // null.
                                for (int v = 0, l = votes.size(); v < l; v++) {
                                    if (TextUtils.equals(android_id, votes.get(v).userId)) {
                                        canVote = false;
                                        didUpVote = votes.get(v).didUpVote;
                                    }
                                }
                                // Rows typed forum_link get a link card; every other type gets a
                                // plain message card.
                                if (TextUtils.equals(list.get(i).getString("type"),"forum_link")) {
                                    linkCard = new LinkCard(mContext, android_id, list.get(i), false, false, ForumThreadViewerActivity.this, true, canVote, didUpVote);
                                    // Below Lollipop the card's shadow is turned off and its
                                    // background made transparent. The divider and reply cards
                                    // repeat this step.
                                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        linkCard.setShadow(false);
                                        linkCard.changeBackgroundResource(colorDrawable);
                                        linkCard.setBackgroundResource(colorDrawable);
                                    }
                                    cardArrayList.add(linkCard);
                                    cardArrayAdapter.notifyDataSetChanged();
                                } else {
                                    messageCard = new TopicMainCard(mContext, android_id, list.get(i), false, false, ForumThreadViewerActivity.this, true, canVote, didUpVote);
                                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        messageCard.setShadow(false);
                                        messageCard.changeBackgroundResource(colorDrawable);
                                        messageCard.setBackgroundResource(colorDrawable);
                                    }
                                    cardArrayList.add(messageCard);
                                    cardArrayAdapter.notifyDataSetChanged();
                                }
                                // Called once per loaded main row, so every runQuery, including
                                // the one after a reply is saved, bumps the count again.
                                Utils.bumpViewCount(list.get(i));
                                HeaderDivCard headerDivCard = new HeaderDivCard(mContext, android_id);
                                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    headerDivCard.setShadow(false);
                                    headerDivCard.changeBackgroundResource(colorDrawable);
                                    headerDivCard.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(headerDivCard);
                                cardArrayAdapter.notifyDataSetChanged();
                            }

                            // The listener is bound again on each non-empty load, replacing the
                            // previous one. Until the first such load, tapping the button does
                            // nothing.
                            threadRplyBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // An empty box is ignored. Text of any other length is sent as
                                    // is, already capped by the length filter.
                                    if (threadRplyText.getText().toString().length() > 0) {
                                        ForumSubManager.addForumSub(parseId);
                                        final String newMessage = threadRplyText.getText().toString();
                                        Utils.sendAnalyticEvent(t, "Thread", "Reply", android_id, new Date().getTime());

                                        // The fifth argument joins android_id with the current
                                        // millisecond time, so an id "ab" at 42 ms gives "ab42".
                                        // Almost all of the trailing nulls and the "thread_reply"
                                        // tag are passed straight through.
                                        Utils.postForumMessage(
                                                parseId, topicName, topicId, newMessage, android_id + new Date().getTime(), android_id, new Date().getTime(), true, 0L, true, messageId, mainMessage,
                                                new SaveCallback() {
                                                    public void done(ParseException e) {
                                                        // A reply that was not saved goes back in the box, the user is told,
                                                        // and nobody is notified.
                                                        if (e != null) {
                                                            // The box is cleared as soon as the post starts, so
                                                            // on failure the unsent text is put back here.
                                                            threadRplyText.setText(newMessage);
                                                            Toast.makeText(mContext, "Reply not sent, please try again", Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                        // The thread reloads before any pushes are sent.
                                                        runQuery();
                                                        // replies holds the last non-empty getReplies result
                                                        // and is never reset to null. Once it is set, the
                                                        // parent's author and each other replier are
                                                        // notified. Before it is set, only the parent's
                                                        // author is notified.
                                                        if (replies != null) {
                                                            // The replies data comes from the load before this
                                                            // save. The runQuery above is asynchronous, so the
                                                            // new reply is not yet in this list.
                                                            int repSize = replies.size();
                                                            List<String> users = new ArrayList<>();
                                                            // The post's author hears of every reply but their own.
                                                            if (!TextUtils.equals(android_id, mainMessage.getString("userId")) && mainMessage.getString("onePushId") != null) {
                                                                users.add(mainMessage.getString("onePushId"));
                                                            }
                                                            for (int i = 0; i < repSize; i++) {
                                                                if (!TextUtils.equals(android_id, replies.get(i).getString("userId"))) {
                                                                    try {
                                                                        // contains keeps one entry per push id, so a
                                                                        // frequent replier gets a single notification. Any
                                                                        // exception while reading a row skips only that row.
                                                                        if (replies.get(i).getString("onePushId") != null && !users.contains(replies.get(i).getString("onePushId"))) {
                                                                            users.add(replies.get(i).getString("onePushId"));
                                                                        }
                                                                    } catch (Exception ignored) {
                                                                    }
                                                                }
                                                            }
                                                            int pushSize = users.size();
                                                            // Each push id gets its own notification request
                                                            // with the same heading and text.
                                                            for (int i = 0; i < pushSize; i++) {
                                                                try {
                                                                    // user text is quoted so it cannot break or alter the JSON payload
                                                                    OneSignal.postNotification(new JSONObject("{'headings': {'en':"
                                                                            + JSONObject.quote("New Reply: " + mainMessage.getString("message")) + "}, 'contents': {'en':"
                                                                            + JSONObject.quote(newMessage) + "}, 'include_player_ids': [" + JSONObject.quote(users.get(i)) + "]}"), new OneSignal.PostNotificationResponseHandler() {
                                                                        @Override
                                                                        public void onSuccess(JSONObject response) {
                                                                            Log.d("push", response.toString());
                                                                        }

                                                                        @Override
                                                                        public void onFailure(JSONObject response) {
                                                                            Log.e("push", response.toString());
                                                                        }
                                                                    });
                                                                } catch (JSONException err) {
                                                                    Log.e("push", err.toString());
                                                                }
                                                            }

                                                        } else {
                                                            List<String> users = new ArrayList<String>();
                                                            // The parent's author is added here even when it is
                                                            // the current user, since this branch does not
                                                            // compare userId.
                                                            if (mainMessage.getString("onePushId") != null && !users.contains(mainMessage.getString("onePushId"))) {
                                                                users.add(mainMessage.getString("onePushId"));
                                                            }
                                                            int pushSize = users.size();
                                                            for (int i = 0; i < pushSize; i++) {
                                                                try {
                                                                    OneSignal.postNotification(new JSONObject("{'headings': {'en':"
                                                                            + JSONObject.quote("New Reply: " + mainMessage.getString("message")) + "}, 'contents': {'en':"
                                                                            + JSONObject.quote(newMessage) + "}, 'include_player_ids': [" + JSONObject.quote(users.get(i)) + "]}"), new OneSignal.PostNotificationResponseHandler() {
                                                                        @Override
                                                                        public void onSuccess(JSONObject response) {
                                                                            Log.d("push", response.toString());
                                                                        }

                                                                        @Override
                                                                        public void onFailure(JSONObject response) {
                                                                            Log.e("push", response.toString());
                                                                        }
                                                                    });
                                                                } catch (JSONException err) {
                                                                    Log.e("push", err.toString());
                                                                }
                                                            }
                                                        }
                                                    }
                                                },
                                                null, null, null,
                                                null, "thread_reply");

                                        // This runs right after the post is started, not after the
                                        // save finishes, and the keyboard is hidden at the same
                                        // time.
                                        threadRplyText.setText("");
                                        Utils.hideKeyboard(ForumThreadViewerActivity.this);
                                    }
                                }
                            });
                            // Replies are fetched only after a non-empty main query, so they
                            // always land below the main message and divider. The loading spinner
                            // and the refresh indicator are then cleared in getReplies' callback.
                            fetchingReplies = true;
                            getReplies();
                        }
                    } catch (Exception f) {
                        Log.e("error", f.toString());
                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }
                // Without a main message no replies are fetched, so the spinners stop here.
                if (!fetchingReplies) {
                    loading.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Loads the visible replies whose parentId is this thread, oldest first, and appends a card
     * for each below the main message. runQuery calls it only after a non-empty main load, so
     * mainMessage is already set.
     */
    private void getReplies() {
        // Same staleness guard as in runQuery. It captures the adapter that runQuery installed
        // just before this call.
        final CardArrayAdapter shownAdapter = cardArrayAdapter;
        ParseQuery<ParseObject> query = ParseQuery.getQuery("topicChats");
        query.whereEqualTo("parentId", messageId);
        query.whereEqualTo("isReply", true);
        query.whereEqualTo("visible", true);
        query.whereEqualTo("topicId", topicId);
        // Ascending createdAt keeps the oldest reply directly under the divider.
        query.orderByAscending("createdAt");

        // A missing preference set (null) adds no condition. The stored ids are left out with one
        // whereNotContainedIn on each key.
        Set<String> blockedUsers = Prefs.getStringSet("blockedUsers", null);
        if (blockedUsers != null) {
            query.whereNotContainedIn("userId", blockedUsers);
        }
        Set<String> blockedPost = Prefs.getStringSet("blockedPost", null);
        if (blockedPost != null) {
            query.whereNotContainedIn("messageId", blockedPost);
        }

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> list, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                if (e == null) {
                    try {
                        if (list.size() > 0) {
                            replies = list;
                            // Logs the parent's object id together with the number of replies that
                            // passed the filters.
                            Utils.sendAnalyticEvent(t, "Thread", "" + mainMessage.getObjectId(), "" + replies.size(), new Date().getTime());

                            Type listType = new TypeToken<ArrayList<Vote>>() {
                            }.getType();
                            for (int i = 0; i < list.size(); i++) {
                                List<Vote> votes = Utils.gson.fromJson(list.get(i).getString("voters"), listType);
                                boolean canVote = true;
                                Boolean didUpVote = null;
                                for (int v = 0, l = votes.size(); v < l; v++) {
                                    if (TextUtils.equals(android_id, votes.get(v).userId)) {
                                        canVote = false;
                                        didUpVote = votes.get(v).didUpVote;
                                    }
                                }
                                // Each reply card also receives the parent message and canInter,
                                // so replies in a read-only thread get the same flag as the reply
                                // bar.
                                TopicResponseCard messageCard = new TopicResponseCard(mContext, android_id, list.get(i), mainMessage, canInter, canVote, didUpVote, ForumThreadViewerActivity.this);
                                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    messageCard.setShadow(false);
                                    messageCard.changeBackgroundResource(colorDrawable);
                                    messageCard.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(messageCard);
                                cardArrayAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception f) {
                        Log.e("error", f.toString());
                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }
                // Runs after success, an empty result or an error alike. A stale callback returns
                // earlier, leaving the spinners to the newer run.
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. Returning from another
        // screen therefore reloads the whole thread.
        runQuery();
        Utils.userViewThread(messageId);
        // Each resume adds one point, so leaving and coming back to the thread three times adds
        // three.
        Utils.incrementUserPoints(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with userViewThread in onResume, so every resume is followed by an exit mark when
        // the screen pauses.
        Utils.userExitThread(messageId);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Mirrors the start report in onStart so analytics can track how long the screen is
        // visible.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_msg_thread, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_share) {
            // Both checks can pass if cards of both kinds were loaded at some point, because
            // neither field is cleared between runs. In that case the share action fires twice.
            if (messageCard != null) {
                messageCard.shareSub();
            }
            if (linkCard != null) {
                linkCard.shareSub();
            }
        } else if (id == R.id.action_report && mainMessage != null) {
            // Offered only after a main message has loaded. Before that, the report item falls
            // through to the superclass.
            showReportDialog();
        }

        // The superclass result is returned for every item, including ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers three choices: report the post alone, report the post and its author, or cancel. Both
     * report paths close the screen when their save callback returns.
     */
    private void showReportDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Report");
        builder.setMessage("These actions will report the post (and optionally user) as well as hide the content from you going forward. Report responsibly.");
        builder.setPositiveButton("Post", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Utils.reportMessage(
                        mainMessage,
                        new SaveCallback() {
                            public void done(ParseException e) {
                                Toast.makeText(mContext, e == null ? "Reported!" : "Not reported, please try again", Toast.LENGTH_LONG).show();
                                // finish runs whether or not the report was saved, after a toast
                                // that tells the user which happened.
                                finish();
                            }
                        }
                );
            }
        });
        // The dialog's negative button carries the stronger action, which reports the user as well
        // as the post.
        builder.setNegativeButton("Post + User", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Utils.reportMessageUser(mainMessage,
                        new SaveCallback() {
                            public void done(ParseException e) {
                                Toast.makeText(mContext, e == null ? "Reported!" : "Not reported, please try again", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                );
            }
        });
        // Only dismisses the dialog; nothing is reported and the screen stays open.
        builder.setNeutralButton("Nvm", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
