/*
 * Renders one Parse message that carries an audio file as a card: text, distance, age, reply count
 * and vote count, with a sound icon as the attachment. Hashtag taps, voting, opening the thread
 * and a report sheet are also wired here. All of this happens in setupInnerViewElements, which
 * reads the ParseObject and the flags given to the ten-argument constructor. A force-touch peek on
 * the attachment streams the audio through a MediaPlayer kept in a field, and onCancel releases
 * it. The vote clicks change canVote and didUpVote on the card itself, so once a vote is cast the
 * card stays locked.
 */
package com.melbedex.pseudo.cards;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.HashTagDataActivity;
import com.melbedex.pseudo.activity.MessageThreadActivity;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.utils.Utils;
import com.cocosw.bottomsheet.BottomSheet;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import io.github.developersofcydonia.freedtouch.FreeDTouch;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Date;

public class AudioCard extends Card {

    private TextView messageText;

    private TextView messageDist;

    private ImageButton msgUpVote;

    private ImageButton msgDownVote;

    private TextView msgVoteCount;

    private TextView msgInfo;

    private MaterialLetterIcon msgIcon;

    private ImageView msgAttachment;

    private ImageView msgImage;

    private ImageView msgGif;

    private RelativeLayout msgGifHolder;

    /**
     * Player for the latest peek; null until the first peek finds a file with a URL, then replaced
     * on each later peek.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Shown with two decimals and no unit, so 1.5 appears as "1.50 away".
     */
    private double dist;

    /**
     * When true and the message is not a reply, tapping the card opens its thread.
     */
    boolean canClick;

    /**
     * Gates hashtag taps; when false a tapped tag does nothing.
     */
    boolean canHash;

    /**
     * Used both for the scene transition into the thread and as the host of the long-press sheet.
     */
    AppCompatActivity activity;

    /**
     * When false, both vote arrows are disabled and tinted google_now_text_color, whatever canVote
     * holds.
     */
    boolean canInter;

    /**
     * Cleared by the first vote click, so any later click on either arrow is ignored.
     */
    boolean canVote;

    /**
     * Boxed so that null can mean no recorded vote; when voting is locked, true or false picks
     * which arrow is tinted.
     */
    Boolean didUpVote;

    /**
     * Message record that every displayed value is read from; it must be set before
     * setupInnerViewElements runs.
     */
    private ParseObject parseObject;

    /**
     * Viewer id, stored on each Vote and compared with a reply's userId to decide whether it gets
     * the "OP" badge.
     */
    private String userId;

    /**
     * Binds the card_message layout through the other constructor, then stores the data; this is
     * the constructor that sets parseObject.
     */
    public AudioCard(Context context, String userId, ParseObject parseObject, double dist, boolean canClick, boolean canHash, AppCompatActivity activity, boolean canInter, boolean canVote, Boolean didUpVote) {
        this(context, R.layout.card_message);
        mContext = context;
        this.userId = userId;
        this.parseObject = parseObject;
        this.dist = dist;
        this.canClick = canClick;
        this.canHash = canHash;
        this.activity = activity;
        this.canInter = canInter;
        this.canVote = canVote;
        this.didUpVote = didUpVote;
    }

    /**
     * Binds only the inner layout and sets none of the data fields, so parseObject stays null.
     */
    public AudioCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        messageText = (TextView) parent.findViewById(R.id.traffic_message);
        messageDist = (TextView) parent.findViewById(R.id.message_dist);
        msgVoteCount = (TextView) parent.findViewById(R.id.msg_vote_counts);
        msgInfo = (TextView) parent.findViewById(R.id.msg_info);
        msgUpVote = (ImageButton) parent.findViewById(R.id.msg_upvote);
        msgDownVote = (ImageButton) parent.findViewById(R.id.msg_downvote);
        msgIcon = (MaterialLetterIcon) parent.findViewById(R.id.msg_icon);
        msgAttachment = (ImageView) parent.findViewById(R.id.msg_attachment);
        msgImage = (ImageView) parent.findViewById(R.id.msg_image);
        msgGif = (ImageView) parent.findViewById(R.id.msg_gif);
        msgGifHolder = (RelativeLayout) parent.findViewById(R.id.msg_gif_holder);

        String loc = null;

        if (parseObject.getString("attachedLocationName") != null) {
            // Names of 20 or more characters are cut to their first 20 plus "...". A 25-character
            // name shows 20 characters and the dots, and a name of exactly 20 gets the dots as
            // well.
            if (parseObject.getString("attachedLocationName").length() >= 20) {
                loc = parseObject.getString("attachedLocationName").substring(0, 20) + "...";
            } else {
                loc = parseObject.getString("attachedLocationName");
            }
            // With a minimum resolution of 60000 ms the age is given to the minute at best.
            // Example: dist 3.14159 gives "3.14 away - @ Cafe - 5 minutes ago with 2 replies".
            messageDist.setText(String.format("%.2f", dist) + " away - @ " + loc + " - " + DateUtils.getRelativeTimeSpanString(parseObject.getCreatedAt().getTime(),
                    new Date().getTime(), 60000) + " with " + parseObject.getInt("replyCount") + " replies");
        } else {
            // Without a location name the "@ ..." part is left out and the rest of the line is
            // unchanged.
            messageDist.setText(String.format("%.2f", dist) + " away - " + DateUtils.getRelativeTimeSpanString(parseObject.getCreatedAt().getTime(),
                    new Date().getTime(), 60000) + " with " + parseObject.getInt("replyCount") + " replies");
        }

        // Tags in messageText take the hashtag colour; a tap opens HashTagDataActivity with the
        // tag under "hashtag".
        HashTagHelper mTextHashTagHelper = HashTagHelper.Creator.create(ContextCompat.getColor(mContext, R.color.hashtag), new HashTagHelper.OnHashTagClickListener() {
            @Override
            public void onHashTagClicked(String hashTag) {
                if (canHash) {
                    Intent tagIntent = new Intent(mContext,
                            HashTagDataActivity.class);
                    tagIntent.putExtra("hashtag", hashTag);
                    mContext.startActivity(tagIntent);
                }
            }
        });


        // The shared card_message layout also holds gif and image views; audio cards hide them and
        // show only the attachment slot with a sound icon.
        msgAttachment.setVisibility(View.VISIBLE);
        msgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        msgGif.setVisibility(View.GONE);
        msgImage.setVisibility(View.GONE);

        Glide.with(mContext).load(R.mipmap.ic_sound).into(msgAttachment);

        // Peek starts playback, pop and click only give feedback, and cancel stops playback by
        // releasing the player.
        FreeDTouch.OnForceTouchListener onForceTouchListener = new FreeDTouch.OnForceTouchListener() {

            @Override
            public void onPeek(View peekView, View touchView, MotionEvent event) {
                Log.d(TAG, "onPeek");
                Toast.makeText(mContext, "PEEK", Toast.LENGTH_SHORT).show();
                // Each peek gives a 20 ms vibration before it tries to play.
                Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 20 milliseconds
                v.vibrate(20);

                ParseFile parseFile = parseObject.getParseFile("audio");

                // When the file or its URL is missing, the peek only shows an error toast and
                // creates no player.
                if (parseFile != null && parseFile.getUrl() != null) {
                    // Every peek builds a fresh player; the one from an earlier peek is released
                    // first, and onCancel releases the latest.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();

                    // The audio streams from the file's URL. prepareAsync returns at once, and the
                    // prepared listener starts playback once the player is ready.
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        mediaPlayer.setDataSource(parseFile.getUrl());
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                player.start();
                            }
                        });
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        // If setDataSource or prepareAsync throws, the failure is logged and
                        // toasted, and the unprepared player stays in the field until the next
                        // peek or cancel releases it.
                        Log.e("weather", e.toString());
                        Toast.makeText(mContext, "Error attempting to play audio", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "Error attempting to play audio", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPop(View peekView, View touchView, MotionEvent event) {
                Log.d(TAG, "onPop");
                Toast.makeText(mContext, "POP", Toast.LENGTH_SHORT).show();
                Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 20 milliseconds
                v.vibrate(20);
            }

            @Override
            public void onClick(View peekView, View touchView, MotionEvent event) {
                Log.d(TAG, "onClick");
                Toast.makeText(mContext, "Click", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(View peekView, View touchView, MotionEvent event) {
                Log.d(TAG, "onCancel");
                Toast.makeText(mContext, "Cancel", Toast.LENGTH_SHORT).show();
                // Releases the player, which stops any playback; does nothing if no peek has
                // created one.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }
        };

        // Force touch is attached to the attachment icon only, not to the whole card.
        FreeDTouch.setup(msgAttachment, onForceTouchListener).start();
        mTextHashTagHelper.handle(messageText);
        messageText.setText(parseObject.getString("message"));

        // Shown as a plain number; a missing key reads as 0.
        msgVoteCount.setText(parseObject.getInt("voteCount") + "");

        // msgInfo is filled but hidden, and the same reply count already appears in messageDist.
        msgInfo.setVisibility(View.GONE);
        msgInfo.setText(parseObject.getCreatedAt().toString() + " with " + parseObject.getInt("replyCount") + " replies");

        // There are three cases. Interaction off disables voting entirely; interaction on with a
        // vote still open wires live arrows; interaction on with the vote used locks the arrows
        // and shows the earlier choice.
        if (canInter) {
            if (canVote) {
                // Both arrows start white while a vote is still open.
                msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                msgDownVote.setClickable(true);
                msgVoteCount.setClickable(true);
                msgDownVote.setEnabled(true);
                msgUpVote.setEnabled(true);
                msgUpVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records an upvote for userId and updates local state first, so a quick
                        // second click fails the canVote check. It then locks both arrows, tints
                        // the up arrow colorAccent and passes the vote to Utils.voteMessage with a
                        // null callback.
                        if (canVote) {
                            Vote vote = new Vote();
                            vote.userId = userId;
                            vote.didUpVote = true;
                            didUpVote = true;
                            canVote = false;
                            msgDownVote.setEnabled(false);
                            msgUpVote.setEnabled(false);
                            msgDownVote.setClickable(false);
                            msgVoteCount.setClickable(false);
                            msgDownVote.setOnClickListener(null);
                            msgVoteCount.setOnClickListener(null);
                            msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
                            msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                            Utils.voteMessage(parseObject, vote, null);
                        }
                    }
                });
                msgDownVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same path as the upvote, but with didUpVote false and the down arrow
                        // tinted colorPrimaryLight.
                        if (canVote) {
                            Vote vote = new Vote();
                            vote.userId = userId;
                            vote.didUpVote = false;
                            didUpVote = false;
                            canVote = false;
                            msgDownVote.setEnabled(false);
                            msgUpVote.setEnabled(false);
                            msgDownVote.setClickable(false);
                            msgVoteCount.setClickable(false);
                            msgDownVote.setOnClickListener(null);
                            msgVoteCount.setOnClickListener(null);
                            msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryLight));
                            msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                            Utils.voteMessage(parseObject, vote, null);
                        }
                    }
                });
            } else {
                // The vote has already been used, so the arrows stay disabled and only their tint
                // shows the earlier choice.
                msgDownVote.setEnabled(false);
                msgUpVote.setEnabled(false);
                msgDownVote.setClickable(false);
                msgVoteCount.setClickable(false);
                msgDownVote.setOnClickListener(null);
                msgVoteCount.setOnClickListener(null);
                // didUpVote is checked for null first because the check below unboxes it.
                // Null leaves both arrows white.
                if (didUpVote != null) {
                    if (didUpVote) {
                        msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
                        msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                    } else {
                        msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryLight));
                        msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                    }
                } else {
                    msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                    msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                }
            }
        } else {
            // Interaction off: both arrows are disabled and share one neutral tint, even if a vote
            // was recorded.
            msgDownVote.setEnabled(false);
            msgUpVote.setEnabled(false);
            msgDownVote.setClickable(false);
            msgVoteCount.setClickable(false);
            msgDownVote.setOnClickListener(null);
            msgVoteCount.setOnClickListener(null);
            msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.google_now_text_color));
            msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.google_now_text_color));
        }

        // Top-level messages hide the badge and, when canClick is set, open their thread on tap.
        // Replies get no tap listener and show a two-letter rounded badge instead.
        if (!parseObject.getBoolean("isReply")) {
            msgIcon.setVisibility(View.GONE);
            if (canClick)
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent threadIntent = new Intent(mContext,
                                MessageThreadActivity.class);
                        // The thread screen receives the message's messageId field and inherits
                        // this card's canInter.
                        threadIntent.putExtra("canInter", canInter);
                        threadIntent.putExtra("messageId", parseObject.getString("messageId"));
                        // The scene transition needs API 21 (Lollipop); older devices start the
                        // activity without options.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mContext.startActivity(threadIntent,
                                    ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                        } else {
                            mContext.startActivity(threadIntent);
                        }
                    }
                });
        } else {
            String opId = parseObject.getString("userId");
            msgIcon.setVisibility(View.VISIBLE);
            msgIcon.setShapeType(MaterialLetterIcon.Shape.ROUND_RECT);
            msgIcon.setLettersNumber(2);
            // A reply whose userId equals the viewer's id gets "OP" in colorAccent; any other
            // reply gets a blank badge in colorPrimaryLight. TextUtils.equals treats two nulls as
            // equal.
            if (TextUtils.equals(opId, userId)) {
                msgIcon.setLetter("OP");
                msgIcon.setShapeColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                msgIcon.setLetter("");
                msgIcon.setShapeColor(ContextCompat.getColor(mContext, R.color.colorPrimaryLight));
            }
        }

        // The long press applies to the whole card, top-level messages and replies alike.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Offers report or cancel from R.menu.msg_menu. Report passes a callback that
                // shows "Reported!" once the save succeeds.
                new BottomSheet.Builder(activity).title("Actions").sheet(R.menu.msg_menu).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case R.id.msg_report:
                                Utils.reportMessage(parseObject, new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        // A null exception means the report was saved.
                                        Toast.makeText(mContext, e == null ? "Reported!" : "Not reported, please try again", Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                            case R.id.cancel:
                                // Cancel only closes the sheet.
                                dialog.dismiss();
                                break;
                        }

                    }
                }).show();

                // The long press is consumed, so the tap listener does not also fire when the
                // finger lifts.
                return true;
            }
        });
    }
}
