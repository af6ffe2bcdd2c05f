/*
 * Renders one message or reply, stored as a Parse object, in the card_message layout and wires up
 * its voting, navigation and long-press actions. The first constructor stores the message, its
 * parent, the viewing user and the vote flags. setupInnerViewElements, which the card library
 * calls when binding views, looks up the child views and fills in the text, relative time and vote
 * count. It then picks one of three vote-button states from canInter, canVote and didUpVote. A
 * vote writes canVote and didUpVote back into the card's own fields, so binding the same card
 * again shows the locked state. Taps open the thread, hashtag or GIF screens, and a long press
 * opens an actions sheet.
 */
package com.melbedex.pseudo.cards.topics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.HashTagDataActivity;
import com.melbedex.pseudo.activity.MessageThreadActivity;
import com.melbedex.pseudo.activity.app.GifViewerActivity;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.utils.Utils;
import com.cocosw.bottomsheet.BottomSheet;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Date;
import java.util.Locale;

public class TopicResponseCard extends Card {

    /**
     * The message shown by this card; every field read below comes from it.
     */
    private ParseObject parseObject;
    /**
     * Read only when the message is a reply, to compare its userId with the original poster's, so
     * it must be non-null for replies.
     */
    private ParseObject parentObj;
    private String userId;
    private MaterialLetterIcon msgIcon;
    private TextView messageDist;
    private TextView messageText;
    private TextView msgInfo;
    private ImageButton msgUpVote;
    private ImageButton msgDownVote;
    private TextView msgVoteCount;

    private ImageView msgAttachment;
    private ImageView msgImage;
    private ImageView msgGif;
    private RelativeLayout msgGifHolder;

    /**
     * canInter false shuts voting off whatever canVote says; canVote true allows one vote;
     * didUpVote records an earlier vote, null for none, and is read only once voting is closed.
     */
    boolean canInter;
    boolean canVote;
    Boolean didUpVote;
    /**
     * Used only as the host of the long-press bottom sheet, separate from mContext, which the
     * other listeners use.
     */
    AppCompatActivity activity;

    public TopicResponseCard(Context context, String userId,
                             ParseObject parseObject, ParseObject parentObj,
                             boolean canInter, boolean canVote, Boolean didUpVote,
                             AppCompatActivity activity) {
        // Chains to the layout constructor so the card inflates card_message, then assigns
        // mContext, which the color lookups and intents below read.
        this(context, R.layout.card_message);
        this.mContext = context;
        this.userId = userId;
        this.parseObject = parseObject;
        this.parentObj = parentObj;
        this.canInter = canInter;
        this.canVote = canVote;
        this.didUpVote = didUpVote;
        this.activity = activity;
    }

    /**
     * Leaves parseObject null, and setupInnerViewElements dereferences it, so only a card built
     * through the full constructor can be bound.
     */
    public TopicResponseCard(Context context, int innerLayout) {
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

        // Attachment and still-image views start hidden here; of the media views, only the GIF
        // holder is toggled further down.
        msgAttachment.setVisibility(View.GONE);
        msgImage.setVisibility(View.GONE);

        // Set the hashtag helper
        HashTagHelper mTextHashTagHelper =
                HashTagHelper.Creator.create(
                        ContextCompat.getColor(mContext, R.color.hashtag),
                        new HashTagHelper.OnHashTagClickListener() {
                            @Override
                            public void onHashTagClicked(String hashTag) {
                                Intent tagIntent = new Intent(mContext, HashTagDataActivity.class);
                                tagIntent.putExtra("hashtag", hashTag);
                                mContext.startActivity(tagIntent);
                            }
                        });
        // Tapping a hashtag in messageText opens HashTagDataActivity with the tag in the "hashtag"
        // extra.
        mTextHashTagHelper.handle(messageText);

        // Prefer a message translated into the device language when present
        if (parseObject.getString("message_"
                + Locale.getDefault().getLanguage()) != null) {
            messageText.setText(parseObject.getString("message_"
                    + Locale.getDefault().getLanguage()));
        } else {
            messageText.setText(parseObject.getString("message"));
        }

        // Minute resolution, so a message created 90 seconds ago shows as one minute ago;
        // getCreatedAt is non-null only for an object that has already been saved.
        messageDist.setText(DateUtils.getRelativeTimeSpanString(
                parseObject.getCreatedAt().getTime(),
                (new Date()).getTime(),
                DateUtils.MINUTE_IN_MILLIS));

        // getInt yields 0 for a missing field. Concatenating with "" makes setText take a
        // CharSequence instead of reading the int as a string resource id.
        msgVoteCount.setText("" + parseObject.getInt("voteCount"));

        // Filled with the full creation timestamp but kept hidden.
        msgInfo.setVisibility(View.GONE);
        msgInfo.setText("" + parseObject.getCreatedAt().toString());

        // Three states follow: without canInter, both buttons are greyed; with canInter and
        // canVote, both are white and live; with canInter but not canVote, they are locked and the
        // earlier choice is tinted.
        if (!canInter) {
            msgDownVote.setEnabled(false);
            msgUpVote.setEnabled(false);

            msgDownVote.setClickable(false);
            msgVoteCount.setClickable(false);

            msgDownVote.setOnClickListener(null);
            msgVoteCount.setOnClickListener(null);

            msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.google_now_text_color));
            msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.google_now_text_color));
        } else {
            if (canVote) {
                msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));

                msgDownVote.setClickable(true);
                msgVoteCount.setClickable(true);

                msgDownVote.setEnabled(true);
                msgUpVote.setEnabled(true);

                msgUpVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Whichever button fires first clears canVote, so this guard lets only one
                        // vote per card through to the server.
                        if (canVote) {

                            Vote vote = new Vote();
                            vote.userId = userId;
                            vote.didUpVote = true;
                            // Updating the card's fields as well as the views keeps the choice: a
                            // later bind takes the locked branch with didUpVote true and tints
                            // up-vote with the accent color.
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
                            // The buttons change before the request is sent, and the null callback
                            // means no result is waited for here.
                            Utils.voteMessage(parseObject, vote, null);
                        }
                    }
                });

                msgDownVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                            // Same colorPrimaryLight tint as the locked branch uses for an earlier
                            // down vote, so a fresh vote and a rebound card look alike.
                            msgDownVote.setColorFilter(ContextCompat
                                    .getColor(mContext, R.color.colorPrimaryLight));
                            msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                            Utils.voteMessage(parseObject, vote, null);
                        }
                    }
                });

            } else {
                msgDownVote.setEnabled(false);
                msgUpVote.setEnabled(false);

                msgDownVote.setClickable(false);
                msgVoteCount.setClickable(false);

                msgDownVote.setOnClickListener(null);
                msgVoteCount.setOnClickListener(null);

                // A null didUpVote means no recorded vote, so both buttons stay white but
                // disabled.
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
        }

        // getBoolean returns false when isReply is missing, so such a message is treated as top
        // level: no letter icon, and a tap opens MessageThreadActivity with its "messageId".
        if (!parseObject.getBoolean("isReply")) {
            msgIcon.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent threadIntent = new Intent(mContext, MessageThreadActivity.class);
                    threadIntent.putExtra("messageId",
                            parseObject.getString("messageId"));
                    mContext.startActivity(threadIntent);
                }
            });
        } else {
            // TextUtils.equals treats two nulls as equal, so a reply and parent that both lack
            // userId would be marked OP.
            String opId = parentObj.getString("userId");
            String msgUID = parseObject.getString("userId");
            msgIcon.setVisibility(View.VISIBLE);
            msgIcon.setShapeType(MaterialLetterIcon.Shape.ROUND_RECT);
            // Only the first two characters of the letter string are drawn, enough for "OP" or a
            // two-character replier id.
            msgIcon.setLettersNumber(2);
            msgIcon.setLetterSize(20);
            // Replies by the original poster are marked "OP"
            if (TextUtils.equals(opId, msgUID)) {
                msgIcon.setLetter("OP");
                msgIcon.setShapeColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                // A missing or malformed replierColor makes parseColor throw after the letter is
                // set. The catch then overwrites it with "??" on colorPrimaryLight.
                try {
                    msgIcon.setLetter(parseObject.getString("replierId"));
                    msgIcon.setShapeColor(Color.parseColor(parseObject.getString("replierColor")));
                } catch (Exception e) {
                    msgIcon.setLetter("??");
                    msgIcon.setShapeColor(ContextCompat.getColor(mContext, R.color.colorPrimaryLight));
                }
            }
        }

        // The GIF is decoded at original size and center-cropped, and SOURCE caching keeps the
        // downloaded file on disk rather than resized copies. Tapping the holder opens
        // GifViewerActivity with the same URL.
        if (parseObject.getString("attachedGifUrl") != null) {
            msgGifHolder.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(parseObject.getString("attachedGifUrl"))
                    .asGif()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(msgGif);
            msgGifHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent viewer = new Intent(mContext, GifViewerActivity.class);
                    viewer.putExtra("url", parseObject.getString("attachedGifUrl"));
                    mContext.startActivity(viewer);
                }
            });
        } else {
            // Hidden whenever the message carries no GIF URL.
            msgGifHolder.setVisibility(View.GONE);
        }

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press covers the whole card and builds the sheet from msg_menu on
                // activity; returning true consumes the press, so the tap listener for top-level
                // messages does not also fire.
                new BottomSheet.Builder(activity).title("Actions")
                        .sheet(R.menu.msg_menu).listener(new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.msg_translate:
                                Utils.routeTranslator(mContext, parseObject);
                                break;
                            case R.id.msg_report:
                                // A null exception in the callback means the report was saved, and
                                // the toast reports either outcome.
                                Utils.reportMessage(parseObject, new SaveCallback() {
                                    @Override
                                    public void done(ParseException v) {
                                        Toast.makeText(mContext, v == null ? "Reported!" : "Not reported, please try again", Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                            case R.id.msg_share:
                                Toast.makeText(mContext, "Coming soon!", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                break;
                            case R.id.cancel:
                                dialog.dismiss();
                                break;
                        }
                    }
                }).show();
                return true;
            }
        });

    }

}
