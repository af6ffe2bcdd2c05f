/*
 * Shows one message thread: the main post matched by messageId, a divider card, then its replies
 * oldest first, with a bar for posting a reply, plus share and report actions. Each onResume calls
 * runQuery. It builds a fresh card list and adapter, loads the main post, and when a post is found
 * it wires the reply button and chains to getReplies. Both query callbacks drop themselves if a
 * newer run has replaced the adapter. A saved reply triggers a reload and one push notification
 * per distinct recipient. The user ID, last location, level flags and blocked lists all come from
 * stored preferences.
 */
package com.melbedex.pseudo.activity;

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
import com.melbedex.pseudo.cards.HeaderDivCard;
import com.melbedex.pseudo.cards.messages.MessageCard;
import com.melbedex.pseudo.cards.messages.ReplyMessageCard;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OneSignal;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageThreadActivity extends BaseActivity {
    private Context mContext;
    private CardArrayAdapter cardArrayAdapter;
    private ArrayList<Card> cardArrayList;
    /**
     * First result of the latest main-post query. It is set before the reply listener is added and
     * is read by the reply, notification and report code.
     */
    private ParseObject mainMessage;
    /**
     * Reference point for card distances. This starting value is replaced in onCreate with the
     * stored last location.
     */
    private ParseGeoPoint CENTER = new ParseGeoPoint(38.029754, -78.477459);
    /**
     * Read from the intent, defaulting to true. It decides whether the reply bar shows and is
     * passed to every reply card.
     */
    private boolean canInter;
    /**
     * Transparent background created in each runQuery. Cards use it on devices older than
     * Lollipop, and getReplies reuses it.
     */
    private ColorDrawable colorDrawable;
    private String messageId;
    private ActionBar actionBar;
    private FloatingActionButton fab;
    private EditText threadRplyText;
    private ImageButton threadRplyBtn;
    private String android_id;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the last non-empty reply list. An empty reply result does not clear it, and runQuery
     * does not reset it.
     */
    private List<ParseObject> replies;
    private LinearLayout threadRply;
    private ProgressBar loading;
    private GridView gridView;
    /**
     * The last main-post card built by runQuery. The share action reads it, so it is null until
     * the first successful load.
     */
    private MessageCard messageCard;
    private Tracker t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        t = ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);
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

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);

        mContext = this;

        // The default passed is the field itself, which is still null here, so a missing "id"
        // preference leaves android_id null.
        android_id = Prefs.getString("id", android_id);

        canInter = getIntent().getBooleanExtra("canInter", true);
        messageId = getIntent().getStringExtra("messageId");

        // Hiding the reply bar also hides its button, so a thread opened with canInter false
        // cannot be replied to from here.
        if (canInter) {
            threadRply.setVisibility(View.VISIBLE);
        } else {
            threadRply.setVisibility(View.GONE);
        }

        fab.setVisibility(View.GONE);
        // The button is hidden just above, but a long press would reload the thread. Returning
        // false leaves the event unconsumed.
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                runQuery();
                return false;
            }
        });

        // Missing preferences give 0,0. Every card distance, in miles, is measured from this
        // point, and new replies are posted with it.
        CENTER = new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0), Prefs.getDouble("last_loc_lon", 0));

        Utils.sendAnalyticEvent(t, "Thread", "view", "location", new java.util.Date().getTime());

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        // Pull-to-refresh runs the same full reload as onResume. The spinner is stopped by
        // whichever callback ends the chain.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                runQuery();
            }
        });

        // The tiers are checked in order, so the first true flag wins. A user flagged as both
        // level one and level three gets 240 characters, and a user with no flag gets 160.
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
     * Reloads the whole thread. It shows the spinner, replaces the card list and adapter, queries
     * visible geochats rows with this messageId, and on a match adds the main card and divider,
     * wires the reply button, then calls getReplies.
     */
    private void runQuery () {
        loading.setVisibility(View.VISIBLE);
        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));

        // A new list and adapter on every run empties the grid at once. The captured adapter lets
        // each callback tell whether it still belongs to the newest run.
        cardArrayList = new ArrayList<>();
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        gridView.setAdapter(cardArrayAdapter);
        final CardArrayAdapter shownAdapter = cardArrayAdapter;

        ParseQuery<ParseObject> query = ParseQuery.getQuery("geochats");
        query.whereEqualTo("visible", true);
        query.whereEqualTo("messageId", messageId);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> messageList, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                // Tracks whether getReplies took over stopping the spinners. It becomes true only
                // after a main post was found and no exception was thrown.
                boolean fetchingReplies = false;
                if (e == null) {
                    try {
                        if (messageList.size() > 0) {
                            Type type = new TypeToken<ArrayList<Vote>>() {
                            }.getType();
                            // Each result gets a main card followed by a divider, but mainMessage
                            // is always the first result. With the single match the query expects,
                            // both refer to the same post.
                            for (int i = 0; i < messageList.size(); i++) {
                                mainMessage = messageList.get(0);

                                Utils.sendAnalyticEvent(t, "Thread", "parent", "" + mainMessage.getObjectId(), new java.util.Date().getTime());

                                double msgDist = CENTER.distanceInMilesTo(messageList.get(i).getParseGeoPoint("location"));

                                // voters holds a JSON array of Vote. The user may vote only if
                                // their ID is absent from it, and didUpVote keeps the value from
                                // the last matching entry, otherwise null.
                                List<Vote> currentVoteList = Utils.gson.fromJson(messageList.get(i).getString("voters"), type);

                                int votersSize = currentVoteList.size();

                                boolean canVote = true;
                                Boolean didUpVote = null;
                                for (int v = 0; v < votersSize; v++) {
                                    if (TextUtils.equals(android_id, currentVoteList.get(v).userId)) {
                                        canVote = false;
                                        didUpVote = currentVoteList.get(v).didUpVote;
                                    }
                                }

                                messageCard = new MessageCard(mContext, android_id, messageList.get(i), msgDist, false, false, MessageThreadActivity.this, true, canVote, didUpVote);
                                // On devices before Lollipop the card shadow is turned off and the
                                // background is made transparent.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    messageCard.setShadow(false);
                                    messageCard.changeBackgroundResource(colorDrawable);
                                    messageCard.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(messageCard);
                                cardArrayAdapter.notifyDataSetChanged();

                                // Runs on every load, so each resume or refresh counts as another
                                // view.
                                Utils.bumpViewCount(messageList.get(i));

                                HeaderDivCard headerDivCard = new HeaderDivCard(mContext, android_id);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    headerDivCard.setShadow(false);
                                    headerDivCard.changeBackgroundResource(colorDrawable);
                                    headerDivCard.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(headerDivCard);
                                cardArrayAdapter.notifyDataSetChanged();
                            }

                            // Wired only after the main post has loaded, so mainMessage is
                            // non-null inside it. Each successful refresh replaces the previous
                            // listener.
                            threadRplyBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Empty text is ignored, but text made only of spaces still
                                    // gets posted.
                                    if (threadRplyText.getText().toString().length() > 0) {
                                        final String newMessage = threadRplyText.getText().toString();

                                        Utils.sendAnalyticEvent(t, "Thread", "Reply", android_id, new java.util.Date().getTime());

                                        // The second argument is the user ID followed by the
                                        // current time in milliseconds; for example, "abc" and
                                        // 1000 give "abc1000". The reply is tied to messageId and
                                        // mainMessage and takes the main post's messageRange.
                                        Utils.postMessage(newMessage, android_id + new Date().getTime(), android_id, new Date().getTime(), CENTER,
                                                true, 0L, null, null, true, messageId, mainMessage, mainMessage.getDouble("messageRange"),
                                                new SaveCallback() {
                                                    @Override
                                                    public void done(ParseException e) {
                                                        // A reply that was not saved goes back in the box, the user is told,
                                                        // and nobody is notified.
                                                        if (e != null) {
                                                            threadRplyText.setText(newMessage);
                                                            Toast.makeText(mContext, "Reply not sent, please try again", Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                        // Starts a reload so the new reply shows. That
                                                        // reload finishes later, so replies below still
                                                        // holds the list from the last completed load.
                                                        runQuery();

                                                        if (replies != null) {
                                                            int repSize = replies.size();

                                                            List<String> users = new ArrayList<>();
                                                            // The post's author hears of every reply but their own.
                                                            if (!TextUtils.equals(android_id, mainMessage.getString("userId")) && mainMessage.getString("onePushId") != null) {
                                                                users.add(mainMessage.getString("onePushId"));
                                                            }
                                                            // Reply authors other than the current user are
                                                            // added once each. For example, with author M and
                                                            // replies by A, B, A and the current user, users
                                                            // ends as [M, A, B]. The contains check also skips M
                                                            // if M appears among the replies.
                                                            for (int i = 0; i < repSize; i++) {
                                                                if (!TextUtils.equals(android_id, replies.get(i).getString("userId"))) {
                                                                    try {
                                                                        // A failure reading one reply's push ID is
                                                                        // swallowed, so the other recipients still get
                                                                        // notified.
                                                                        if (replies.get(i).getString("onePushId") != null && !users.contains(replies.get(i).getString("onePushId"))) {
                                                                            users.add(replies.get(i).getString("onePushId"));
                                                                        }
                                                                    } catch (Exception ec) {
                                                                    }
                                                                }
                                                            }

                                                            int pushSize = users.size();

                                                            // One notification is sent per recipient. The
                                                            // heading is the main post's text after "New Reply:
                                                            // ", and the body is the new reply.
                                                            for (int i = 0; i < pushSize; i++) {
                                                                try {
                                                                    JSONObject obj = new JSONObject()
                                                                            .put("headings", new JSONObject().put("en", "New Reply: " + mainMessage.getString("message")))
                                                                            .put("contents", new JSONObject().put("en", newMessage))
                                                                            .put("include_player_ids", new JSONArray().put(users.get(i)));
                                                                    OneSignal.postNotification(obj, new OneSignal.PostNotificationResponseHandler() {
                                                                        @Override
                                                                        public void onSuccess(JSONObject response) {
                                                                            Log.d("push", response.toString());
                                                                        }

                                                                        @Override
                                                                        public void onFailure(JSONObject response) {
                                                                            Log.e("push", response.toString());
                                                                        }
                                                                    });
                                                                } catch (JSONException je) {
                                                                    Log.e("push", je.toString());
                                                                }
                                                            }
                                                        } else {
                                                            // With no replies loaded, the list holds at most the
                                                            // main post's push ID. It is added whenever that ID
                                                            // is present.
                                                            List<String> users = new ArrayList<>();
                                                            if (mainMessage.getString("onePushId") != null && !users.contains(mainMessage.getString("onePushId"))) {
                                                                users.add(mainMessage.getString("onePushId"));
                                                            }

                                                            int pushSize = users.size();

                                                            for (int i = 0; i < pushSize; i++) {
                                                                try {
                                                                    JSONObject obj = new JSONObject()
                                                                            .put("headings", new JSONObject().put("en", "New Reply: " + mainMessage.getString("message")))
                                                                            .put("contents", new JSONObject().put("en", newMessage))
                                                                            .put("include_player_ids", new JSONArray().put(users.get(i)));
                                                                    OneSignal.postNotification(obj, new OneSignal.PostNotificationResponseHandler() {
                                                                        @Override
                                                                        public void onSuccess(JSONObject response) {
                                                                            Log.d("push", response.toString());
                                                                        }

                                                                        @Override
                                                                        public void onFailure(JSONObject response) {
                                                                            Log.e("push", response.toString());
                                                                        }
                                                                    });
                                                                } catch (JSONException je) {
                                                                    Log.e("push", je.toString());
                                                                }
                                                            }
                                                        }
                                                    }
                                                }, null, null, null, null, "thread_reply");

                                        // The box is cleared as soon as the post starts, before
                                        // the save finishes. A failed save puts the text back.
                                        threadRplyText.setText("");
                                        Utils.hideKeyboard(MessageThreadActivity.this);
                                    }
                                }
                            });
                            // Set just before handing off, so the spinners stay visible until
                            // getReplies finishes.
                            fetchingReplies = true;
                            getReplies();
                        }
                    } catch (Exception ec) {
                        // Any exception here, such as from parsing voters, is logged.
                        // fetchingReplies is still false in that case, so the spinners stop below.
                        Log.e("error", ec.toString());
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
     * Loads visible replies whose parentId is this messageId, oldest first, and appends one
     * ReplyMessageCard for each after the divider. It shares the adapter check with runQuery and
     * always ends by stopping both spinners.
     */
    private void getReplies() {
        // Captured before the query so a callback from an older run can detect that runQuery has
        // since built a new adapter.
        final CardArrayAdapter shownAdapter = cardArrayAdapter;
        ParseQuery<ParseObject> query = ParseQuery.getQuery("geochats");
        query.whereEqualTo("parentId", messageId);
        query.whereEqualTo("isReply", true);
        query.whereEqualTo("visible", true);
        query.orderByAscending("createdAt");

        // Blocked users and posts come from stored string sets. When a set is absent, no filter is
        // added.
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
            public void done(List<ParseObject> messageList, ParseException e) {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                if (e == null) {
                    try {
                        if (messageList.size() > 0) {
                            // Kept only when non-empty. The reply notification code reads it to
                            // find earlier participants.
                            replies = messageList;

                            Utils.sendAnalyticEvent(t, "Thread", "" + mainMessage.getObjectId(), "" + replies.size(), new java.util.Date().getTime());

                            Type type = new TypeToken<ArrayList<Vote>>() {
                            }.getType();

                            for (int i = 0; i < messageList.size(); i++) {
                                double msgDist = CENTER.distanceInMilesTo(messageList.get(i).getParseGeoPoint("location"));

                                List<Vote> currentVoteList = Utils.gson.fromJson(messageList.get(i).getString("voters"), type);

                                int votersSize = currentVoteList.size();

                                boolean canVote = true;
                                Boolean didUpVote = null;
                                for (int v = 0; v < votersSize; v++) {
                                    if (TextUtils.equals(android_id, currentVoteList.get(v).userId)) {
                                        canVote = false;
                                        didUpVote = currentVoteList.get(v).didUpVote;
                                    }
                                }

                                // Reply cards receive mainMessage and canInter as well as the same
                                // vote state as the main card.
                                ReplyMessageCard messageCard = new ReplyMessageCard(mContext, android_id, messageList.get(i), msgDist, mainMessage, canInter, canVote, didUpVote, MessageThreadActivity.this);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    messageCard.setShadow(false);
                                    messageCard.changeBackgroundResource(colorDrawable);
                                    messageCard.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(messageCard);
                                cardArrayAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception ec) {
                        Log.e("error", ec.toString());
                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }

                // Reached on success, on an empty result and on error alike, so the spinners
                // always stop here.
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Reloads the thread on every return to the screen. It also records the thread view and adds
     * one point per resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        runQuery();
        Utils.userViewThread(messageId);
        Utils.incrementUserPoints(1);
    }

    /**
     * Pairs with the userViewThread call in onResume for the same messageId.
     */
    @Override
    public void onPause() {
        super.onPause();
        Utils.userExitThread(messageId);
    }

    /**
     * Together with onStart, this lets Google Analytics record the time the activity is visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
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

    /**
     * Share needs the main card and report needs the main post, so both do nothing until a load
     * has succeeded. Home goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_share) {
            // Nothing to share or report until the thread has loaded.
            if (messageCard != null) {
                messageCard.shareSub();
            }
        } else if (id == R.id.action_report && mainMessage != null) {
            showReportDialog();
        }

        // The parent's result is returned for every item, including the ones handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers three choices: report the post, report the post and its user, or cancel. Each report
     * choice calls its own Utils method on mainMessage.
     */
    private void showReportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Report");
        builder.setMessage("These actions will report the post (and optionally user) as well as hide the content from you going forward. Report responsibly.");
        builder.setPositiveButton("Post", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The toast shows whether the save succeeded. The activity then closes either way.
                Utils.reportMessage(mainMessage, new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        Toast.makeText(mContext, e == null ? "Reported!" : "Not reported, please try again", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }
        });
        builder.setNegativeButton("Post + User", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Like the post-only report, this closes the activity once the save finishes,
                // whether or not it succeeded.
                Utils.reportMessageUser(mainMessage, new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        Toast.makeText(mContext, e == null ? "Reported!" : "Not reported, please try again", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }
        });
        // Only dismisses the dialog; nothing is reported.
        builder.setNeutralButton("Nvm", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
